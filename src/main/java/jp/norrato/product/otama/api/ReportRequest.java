/*
 * Builds a form-encoded POST to the reports endpoint from a report type, target ID and optional
 * text, and passes the reply to a ResultListener. getRequest supplies the HTTP request. onSuccess
 * wraps the client's JSON in a Success and stores it in result. onResponse gives that result to
 * the callback, or a fixed error if result is still null. So only a prior onSuccess call lets
 * onResponse report success.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通報リクエスト.
 */
public final class ReportRequest extends ApiRequest {

	/**
	 * A null reportType or text leaves that field out of the request body, while targetId is
	 * always sent.
	 */
	final ReportType reportType;
	final long targetId;
	final String text;
	final ResultListener callback;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param client
	 * @param errorCallback
	 * @param reportType
	 *            通報種別
	 * @param targetId
	 *            通報対象ID
	 * @param text
	 *            報告文章
	 * @param callback
	 *            コールバック
	 */
	public ReportRequest(Context context, CookieHttpRequest client,
			ErrorListener errorCallback, ReportType reportType,
			long targetId, String text, ResultListener callback) {
		super(context, client, errorCallback);
		this.reportType = reportType;
		this.targetId = targetId;
		this.text = text;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		HttpPost post = new HttpPost(ApiHelper.getBaseUrl() + "/reports");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The type field carries the enum's server code, not its ordinal; for example, FAKE sends
		// type=0 and OTHER sends type=99.
		if (reportType != null) {
			params.add(new BasicNameValuePair("type", String
					.valueOf((reportType.serverValue))));
		}
		params.add(new BasicNameValuePair("target_id", String
				.valueOf(targetId)));
		if (text != null) {
			params.add(new BasicNameValuePair("text", text));
		}

		// If UTF-8 is unsupported the method returns null rather than a request with no body.
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return post;
	}

	/**
	 * Stays null until onSuccess runs, and onResponse treats null as failure.
	 */
	Success result;

	@Override
	public final void onSuccess() {
		result = new Success(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("通報エラー"));
		}

	}

}
