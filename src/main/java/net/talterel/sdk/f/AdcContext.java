/*
 * Holds SDK state in static fields and serves it through static helpers. Most helpers need the
 * application context from setContext, and several throw SdkRuntimeException when it is missing.
 * Other state comes from the app's manifest meta-data, a per-install device ID and the hashed
 * advertising ID. The device ID is loaded once from a private file or created as a random UUID,
 * MD5-hashed and cached, then Base64-encoded or encrypted for createRequestSign and
 * buildEncryptedRecord. The remaining helpers build the User-Agent, append URL query parameters,
 * inspect installed packages and network state, and read the screen size.
 */
package net.talterel.sdk.f;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.talterel.sdk.SdkMarker;
import net.talterel.sdk.d.MessageException;
import net.talterel.sdk.d.SdkRuntimeException;
import net.talterel.sdk.param.ConversionParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * SDKのコンテキスト情報を提供する.
 * 
 * <p>
 * 本クラスはユーザ、アプリケーション、実行環境などのスレッド依存しない各種特性を取得するための機能を提供する。
 * <p>
 */
public final class AdcContext implements SdkMarker {

	/** アプリケーションコンテキストを格納する。 */
	private static Context appContext;
	
	/** 設定の内容を格納する. */
	private static ConversionParams config;
	
	/** deviceID を格納する。 */
	private static String deviceId  = "";
	
	/** root化警告アプリのパッケージ名 */
	private static String[] rootPackages = { "com.noshufou.android.su",
			"android.tether", "com.keramidas.TitaniumBackup",
			"com.koushikdutta.rommanager.license", "net.szym.barnacle",
			"com.z4mod.z4root" };

	/** ID for Advertisers. */
	static String advertisingId = null;

	/**
	 * Androidアプリケーションコンテキストをセットする.
	 * 
	 * @param context
	 *            Androidアプリケーションコンテキスト
	 */
	public static void setContext(final Context context) {
		// Must run before the other helpers, which use this context for package, resource, file
		// and system-service lookups.
		appContext = context;
	}
	
	/**
	 * Androidアプリケーションコンテキストを取得する.
	 * 
	 * @return Androidアプリケーションコンテキスト
	 */
	public static Context getContext() {
		// Returns null until setContext has run; AdIdFetcher hands this context to Play services.
		return appContext;
	}
	
	/**
	 * HTTPのUser-Agentヘッダの値を取得する。
	 * 
	 * <p>
	 * 広告要求時に送信するHTTPヘッダのユーザエージェントに利用する値を生成する。
	 * </p>
	 * 
	 * <p>
	 * User-Agentヘッダに付加する値を以下の書式で構築する。
	 * <blockquote> 8CHK.A/Android/4.0.2/端末OSのバージョン/端末モデル名/デバイス名/言語/</blockquote>
	 * <dl>
	 * <dt>端末OSのバージョン</dt>
	 * <dd>端末のOSバージョン。android.os.Build.VERSION.RELEASE</dd>
	 * <dt>端末モデル名</dt>
	 * <dd>端末のモデル名。android.os.Build.MODEL</dd>
	 * <dt>デバイス名</dt>
	 * <dd>デバイスの名称。android.os.Build.DEVICE</dd>
	 * <dt>言語</dt>
	 * <dd>ISO 639 準拠の2文字の言語コード。getResources().getConfiguration().locale.getLanguage()</dd>
	 * </dl>
	 * 
	 * @return User-Agentヘッダに付加する値
	 */
	public static String getUserAgent() {

		// Fails fast before touching resources when setContext has not been called; several
		// helpers below repeat this check.
		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		final String language = appContext.getResources().getConfiguration().locale
				.getLanguage();
		// Example: Android 4.4.2, model X1, device y1 and language ja give
		// "8CHK.A/Android/4.4.2/X1/y1/ja/". The 4.0.2 segment is fixed text and does not come from
		// the device.
		final MessageFormat userAgent = new MessageFormat("8CHK.A/Android/4.0.2/{0}/{1}/{2}/{3}/");
		return userAgent.format(new String[] { Build.VERSION.RELEASE,
				Build.MODEL, Build.DEVICE, language });
	}

