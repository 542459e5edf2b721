package jp.norrato.android.http;

/**
 * HTTPリクエストからレスポンスが返ってきた時の処理を受け取るリスナー
 *
 */
public interface ResponseListener extends RequestTarget {
	
	/**
	 * レスポンスを受けてHTTPがステータスコード200 OKだった時
	 */
	void onSuccess();
	/**
	 * レスポンスを受けてHTTPがステータスコード200以外だった時
	 */
	void onFailure();
}
