/*
 * Works like ApiRequest except that cookies are read and stored under the URL given to the
 * constructor, not under the request's own URI. When getRequest returns a request whose URI
 * differs, cookies still go to that fixed URL. Sending, the status code and body reading are
 * unchanged.
 */
package jp.norrato.android.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import jp.norrato.android.util.AppLog;

/**
 * Cookieを利用可能にするHTTPリクエストを行う。
 *
 */
public final class CookieHttpRequest extends ApiRequest {
	
	// メンバ変数（ローカル）
	/**
	 * リクエスト先のURL
	 */
	private String url = null;
	
	
	// コンストラクタ
	/**
	 * コンストラクタ
	 * @param url リクエスト先のURL
	 * @param addHeaders 追加ヘッダーのリスト
	 */
	public CookieHttpRequest(Context context, String url, BasicHeader[] addHeaders) {
		super(context, addHeaders);
		
		// This URL serves only as the cookie key in sendRequest and handleResponse; the address
		// actually requested comes from the listener.
		this.url = url;
	}
	
	
	// オーバーライド関数
	/**
	 * リクエストを送信する
	 */
	@Override
	protected final void sendRequest() throws IOException {
		this.request = this.listener.getRequest();
		
		CookieSyncManager.createInstance(this.context);
		final CookieManager cm = CookieManager.getInstance();
		// Looked up by the constructor URL rather than the request URI.
		String cookie = cm.getCookie(this.url);
		if (null != cookie && 0 <= cookie.length()) {
			this.request.setHeader("Cookie", cookie);
		}
		
		AppLog.debug("MyHttpClient", "request:" + this.request.getURI());
		
		this.startTime = System.currentTimeMillis();
		this.response = client.execute(this.request);
	}
	
	/**
	 * リクエストのレスポンスを処理する。
	 */
	@Override
	protected final void handleResponse() {
		// old cookie
		final CookieManager cm = CookieManager.getInstance();
		String oldCookies = cm.getCookie(this.request.getURI().toASCIIString());
		
		// get new cookie from http header
		Header[] headers = this.response.getHeaders("Set-Cookie");
		if(null != headers && 0 < headers.length) {
			// Every Set-Cookie header in the same response is stored.
			for (Header header : headers) {
				String newCookies = header.getValue();
				// Each Set-Cookie value is stored under the constructor URL.
				cm.setCookie(this.url, newCookies);
			}
	        cm.removeExpiredCookie();
	        CookieSyncManager.getInstance().sync();
		}
		
		// Recorded after cookie handling so AsyncRequestTask can compare it with 200.
		this.statusCode = this.response.getStatusLine().getStatusCode();
	}
	

	
}
