package jp.norrato.android.view;

/**
 * マーカー
 *
 */
public interface Marker {

}
