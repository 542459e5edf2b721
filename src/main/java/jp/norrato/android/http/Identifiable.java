package jp.norrato.android.http;

/**
 * アップロードリクエストが書き込まれたバイト数を受け取るインタフェース
 *
 */
public interface Identifiable {
	
}
