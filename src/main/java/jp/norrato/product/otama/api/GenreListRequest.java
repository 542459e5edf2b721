/*
 * Fetches the genre list with a GET on genres, parses the JSON object into an OtamaList of Genre
 * and tags it with the response's ETag before passing it to the callback. onSuccess reads both the
 * body and the headers from the client; onResponse sends the stored list or a genre error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * ジャンル一覧のAPI呼び出しクラス
 */
public final class GenreListRequest extends ApiRequest {

	OtamaList<Genre> genres = null;

	final ResultListener callback;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public GenreListRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}

	/**
	 * リクエストの内容を返す
	 * @return リクエストの内容
	 */
	@Override
	public final HttpRequestBase getRequest() {
		final String url = ApiHelper.getBaseUrl() + "/genres";
		final HttpRequestBase request = new HttpGet(url);
		return request;
	}

	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		JSONObject json = client.getJsonObject();
		// Only the first ETag header is used; with none present, etag stays null and is stored as
		// null.
		Header etagHeaders[] = client.getResponse().getHeaders("ETag");
		String etag = null;
		if (etagHeaders != null && etagHeaders.length > 0) {
			etag = etagHeaders[0].getValue();
		}
		// The ETag is read before this check but kept only when a body exists, since it is stored
		// on the list itself.
		if (json != null) {
			this.genres = new OtamaList<Genre>(json, new Genre[0]);
			this.genres.setEtag(etag);
		}
	}

	/**
	 * OtamaListとしてセットされたGenre一覧を返す。
	 */
	@Override
	public final void onResponse() {
		if (this.genres != null) {
			this.callback.onSuccess(this.genres);
		} else {
			this.callback.onError(new OtamaError("ジャンル一覧取得エラー"));
		}
	}

}