	/**
	 * メディアサイトIDを取得する.（採番された広告媒体ID）
	 * 
	 * @return メディアサイトID
	 */
	public static String getMediaSiteId() {

		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		String mediaSiteId = null;
		ApplicationInfo appInfo;
		try {
			// GET_META_DATA makes the package manager include the manifest <meta-data> bundle.
			// toString turns a numeric entry such as 1234 into "1234". Only NameNotFoundException
			// is handled, so a missing bundle or key reaches the caller as an exception.
			appInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			// AndroidManifest.xmlで設定されたADC_MEDIA_SITE_IDがbundleから取得される
			mediaSiteId = appInfo.metaData.get("ADC_MEDIA_SITE_ID")
					.toString();
	
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the error is logged and null is returned.
			mediaSiteId = null;
			SdkLog.errorWithCause("getAppMediaId faild. ", e);
		}
		return mediaSiteId;
	}

	/**
	 * メディアサイトキーを取得する.（採番された広告媒体キー）
	 * 
	 * @return メディアサイトキー
	 */
	public static String getMediaSiteKey() {
	
		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		String mediaSiteKey = null;
		// AndroidManifest.xmlで設定されたADC_MEDIA_SITE_KEYがbundleから取得される
		ApplicationInfo appInfo;
		try {

			// Uses the same manifest lookup as getMediaSiteId. The key is the last variable part
			// of createRequestSign, and it is null when the package lookup fails.
			appInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			mediaSiteKey = appInfo.metaData.get(
					"ADC_MEDIA_SITE_KEY").toString();

	
		} catch (PackageManager.NameNotFoundException e) {
			mediaSiteKey = null;
			SdkLog.errorWithCause("getAppMediaKey faild. ", e);
		}
		return mediaSiteKey;
	}
	
	/**
	 * １画面当たりに表示する一覧の個数を取得する.
	 * 
	 * @return リスト項目の表示個数
	 */
	public static int getListCount() {
	
		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		// Five is returned when the package lookup fails.
		int listCount = 5;
		ApplicationInfo appInfo;
		try {
			// The entry is converted to text and parsed as a decimal int, so meta-data 8 gives 8.
			// A non-numeric value throws NumberFormatException out of this method.
			appInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			// AndroidManifest.xmlで設定されたリスト項目の個数がbundleから取得される
			listCount = new Integer(appInfo.metaData.get(
					"ADC_LIST_COUNT").toString());
	
		} catch (PackageManager.NameNotFoundException e) {
			listCount = 5;
			SdkLog.errorWithCause("getAppListCount faild. ", e);
		}
		return listCount;
	}
	
	/**
	 * インストール済みアプリの一覧項目に関する設定値を取得する.
	 * 
	 * @return AndroidManifest.xmlで設定されたADC_USE_INSTALLED_LIST_ITEMの値
	 */
	public static boolean isUseInstalledListItem() {

		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		boolean useInstalledListItem = false;
		ApplicationInfo appInfo;
		try {

			// new Boolean(String) is true only for "true" in any letter case, so values such as
			// "yes" or "1" read as false.
			appInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			// AndroidManifest.xmlで設定されたADC_USE_INSTALLED_LIST_ITEMがbundleから取得される
			useInstalledListItem = new Boolean(appInfo.metaData.get(
					"ADC_USE_INSTALLED_LIST_ITEM").toString());
	
		} catch (PackageManager.NameNotFoundException e) {
			useInstalledListItem = false;
			SdkLog.errorWithCause("useInstalledListItem faild. ", e);
		}
		return useInstalledListItem;
	}

	/**
	 * 設定のトークンを取得する.
	 * 
	 * @return トークン
	 */
	public static String getConfigToken() {
		// Both config accessors return null while no configuration is stored.
		return config == null ? null :config.token;
	}
	
	/**
	 * 設定のシークレットを取得する.
	 * 
	 * @return シークレット
	 */
	public static String getConfigSecret() {
		return config == null ? null :config.articleId;
	}

	/**
	 * UIDを取得（または生成）する.（Base64)
	 * 
	 * <p>
	 * UIDをBase64エンコードした値を返す。
	 * </p>
	 * 
	 * @return UIDをBase64エンコードした値
	 */
	public static synchronized String getEncodedDeviceId() {
		
		// The hashed ID is Base64-encoded from its bytes in the platform default charset. The
		// encoding is computed once for the log and again for the return value.
		final String uid = loadOrCreateDeviceId();
		SdkLog.debug("after:" + Base64Encoder.encode(uid.getBytes()));
	
		return Base64Encoder.encode(uid.getBytes());
	}
	

