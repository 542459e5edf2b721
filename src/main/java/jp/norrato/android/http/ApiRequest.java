/*
 * Sends one HTTP request on a background thread through an Apache HttpClient set up for HTTP/1.1,
 * 30-second timeouts, common default headers and https over TlsSocketFactory. execute() hands the
 * instance to an AsyncRequestTask, whose worker calls sendRequest and then handleResponse. Those
 * two methods fill request, response, statusCode and error, which the task reads afterwards to
 * choose the listener callback. Cookies pass through the WebView CookieManager: stored ones are
 * attached before sending, and Set-Cookie values are saved after the response arrives. The body is
 * then read with getBody, getJsonObject, getJsonArray or parseAs, each of which decompresses gzip
 * or deflate and closes the content stream.
 */
package jp.norrato.android.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.AppLog;
import jp.norrato.android.util.AsyncTask2;
import jp.norrato.android.util.TaskState;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTPリクエストを行う。
 *
 */
public class ApiRequest {
	
	// メンバ変数（拡張用）
	/**
	 * リクエストを実行するクライアント
	 */
	protected DefaultHttpClient client;
	/**
	 * リクエストのコンテキスト
	 */
	protected Context context;
	/**
	 * 非同期実行を行うタスク
	 */
	protected AsyncRequestTask task;
	/**
	 * リクエストからレスポンスが返ってきた時のリスナー（コールバック）
	 */
	protected RequestTarget listener;
	
