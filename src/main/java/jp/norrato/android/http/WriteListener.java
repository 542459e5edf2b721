package jp.norrato.android.http;

/**
 * アップロード時に送信バイト数を受け取るインタフェース
 *
 */
public interface WriteListener {
	
}