	/**
	 * deviceId を取得（または生成）する。
	 * 
	 * <p>
	 * 以下の順にdeviceId を取得して返却する。
	 * </p>
	 * <ol>
	 * <li>メモリに保持している値</li>
	 * <li>FILEに保存してあるランダムな値</li>
	 * <li>新たにランダムな値を生成し、FILEに保存</li>
	 * </ol>
	 * 
	 * @return deviceId
	 */
	private static synchronized  String loadOrCreateDeviceId() {

		// The field starts as "", so the first call loads or creates the ID and later calls return
		// the cached hash without file access. The class-level synchronization stops two threads
		// from creating different IDs.
		if ( deviceId == null || deviceId.length() <= 0 ) {

			deviceId = loadRandomDeviceId();
			if (AdcStrings.isEmpty(deviceId)) {
				// With no stored ID, a random UUID is saved in plain form and only then hashed.
				// This run and later runs, which hash the stored value in loadRandomDeviceId,
				// therefore end up with the same MD5.
				deviceId = UUID.randomUUID().toString();
				SdkLog.debug("UID is UUID[CREATE]: " + deviceId);
				// A failed save is only logged, so the next process start creates a different ID.
				saveRandomDeviceId(deviceId);
				try {
					// md5 は NoSuchAlgorithmException を宣言せずに送出し得るため、catch 節を有効にする
					if (false) {
						throw (NoSuchAlgorithmException) null;
					}
					deviceId = CryptoUtil.md5(deviceId);
				} catch (NoSuchAlgorithmException e) {
					SdkLog.debug("UUID md5 error.");
				}
			} else {
				SdkLog.debug("UID is UUID[GET]: " + deviceId);

			}

		}
		SdkLog.debug("deviceID: " + deviceId);
		return deviceId;
	}
	
