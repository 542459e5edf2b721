package jp.norrato.android.http;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTPリクエストからレスポンスが返ってきた時の処理を受け取るリスナー
 *
 */
public interface RequestTarget {
	/**
	 * エラーがなくステータスコード200のレスポンスを受け取った時に呼び出される。
	 */
	void onResponse();
	/**
	 * 例外等のエラーが起こった時、またはステータスコードが200以外の時に呼び出される。
	 */
	void onError();
	
	/**
	 * 送信するリクエストを取得する
	 */
	HttpRequestBase getRequest();
}