	/**
	 * リクエスト
	 */
	protected HttpRequestBase request;
	/**
	 * レスポンス
	 */
	protected HttpResponse response;
	/**
	 * HTTPステータスコード
	 */
	protected int statusCode;
	/**
	 * 例外等のエラー
	 */
	protected Throwable error;
	/**
	 * リクエストを開始した時間（msec）
	 */
	protected long startTime;
	
	
	// コンストラクタ
	/**
	 * コンストラクタ
	 * @param addHeaders 追加ヘッダーのリスト
	 */
	public ApiRequest(final Context context, final org.apache.http.message.BasicHeader[] addHeaders) {
		// Kept for the User-Agent values below and for CookieSyncManager.createInstance in
		// sendRequest.
		this.context = context;
		
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		// Request bodies are sent at once instead of waiting for a 100 Continue reply.
		HttpProtocolParams.setUseExpectContinue(params, false);
		params.setParameter("http.protocol.cookie-policy", "compatibility");
		
		// Used for both the connect timeout and the socket read timeout, in milliseconds.
		final int TIMEOUT = 30000;		// 30 seconds
		params.setParameter("http.connection.timeout", TIMEOUT);
		params.setParameter("http.socket.timeout", TIMEOUT);
		
		// http default header
		List<org.apache.http.Header> headers = new ArrayList<org.apache.http.Header>();
		// Formatted as "name/version agent", e.g. name App, version 1.2 and the system http.agent
		// give "App/1.2 <http.agent>"; a missing http.agent property is printed as "null".
		headers.add(new org.apache.http.message.BasicHeader("User-Agent", String.format("%s/%s %s",
				AppInfo.getApplicationName(this.context), AppInfo.getVersionName(this.context),
				System.getProperties().getProperty("http.agent"))));
		// Matches the gzip and deflate handling in copyBody and parseAs.
		headers.add(new org.apache.http.message.BasicHeader("Accept-Encoding", "gzip, deflate"));
		headers.add(new org.apache.http.message.BasicHeader("Connection", "Keep-Alive"));
		// Only a default locale exactly equal to Locale.JAPAN (ja_JP) sends ja-JP; plain "ja" or
		// any other locale sends en-US.
		headers.add(new org.apache.http.message.BasicHeader("Accept-Language", Locale.getDefault().equals(Locale.JAPAN) ? "ja-JP" : "en-US"));
		// A null array adds nothing; given headers are appended after the defaults, and duplicates
		// are not removed.
		if (null != addHeaders) {
			for (final BasicHeader header : addHeaders) {
				headers.add(header);
			}
		}
		// These headers are added to every request this client executes.
		params.setParameter("http.default-headers", headers);
		
		final SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", TlsSocketFactory.getApacheSocketFactory(), 443));
		// A thread-safe manager, since the request runs on an executor thread while cancel() may
		// call shutdown from another thread.
		final ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, registry);
		this.client = new DefaultHttpClient(connMgr, params);
	}
	
	
	
	
	
	
	/**
	 * リスナーを設定する。
	 */
	public final void setListener(RequestTarget listener) {
		// Must be set before execute(), because sendRequest and AsyncRequestTask both dereference
		// it.
		this.listener = listener;
	}
	
	
	/**
	 * 非同期リクエストを中止する。
	 */
	public final void cancel() {
        try {
        	// Shutting down the connection manager closes its open connections, and the client
        	// cannot serve later requests; any exception is ignored so the task is still
        	// cancelled.
        	this.client.getConnectionManager().shutdown();
        } catch (Throwable ex) {
        }
        if (this.task != null) {
            this.task.cancel();
        }
	}
	
	
	/**
	 * リクエストを非同期で実行する。必要な場合は上位の関数でUIブロック処理を行う。
	 */
	public final void execute() {
		// Each call replaces task, so cancel() reaches only the most recent one.
		this.task = new AsyncRequestTask(this);
		final AsyncTask2 asyncTask = this.task;
		final Executor executor = AsyncTask2.defaultExecutor;
		// A single empty string is stored as the worker parameters; doInBackground takes no
		// arguments.
		final String[] taskParams = {""};
		
		// タスクは一度だけ実行できる
		if (asyncTask.status != TaskState.PENDING) {
			switch (asyncTask.status) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
				default:
					break;
			}
		}
		// Marked RUNNING before the future is submitted to the shared default executor.
		asyncTask.status = TaskState.RUNNING;
		asyncTask.worker.params = taskParams;
		executor.execute(asyncTask.future);
	}
	
	
	/**
	 * リクエストを送信する
	 */
	protected void sendRequest() throws IOException {
		this.request = this.listener.getRequest();
		
		// Creating the sync manager here also lets handleResponse call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this.context);
		final CookieManager cm = CookieManager.getInstance();
		// Cookies are looked up by the ASCII form of the request URI; when none are found no
		// Cookie header is set, and setHeader replaces any Cookie header already on the request.
		String cookie = cm.getCookie(this.request.getURI().toASCIIString());
		if (null != cookie && 0 <= cookie.length()) {
			this.request.setHeader("Cookie", cookie);
		}
		
		AppLog.debug("MyHttpClient", "request:" + this.request.getURI());
		
		// Wall-clock milliseconds taken just before the call, so the measured time includes
		// connecting.
		this.startTime = System.currentTimeMillis();
		// Blocks until the response headers arrive; the body is read later. Exceptions propagate
		// to AsyncRequestTask, which stores them in error.
		this.response = client.execute(this.request);
	}
	
	/**
	 * リクエストのレスポンスを処理する。
	 */
	protected void handleResponse() {
		// old cookie
		final CookieManager cm = CookieManager.getInstance();
		String oldCookies = cm.getCookie(this.request.getURI().toASCIIString());
		
		// get new cookie from http header
		final org.apache.http.Header[] setCookieHeaders = this.response.getHeaders("Set-Cookie");
		// Each Set-Cookie value is stored under the request URI; expired cookies are purged and
		// storage is synced only when at least one such header came back.
		if(null != setCookieHeaders && 0 < setCookieHeaders.length) {
			for (final org.apache.http.Header header : setCookieHeaders) {
				String newCookies = header.getValue();
				cm.setCookie(this.request.getURI().toASCIIString(), newCookies);
			}
	        cm.removeExpiredCookie();
	        CookieSyncManager.getInstance().sync();
		}
		
		// Any status, e.g. 404, is recorded; AsyncRequestTask compares it with 200 to pick the
		// callback.
		this.statusCode = this.response.getStatusLine().getStatusCode();
	}
	
	
	/**
	 * レスポンスオブジェクトを取得する
	 * @return レスポンス
	 */
	public final HttpResponse getResponse() {
		// Null until client.execute in sendRequest has returned.
		return this.response;
	}
	

	/**
	 * ステータスコードを取得する。
	 * @return HTTPステータスコード
	 */
	public final int getStatusCode2() {
		// 0 until handleResponse has run.
		return this.statusCode;
	}
	
	
	/**
	 * リクエストのレスポンスからJSONオブジェクトを取得する。
	 * @return JSONオブジェクト
	 */
	public final JSONObject getJsonObject() {
		// Null when the body is null or is not a JSON object; parse exceptions are swallowed.
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(getBody());
		} catch (Exception ex) {
		}
		
		return jsonObject;
	}
	
	/**
	 * リクエストのレスポンスからJSON配列を取得する。
	 * @return JSON配列
	 */
	public final JSONArray getJsonArray() {
		// Null when the body is null or is not a JSON array.
		JSONArray ret = null;
		
		try {
			ret = new JSONArray(getBody());
		} catch (Exception ex) {
		}
		
		return ret;
	}
	
	/**
	 * リクエストのレスポンスからBody(UTF8)を取得する。
	 * @return Body文字列
	 */
	public final String getBody() {
		String ret = null;
		
		try {
			// Always decoded as UTF-8 whatever charset the response declares; a null byte array
			// throws inside the try, so the result is null.
			ret = new String(readBytes(), "UTF-8");
		} catch (Exception ex) {
		}
		
		return ret;
	}
	
	/**
	 * HTTPレスポンスからバイト配列を取得する。
	 * @return バイト配列
	 */
	private byte[] readBytes() {
		byte[] ret = null;
		
		try {
			// The whole body is held in memory before being returned.
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// copyBody closes the buffer, but a closed ByteArrayOutputStream still returns its
			// bytes.
			this.copyBody(buffer);
			ret = buffer.toByteArray();
		} catch (Exception ex) {
			AppLog.exception(ex);
		}
		
		return ret;
	}
	
	/**
	 * レスポンスのBodyを出力ストリームへコピーする。
	 * @param output 出力先のストリーム
	 */
	private void copyBody(OutputStream output) {
		InputStream input = null;
		OutputStream bufferedOutput = null;
		
		try {
			// A null response or entity throws NullPointerException, which is not caught here and
			// reaches readBytes, which logs it and returns null.
			input = new BufferedInputStream(this.response.getEntity().getContent(), 16 * 1024);
			bufferedOutput = new BufferedOutputStream(output, 16 * 1024);
			
			// gzip対応
			final Header encoding = this.response.getLastHeader("Content-Encoding");
			// Matched by substring on the last Content-Encoding header, with gzip checked first;
			// e.g. "x-gzip" uses GZIP. InflaterInputStream expects zlib-wrapped deflate data.
			if (null != encoding) {
				final String encodingType = encoding.getValue();
				if (encodingType.indexOf("gzip") >= 0) {
					// The GZIP constructor reads the header at once, so a malformed stream fails
					// here with an IOException.
					input = new GZIPInputStream(input);
				} else if (encodingType.indexOf("deflate") >= 0) {
					input = new InflaterInputStream(input);
				}
			}
			
			final byte[] buffer = new byte[16 * 1024];
			// Copies in 16 KB chunks until read returns -1.
			while (true) {
				int byteCount = input.read(buffer);
				if (-1 == byteCount) {
					break;
				}
				bufferedOutput.write(buffer, 0, byteCount);
			}
			
			
		} catch (IOException ex) {
			// Bytes copied before the failure remain in the output and are flushed on close, so
			// the caller may receive a partial body.
			AppLog.error("MyHttpClient", "Error - " + ex);
		} finally {
			try {
				if (null != bufferedOutput) {
					// Closing the buffered output flushes its last bytes into the caller's stream.
					bufferedOutput.close();
				}
				if (null != input) {
					input.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * HTTPレスポンスをGoogle Gson経由でJavaオブジェクトにデコードする。
	 * @param type モデルクラス
	 * @return モデルオブジェクト
	 */
	public final <T> T parseAs(Class<T> type) throws IOException {
		// Streams straight from the entity without buffering; IOExceptions from getContent or a
		// bad gzip header propagate to the caller, unlike in getBody.
		InputStream input = this.response.getEntity().getContent();
		
		// gzip対応
		final Header encoding = this.response.getLastHeader("Content-Encoding");
		if (null != encoding) {
			final String encodingType = encoding.getValue();
			if (encodingType.indexOf("gzip") >= 0) {
				input = new GZIPInputStream(input);
			} else if (encodingType.indexOf("deflate") >= 0) {
				input = new InflaterInputStream(input);
			}
		}
		
		Reader reader = new InputStreamReader(input, "UTF-8");
		reader = new BufferedReader(reader);
		
		final Gson gson = new Gson();
		// Parse errors surface as Gson's unchecked exceptions and skip the closes below.
		final T ret = gson.fromJson(reader, type);
		
		if (null != input) {
			try {
				input.close();
			} catch (IOException ex) {
				
			}
		}
		try {
			reader.close();
		} catch (IOException ex) {
			
		}
		
		return ret;
	}
	

	/**
	 * リクエストのエラーを取得する。
	 * @return エラーコード(0:不明なエラー、1:Host名不明...ネットワーク接続エラー、2:接続エラー...ネットワーク接続エラー)
	 */
	public final int getErrorType() {
		// Maps error to -1 when there is none, 1 for UnknownHostException, 2 for any other
		// IOException and 0 for anything else. UnknownHostException is an IOException, so it has
		// to be tested first; e.g. a DNS failure yields 1, a refused connection 2.
		int ret = 0;
		
		if (null != this.error) {
			if (this.error instanceof UnknownHostException) {
				ret = 1;
			}else if (this.error instanceof IOException) {
				ret = 2;
			}
		}else {
			ret = -1;		// エラーなし
		}
		
		return ret;
	}
	
	
}