	/**
	 * ランダムなdeviceId をファイルに保存する.
	 * 
	 * @param deviceId
	 *            deviceId
	 */
	private static synchronized void saveRandomDeviceId(final String deviceId){
		
		// Null or empty IDs are not written.
		if (deviceId != null && deviceId.length() > 0) {

			FileOutputStream out = null;
			try {
				final Properties props = new Properties();
				// The ID is stored as a Properties entry under random_device_id, the key that
				// loadRandomDeviceId reads back.
				props.setProperty("random_device_id", deviceId);

				// MODE_PRIVATE creates or overwrites the file in this app's private storage.
				out = appContext.openFileOutput("__TALTEREL_RANDOM_DEVICE_ID__", Context.MODE_PRIVATE);

				// ファイルにプロパティを保存する
				props.store(out, "Random Device ID");

			} catch (FileNotFoundException e) {
				SdkLog.warning("saveRandomDeviceId failed. file '__TALTEREL_RANDOM_DEVICE_ID__' not found.");
			} catch (IOException e) {
				SdkLog.error("saveRandomDeviceId failed. " + e.getMessage());
			} finally {
				// Close errors are ignored so they do not replace the result already logged above.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}

			SdkLog.debug("save: random_device_id:" + deviceId);
		}
		
	}	
	
	/**
	 * ランダムなdeviceIdをファイルから読み込む.
	 * 
	 * @return deviceId
	 */
	private static synchronized String loadRandomDeviceId() {
	
		FileInputStream in = null;
		// This local shadows the deviceId field. The method only returns a value and leaves the
		// field to loadOrCreateDeviceId.
		String deviceId = null;
		try {
			final Properties props = new Properties();
	
				in = appContext.openFileInput("__TALTEREL_RANDOM_DEVICE_ID__");
				// ファイルからプロパティを読み込む
				props.load(in);
	
				// A file without the key yields "", the same as a missing file, and that makes the
				// caller create a new ID.
				deviceId = props.getProperty("random_device_id", "");
	
		} catch (FileNotFoundException e) {
			SdkLog.debug("loadRandomDeviceId failed. file '__TALTEREL_RANDOM_DEVICE_ID__' not found.");
		} catch (IOException e) {
			SdkLog.error("loadRandomDeviceId failed. " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// null remains only when opening or reading the file failed. Turning it into "" leaves the
		// caller a single empty case to test.
		if(deviceId == null){
			deviceId = "";
		}
		SdkLog.debug("load1: random_device_id:" + deviceId);

		// Only a non-empty stored value is hashed; the file holds the unhashed UUID written by
		// saveRandomDeviceId.
		if (!AdcStrings.isEmpty(deviceId)) {
			try {
				// md5 は NoSuchAlgorithmException を宣言せずに送出し得るため、catch 節を有効にする
				if (false) {
					throw (NoSuchAlgorithmException) null;
				}
				deviceId = CryptoUtil.md5(deviceId);
			} catch (NoSuchAlgorithmException e) {
				SdkLog.debug("md5 error");
			}
			
			SdkLog.debug("load2 after: random_device_id:" + deviceId);
		}

		return deviceId;
	}	
	
	/**
	 * UIDを暗号化した値を取得する.
	 * 
	 * <p>
	 * UIDを暗号化した値を取得する。
	 * </p>
	 * 
	 * @return UIDを暗号化した値
	 */
	public static synchronized String getDeviceIdEncrypted() {

		final String uid = loadOrCreateDeviceId();
		String uidEnc = null;

		// An empty ID gives "" instead of an encrypted value.
		if (uid.length() <= 0) {
			uidEnc = "";
		} else {
			try {
				// Encrypts the same Base64 form that getEncodedDeviceId returns.
				uidEnc = CryptoUtil.encryptUid(Base64Encoder.encode(uid.getBytes()));
			} catch (GeneralSecurityException e) {
				// After this logged failure the method returns null.
				SdkLog.error("getDeviceId failed. " + e.getMessage());
			}
		}
		return uidEnc;
	}
	

	/**
	 * 配信要求を判定するための署令を生成する.
	 * 
	 * <p>
	 * 配信要求を判定するための署令を生成する。
	 * </p>
	 * 
	 * @param url
	 *            リクエストurl
	 * @return 生成した署令
	 */
	public static String createRequestSign(final String url) {

		// Concatenates, in this order, a fixed prefix, site ID, url, Base64 device ID, encrypted
		// device ID, site key and a fixed suffix, then MD5-hashes the whole string. Changing any
		// part or the order changes the signature. A null part is appended as the text "null".
		final StringBuilder sb = new StringBuilder();
		sb.append("e56");
		sb.append(getMediaSiteId());
		sb.append(url);
		// Both device-ID calls go through loadOrCreateDeviceId, so the first signature may read or
		// create the ID file.
		sb.append(getEncodedDeviceId());
		sb.append(getDeviceIdEncrypted());
		sb.append(getMediaSiteKey());
		sb.append("8ac");

		return CryptoUtil.md5(sb.toString());
	}
	

	/**
	 * 指定したパッケージ名がインストール済みかどうかを確認する.
	 * 
	 * @param packagename
	 *            パッケージ名
	 * @return true：インストール済み false：未導入
	 */
	public static boolean isPackageInstalled(final String packagename) {
	
		// 引数のアプリがインストールされているかどうかチェックする
		boolean installed = false;
		if (appContext == null) {
			throw new SdkRuntimeException();
		}

		final PackageManager pm = appContext.getPackageManager();
		try {
			// Flags 0 asks only whether the package manager knows the package; the exception is
			// the not-installed signal.
			pm.getApplicationInfo(packagename, 0);
			installed = true;
		} catch (final PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * ネットワークに接続されているかどうかを判定する.
	 * 
	 * @return true：接続されている false：接続されていない
	 */
	public static boolean isNetworkConnected() {
		
		final ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		final NetworkInfo info = cm.getActiveNetworkInfo();
		boolean isConnected = false;
		// Only the active network counts; with none, for example in airplane mode, the result is
		// false.
		if (info == null) {
			isConnected = false;
		} else {
			isConnected = info.isConnected();
		}
		return isConnected;
	}



	/**
	 * URLにパラメータを追加する。すでにパラメータが存在する場合は末尾に追加する。
	 * 
	 * @param url
	 *            パラメータを追加するURL
	 * @param name
	 *            パラメータ名
	 * @param value
	 *            パラメータ値
	 * @return パラメータを追加した結果のURL
	 */
	public static String addUrlParam(final String url, final String name,
			final String value) {
		// A null value returns url unchanged.
		String buf = url;
		if (value != null) {
			final MessageFormat urlFormat = new MessageFormat("{0}://{1}{2}{3}");
			URL o_url;
			try {
				// An unparsable url is logged and returned as given.
				o_url = new URL(url);
			} catch (MalformedURLException e) {
				SdkLog.errorWithCause("addUrlParam error:", e);
				return url;
			}
			// getPort is -1 when the URL names no port, and then the ":port" part is left out.
			// Only protocol, host, port and path are copied, so user info and any #fragment are
			// not carried over.
			if (o_url.getPort() == -1) {
				buf = urlFormat.format(new String[] { o_url.getProtocol(),
						o_url.getHost(), "", o_url.getPath() });
			} else {
				buf = urlFormat
						.format(new String[] { o_url.getProtocol(),
								o_url.getHost(),
								":" + new Integer(o_url.getPort()).toString(),
								o_url.getPath() });
			}
			final StringBuffer urlSb = new StringBuffer(buf);
			final String query = o_url.getQuery();
			if (!AdcStrings.isEmpty(query)) {
				// Existing pairs are split at '&' and at the first '=', and the LinkedHashMap
				// keeps their original order. A key without '=' gets an empty value, and a
				// repeated key keeps only its last value.
				final String[] sp_query = query.split("&");
				final Map<String, String> paramsMap = new LinkedHashMap<String, String>();
				for (int i = 0; i < sp_query.length; i++) {
					final String[] param = sp_query[i].split("=", 2);
					paramsMap.put(param[0], param.length > 1 ? param[1] : "");
				}
				// An existing name has its value replaced in its original position rather than
				// added a second time. Only the new value is URL-encoded, in the platform default
				// charset; existing values are copied as they were.
				paramsMap.put(name, URLEncoder.encode(value));
				final MessageFormat queryFormat = new MessageFormat(
						"{0}{1}={2}");
				final Iterator<Map.Entry<String, String>> iter = paramsMap
						.entrySet().iterator();
				final StringBuffer sb = new StringBuffer();
				while (iter.hasNext()) {
					final Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
							.next();
					if (AdcStrings.isEmpty(sb.toString())) {
						sb.append(queryFormat.format(new String[] { "?",
								entry.getKey(), entry.getValue() }));
					} else {
						sb.append(queryFormat.format(new String[] { "&",
								entry.getKey(), entry.getValue() }));
					}
				}
				urlSb.append(sb.toString());
				buf = urlSb.toString();
			} else {
				final MessageFormat queryFormat = new MessageFormat("?{0}={1}");
				urlSb.append(queryFormat.format(new String[] { name,
						URLEncoder.encode(value) }));
				buf = urlSb.toString();
			}
		}
		return buf;
	}

	/**
	 * root化警告アプリが入っていないことを確認する.
	 * 
	 * @throws MessageException
	 *             root化警告アプリが入っている場合、例外をスローする。
	 */
	public static void assertNotRooted() throws MessageException {

		// Stops at the first listed package that is installed and throws MessageException; with
		// none installed it returns normally. Each check goes through isPackageInstalled, so
		// setContext must have run.
		for (int i = 0; i < rootPackages.length; i++) {
			final String packagename = rootPackages[i];
			SdkLog.debug("check root package:" + packagename);
			if (isPackageInstalled(packagename)) {
				throw new MessageException("examplesdk security error.");
			}
		}
	}

	/**
	 * 指定したパッケージのアプリがインストールされているかどうかを判定する.
	 * 
	 * <p>
	 * パッケージ名が空の場合は true を返す。
	 * </p>
	 * 
	 * @param storePackageName
	 *            判定対象のパッケージ名
	 * @return true：インストール済み false：未導入
	 */
	public static boolean isDeliveredByStore(final String storePackageName) {

		// An empty or null store name counts as delivered.
		if(AdcStrings.isEmpty(storePackageName)){
			return true;
		}
		SdkLog.debug("check deliverred:" + storePackageName);

		// ログレベルが VERBOSE の場合は起動可能なアプリの一覧をログに出力する
		if (LOG_LEVEL == LogLevel.VERBOSE.value) {
			final PackageManager pm = appContext.getPackageManager();
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(
					mainIntent, 0);
			Collections.sort(pkgAppsList,
					new ResolveInfo.DisplayNameComparator(pm));
			for (ResolveInfo app : pkgAppsList) {
				SdkLog.debug("appName:" + app.loadLabel(pm).toString()
						+ ":package:" + app.activityInfo.packageName
						+ ":storePackageName:" + storePackageName);
			}
		}

		return isPackageInstalled(storePackageName);
	}


	/**
	 * record_encrypted整形処理を行う.
	 * 
	 * <p>
	 * 以下の文字列を暗号化し、「_recwr=暗号化した値」のフォーマットにする。
	 * </p>
	 * _site=yyy&_euid=zzz
	 * <p>
	 * yyy・・・メディアサイトID
	 * </p>
	 * <p>
	 * zzz・・・UID（Base64エンコード済み）
	 * </p>
	 * 
	 * @return record_encrypt暗号化した値
	 */
	public static String buildEncryptedRecord() {

		final StringBuffer buff = new StringBuffer();
		final MessageFormat q = new MessageFormat("_site={0}&_euid={1}");
		// Example: site 123 and encoded ID E give "_site=123&_euid=E" before encryption. Neither
		// value is URL-encoded here.
		buff.append(q.format(new String[] { AdcContext.getMediaSiteId(),
				AdcContext.getEncodedDeviceId() }));

		final MessageFormat format = new MessageFormat(
				"_recwr={0}");
		String recwr = "";
		// If encryption fails, the error is logged and the result is "_recwr=" with an empty
		// value.
		try {
			recwr = CryptoUtil.encryptWebUid(buff.toString());
		} catch (GeneralSecurityException e) {
			SdkLog.error("desEncryptWeb failed. " + e.getMessage());
		}

		return format.format(new String[] { recwr });
	}

	/**
	 * MainThreadで動作しているかを確認する。
	 * @return true：MainThreadで動作している false：それ以外
	 */
	public static boolean isMainThread() {
		// Compares the calling thread with the thread of the application's main looper.
		return Thread.currentThread().equals( 
		  appContext.getMainLooper().getThread() );
	}
	
	/**
	 * MD5Hash済のAdID(IDFA)を取得する
	 * @return AdvertisingId
	 */
	public static String getIdfa() {
		
		SdkLog.debug("getIDFA start." + isMainThread());
        // The Play services advertising-ID lookup blocks and must not run on the main thread. So
        // the work goes to an AdIdFetcher thread and the cached hash is returned at once: null
        // before any fetch has finished, and the stored hash afterwards.
        if(isMainThread() == true){
        	//Mainスレッドからの呼び出し
        	SdkLog.debug("UIスレッドからの呼び出し");
			
        	// スレッドを作る
			final Thread thread = new Thread(new AdIdFetcher());		
        	// スレッドを実行する
			thread.start();
			return advertisingId;
        }else{
        	SdkLog.debug("別スレッドからの呼び出し");
        	// Do network action in this function 
			AdvertisingIdClient.Info adInfo = null;
			try {
				// md5 は NoSuchAlgorithmException を宣言せずに送出し得るため、catch 節を有効にする
				if (false) {
					throw (NoSuchAlgorithmException) null;
				}
				// Off the main thread, the blocking lookup runs directly on the caller's thread.
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
				final boolean disEnableAdTracking = adInfo.isLimitAdTrackingEnabled();
				// When the user limits ad tracking, advertisingId is left as it was, so a hash
				// stored by an earlier call stays.
				if(disEnableAdTracking == false){
					//target用途として、EnableのAdIDだけを保持する。
					SdkLog.debug("AdvertisingId Nomain:" + adInfo.getId());
					advertisingId = CryptoUtil.md5(adInfo.getId());
				}
			} catch (IllegalStateException e ) {
				SdkLog.debug(e.toString());
			} catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
				SdkLog.debug(e.toString());
			} catch (IOException e) {
				SdkLog.debug(e.toString());
			} catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
				SdkLog.debug(e.toString());
			} catch (NoSuchAlgorithmException e) {
				SdkLog.debug(e.toString());
			}
        }

        // Off the main thread the hash is stored in advertisingId and returned by this call.
        return advertisingId;
	}
	
	/**
	 * 端末の画面サイズを取得する.
	 * @return 画面サイズ
	 */
	public static Point getScreenSize() {
		// Returns the default display's width as x and height as y, in pixels. Levels up to 13 use
		// the width and height getters instead of getSize.
		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point(0,0);
		
		if(Build.VERSION.SDK_INT > 13){
			//API Level 14以上用
			display.getSize(size);
			SdkLog.debug("API Level 14以降:x:" + size.x + ",y:" + size.y);
		}else{
			//API Level 13まで用
			size = new Point(display.getWidth(),display.getHeight());
			SdkLog.debug("API Level 13まで:x:" + size.x + ",y:" + size.y);
		}
		return size;
	}
}
