/*
 * Sets up the process at launch and keeps app-wide state in static fields that the rest of the app
 * reads through static accessors. onCreate installs the security provider, starts the
 * image-editing service, the ad SDK, Facebook, Adjust, Google Analytics and Flurry, and builds a
 * Volley image loader. It also records device and install ids, detects Chrome and hashes Google
 * account names. Helpers such as loadImage and getAnalyticsTracker depend on fields that only
 * onCreate fills. Registering itself for activity lifecycle callbacks keeps a count of started
 * activities, which drives isInForeground.
 */
package jp.norrato.product.otama;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.aviary.android.feather.common.AviaryIntent;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DebugMode;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.model.Banner;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.BitmapCache;

public class OtamaApplication extends Application
        implements Application.ActivityLifecycleCallbacks {

    private static Tracker analyticsTracker;
    private static List<SearchParamStore> searchParams;
    private static List<String> genreIds;
    private static ImageLoader imageLoader;
    private static Banner topBanner;
    private static Banner bottomBanner;
    private static String deviceId;
    private static String installId;
    private static List<String> accountHashes;
    /**
     * Written only by the lifecycle callbacks; false until the first activity starts.
     */
    private static boolean inForeground;
    private static boolean chromeInstalled;

    private static OtamaEnum.AlarmsNotificationTime alarmsNotificationTime = null;
    /**
     * Count of activities between onStart and onStop. It is zeroed in onCreate before the
     * callbacks are registered.
     */
    private int startedActivityCount;

    public static Tracker getAnalyticsTracker() {
        return OtamaApplication.analyticsTracker;
    }

    /**
     * Needs onCreate to have built imageLoader. A URL must parse with a host to be fetched, so
     * "images/a.png" shows defaultImageId and returns null. Width and height of 0 ask Volley not
     * to downscale. The returned container lets the caller cancel the request.
     */
    public static ImageLoader.ImageContainer loadImage(String url, ImageView imageView, int errId, int defaultImageId) {
        ImageLoader.ImageContainer req;
        if (url != null && url.length() > 0 && Uri.parse(url) != null && Uri.parse(url).getHost() != null) {
            req = OtamaApplication.imageLoader.get(url, new ImageViewListener(imageView, errId, defaultImageId), 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        } else {
            //TODO エラー画像を指定する
            imageView.setImageResource(defaultImageId);
            req = null;
        }
        return req;
    }

    public static String getAppDeviceId() {
        return OtamaApplication.deviceId;
    }

    public static void setSearchParams(List<SearchParamStore> sp) {
        OtamaApplication.searchParams = sp;
    }

    public static void addSearchParam(SearchParamStore sp) {
        // Also recreates the list after setSearchParams(null); onCreate already starts it as an
        // empty list.
        if (OtamaApplication.searchParams == null) {
            OtamaApplication.searchParams = new ArrayList<SearchParamStore>();
        }
        OtamaApplication.searchParams.add(sp);
    }

    public static List<SearchParamStore> getSearchParams() {
        // Returns the shared list itself, so callers' changes affect every other reader.
        return OtamaApplication.searchParams;
    }

    public static void setGenreIds(List<String> genreIds) {
        OtamaApplication.genreIds = genreIds;
    }

    public static List<String> getGenreIds() {
        return OtamaApplication.genreIds;
    }

    public static String getInstallId() {
        return OtamaApplication.installId;
    }

    public static boolean hasGenreIds() {

        // Null and empty both mean no genres selected.
        if (OtamaApplication.genreIds == null || OtamaApplication.genreIds.size() == 0) {
            return false;
        }

        return true;
    }

    public static List<String> getAccountHashes() {
        return OtamaApplication.accountHashes;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {

        DebugMode.init(this.getApplicationContext());

        // Providerインストール
        if (!android.os.Build.MODEL.equals("SC-03E")) {
            try {
                ProviderInstaller.installIfNeeded(this.getApplicationContext());
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            }
        }

        // chromeInstalled becomes true if any browser-category activity belongs to a package that
        // starts with "com.android.chrome". Otherwise it stays false.
        PackageManager pm = this.getPackageManager();
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_APP_BROWSER);
        List<ResolveInfo> list = pm.queryIntentActivities(it, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                String pkg = info.activityInfo.packageName;
                if (pkg.startsWith("com.android.chrome")) {
                    OtamaApplication.chromeInstalled = true;
                    break;
                }
            }
        }

        // Aviaryの初期化
        try {
            // Any Throwable is swallowed so a failure here cannot stop the rest of onCreate.
            this.startService(AviaryIntent.createCdsInitIntent(getBaseContext(), "YOUR_AVIARY_API_KEY", null));
        } catch (Throwable th) {
        }

        try {
            // 広告イニシャライズ
            net.talterel.sdk.AdcManager.init(this.getApplicationContext());
        } catch (net.talterel.sdk.d.MessageException e) {
            e.printStackTrace();
        }

        try {
            FacebookSdk.sdkInitialize(this.getApplicationContext());
        } catch (Throwable th) {
            // no-op
        }

        // Adjust
        String env = DebugMode.isEnabled() ? "sandbox" : "production";
        // The environment is sandbox in debug mode, production otherwise. If adjust.c is already
        // set the code only logs. Otherwise config.j and config.k are copied from adjust.a and
        // adjust.b and adjust.c is built from the config, so the instance is created once per
        // process.
        com.adjust.sdk.h config = new com.adjust.sdk.h(this, "YOUR_ADJUST_APP_TOKEN", env);
        com.adjust.sdk.n adjust = com.adjust.sdk.f.a();
        if (adjust.c != null) {
            com.adjust.sdk.l.a().e("Adjust already initialized");
        } else {
            config.j = adjust.a;
            config.k = adjust.b;
            adjust.c = com.adjust.sdk.a_2.a(config);
        }
        registerActivityLifecycleCallbacks(new AdjustLifecycleObserver());

        // Google Analyticsトラッカー取得(有効化)
        OtamaApplication.analyticsTracker = GoogleAnalytics.getInstance(this)
                .newTracker("UA-00000000-0");

        // deviceId comes from AppInfo, while installId below comes from AppUtils.getDeviceId; the
        // two can differ.
        OtamaApplication.deviceId = AppInfo.getDeviceId(this.getApplicationContext());

        String userAgentStr = AppUtils.getUserAgent(getApplicationContext());
        // アプリ初期化
        ApiHelper.loadServerUrl(getApplicationContext());

        // Image requests send the app's user agent through AndroidHttpClient, and decoded bitmaps
        // are cached in BitmapCache.
        RequestQueue queue = Volley.newRequestQueue(this.getApplicationContext(), new HttpClientStack(AndroidHttpClient.newInstance(userAgentStr)));
        imageLoader = new ImageLoader(queue, BitmapCache.getInstance(getApplicationContext()));

        DirectoryUtils.getDirectory(this.getApplicationContext(), "otama_timeline");

        // Each process start resets the search params to an empty list.
        OtamaApplication.searchParams = new ArrayList<SearchParamStore>();

        AnalyticsUtil.initFlurry(getApplicationContext());

        // インストールID.
        OtamaApplication.installId = AppUtils.getDeviceId(getApplicationContext());

        //アカウントハッシュ生成.
        AccountManager am = AccountManager.get(getApplicationContext());
        // Each Google account name is hashed with SHA-256 using the platform default charset. If
        // SHA-256 is unavailable the list stays empty rather than null.
        Account[] accountList = am.getAccountsByType("com.google");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        OtamaApplication.accountHashes = new ArrayList<String>();
        if (accountList != null && md != null) {
            for (Account account : accountList) {
                StringBuffer sb = new StringBuffer();
                byte[] bytes = md.digest(account.name.getBytes());
                // The single digest instance is reused for every account, so it is reset before
                // the next name.
                md.reset();
                for (byte b : bytes) {
                    // "%02x" gives two lowercase hex digits per byte, and a negative byte prints
                    // unsigned, so -1 becomes "ff". Each hash is 64 characters.
                    sb.append(String.format("%02x", b));
                }
                OtamaApplication.accountHashes.add(sb.toString());
            }
        }

        // ライフサイクルのオブザーバ登録
        // Applicationクラス
        this.startedActivityCount = 0;

        registerActivityLifecycleCallbacks(this);

        // chrome-devtools
        if (DebugMode.isEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Allows Chrome DevTools to inspect WebViews, only in debug builds and on KitKat or
            // later, where this method exists.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Genre ids are joined with commas into the URL fragment, and substring removes the trailing
     * comma. Ids ["3","7"] give base + "/genres/mylist_select#genre_id=3,7". Ids are not encoded.
     */
    public static String buildMyListUrl() {

        String url = ApiHelper.getBaseUrl() + "/genres/mylist_select";

        if (OtamaApplication.hasGenreIds()) {
            List<String> selectGenre = OtamaApplication.getGenreIds();
            url += "#genre_id=";
            for (int i = 0; i < selectGenre.size(); i++) {
                url += selectGenre.get(i) + ",";
            }
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static void setTopBanner(Banner banner) {
        OtamaApplication.topBanner = banner;
    }

    public static Banner getTopBanner() {
        return OtamaApplication.topBanner;
    }

    public static void setBottomBanner(Banner banner) {
        OtamaApplication.bottomBanner = banner;
    }

    public static Banner getBottomBanner() {
        return OtamaApplication.bottomBanner;
    }

    public static boolean isChromeInstalled() {
        return OtamaApplication.chromeInstalled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // True whenever at least one activity is started.
        if (++this.startedActivityCount > 0) {
            OtamaApplication.inForeground = true;
        } else {
            OtamaApplication.inForeground = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The foreground flag is cleared only when no activities remain started.
        --this.startedActivityCount;
        OtamaApplication.inForeground = this.startedActivityCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * With A started (count 1), B started (2) and A stopped (1), this still returns true.
     */
    public static boolean isInForeground() {
        return OtamaApplication.inForeground;
    }

    public static void setAlarmsNotificationTime(OtamaEnum.AlarmsNotificationTime time) {
        OtamaApplication.alarmsNotificationTime = time;
    }

    public static OtamaEnum.AlarmsNotificationTime getAlarmsNotificationTime() {
        return OtamaApplication.alarmsNotificationTime;
    }
}
