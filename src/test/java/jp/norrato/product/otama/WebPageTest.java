/*
 * Exercises the help page's WebViewFragment: opening it from my page, the cookie it carries, and
 * how its WebViewClient routes links. Robolectric renders nothing, so each test signs in against a
 * shared local server, opens the page through openHelp, and then hands URLs straight to
 * shouldOverrideUrlLoading. follow waits for the screen a link opens to show the expected text,
 * then goes back and requires the web page to be on top again, so links can be chained. Dialog
 * links are answered through Screens.answer, and intents that leave the app are read back with
 * AppHarness.nextStarted. errors gathers the message dialogs that are open.
 */
package jp.norrato.product.otama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jp.norrato.android.IdRes;

import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.deal.DealActivity;
import jp.norrato.product.otama.genre.GenreItemListFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.item.ReportFragment;
import jp.norrato.product.otama.item.Screens;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.search.SearchResultFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Web pages (a help page from my page) and the app's own link scheme, handled by the page's
 * WebViewClient as the WebView hands links on; Robolectric draws no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebPageTest.DeviceApp.class)
public class WebPageTest {

    /** The app on a device that has its Android id, as every device has (Robolectric's has none). */
    public static final class DeviceApp extends OtamaApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate so that anything the application reads during its own
            // start-up already finds a value.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            super.onCreate();
        }
    }

    /**
     * Started once for the class and shared by all its tests.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in, opens my page and its help page "よくある質問". */
    private static WebViewFragment openHelp(MainActivity[] main, String user) {
        // The app is pointed at the server before signing in, so the sign-in and every later
        // request reach this server.
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        // main is a one-element array so the started activity can be handed back to the caller
        // alongside the returned fragment.
        main[0] = AppHarness.startAgreed();
        AppHarness.tap(main[0].findViewById(R.id.tab_button_4));
        Screens.tapText(main[0], "よくある質問");
        // All later link calls go through the webView of the fragment returned here.
        return Screens.top(main[0], WebViewFragment.class);
    }

    /**
     * Hands the link to the page's WebViewClient as the WebView would, waits for the screen it leads to
     * to show the text, then goes back to the page.
     */
    private static Fragment follow(MainActivity main, WebViewFragment page, String url, Class<? extends Fragment> kind, String shown) {
        // Calls the client directly, as the WebView would on a link tap; Screens.top then looks up
        // the fragment of the expected kind on top.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
        Fragment next = Screens.top(main, kind);
        // Data arrives asynchronously, so the lambda polls the new screen's visible text until it
        // contains the expected string.
        AppHarness.waitFor(shown, () -> AppHarness.visibleText(next.getView()).contains(shown));
        main.onBackPressed();
        // Requiring the web page to be on top again means the next link starts from the same page.
        Screens.top(main, WebViewFragment.class);
        return next;
    }

    @Test
    public void helpPageLoadsWithTheDeviceCookieAndItsLinksOpenScreens() {
        MainActivity[] main = new MainActivity[1];
        WebViewFragment page = openHelp(main, "web");
        // The last URL handed to the WebView must be the FAQ address taken from the app's string
        // resources.
        assertEquals(page.getString(R.string.url_faq), shadowOf(page.webView).getLastLoadedUrl());
        // The cookie stored for the server's URL must carry the install id as device_id.
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("device_id=" + OtamaApplication.getInstallId()));

        follow(main[0], page, "otamart://items/103", ItemDetailFragment.class, "ゲームソフト RPG");
        follow(main[0], page, "otamart://users/2", UserProfileFragment.class, "ゲームとCDを出品しています。");
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "otamart://webview_close");
        // The close link removes the web page; the wait ends as soon as any other fragment is on
        // top.
        AppHarness.waitFor("the page closed", () -> !(AppHarness.topFragment(main[0]) instanceof WebViewFragment));
    }

    @Test
    public void searchGenreRequestsReportAndTradeLinksOpenTheirScreens() {
        MainActivity[] main = new MainActivity[1];
        WebViewFragment page = openHelp(main, "sora");
        follow(main[0], page, "otamart://search?keyword=%E7%BC%B6%E3%83%90%E3%83%83%E3%82%B8", SearchResultFragment.class,
                "アニメ缶バッジ 5個セット");
        follow(main[0], page, "otamart://show_genre_item_list?genre_id=2&title=%E3%82%B2%E3%83%BC%E3%83%A0",
                GenreItemListFragment.class, "ゲームソフト RPG");
        // Another user sends a buy request for item 103 directly through the API, so the request
        // list has an entry to show.
        Screens.call(server, server.signUp("mikan", "mikan@example.com", "password1"), "POST", "/items/103/buy", "");
        follow(main[0], page, "otamart://buy_request_list?item_id=103", BuyRequestsFragment.class, "みかん");
        follow(main[0], page, "otamart://reports?item_id=106", ReportFragment.class, "ねこのぬいぐるみ");

        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "otamart://trade?item_id=103");
        // The trade link starts the deal activity instead of pushing a fragment, and passes the
        // item id as a long extra.
        Intent deal = AppHarness.nextStarted(main[0]);
        assertEquals(DealActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(103, deal.getLongExtra("item_id", -1));
    }

    @Test
    public void alertConfirmInquiryAndOtherSchemes() {
        MainActivity[] main = new MainActivity[1];
        WebViewFragment page = openHelp(main, "web");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        client.shouldOverrideUrlLoading(page.webView, "otamart://alert?title=%E3%81%8A%E7%9F%A5%E3%82%89%E3%81%9B&body=%E5%AE%8C%E4%BA%86");
        // Screens.answer returns the dialog's text, so the alert must show the body taken from the
        // link.
        assertEquals("完了", Screens.answer(true));

        client.shouldOverrideUrlLoading(page.webView, "otamart://confirm?title=t&message=%E9%80%81%E4%BF%A1%EF%BC%9F"
                + "&ok_label=OK&cancel_label=NG&callback=answered");
        assertEquals("送信？", Screens.answer(false));
        // Declining the confirm calls the page's named callback with false, through a javascript:
        // URL loaded into the WebView.
        assertEquals("javascript:answered(false)", shadowOf(page.webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page.webView, "otamart://inquiry?subject=%E8%B3%AA%E5%95%8F&body=ID%3A%24CUSTOMER_CODE%24");
        Intent mail = AppHarness.nextStarted(main[0]);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("質問", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The $CUSTOMER_CODE$ placeholder in the body is replaced by the user's code: C followed
        // by eight digits.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("ID:C\\d{8}"));

        client.shouldOverrideUrlLoading(page.webView, "tel:0312345678");
        Intent call = AppHarness.nextStarted(main[0]);
        // A scheme that is not the app's own, such as tel:, goes out as a VIEW intent carrying the
        // URL unchanged.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0312345678", call.getDataString());
    }

    @Test
    public void linksToAMissingItemOrUserShowTheErrorAndGoBack() {
        MainActivity[] main = new MainActivity[1];
        WebViewFragment page = openHelp(main, "web");
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "otamart://items/9999");
        // A missing item still opens the detail screen, which shows the error; dismissing it leads
        // back to the page.
        Screens.top(main[0], ItemDetailFragment.class);
        assertEquals("Error:商品が見つかりません。", Screens.answer(true));
        Screens.top(main[0], WebViewFragment.class);

        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "otamart://users/9999");
        Screens.top(main[0], UserProfileFragment.class);
        // The profile and its item list each report the missing user; closing them leaves the profile.
        AppHarness.waitFor("both errors", () -> errors().size() == 2);
        // Each dialog must carry the same message and is closed through its positive button.
        for (Dialog error : errors()) {
            assertEquals("ユーザーが見つかりません。", ((TextView) error.findViewById(IdRes.dialog_message)).getText().toString());
            error.findViewById(IdRes.dialog_positive_button).performClick();
        }
        // Once both dialogs are closed, the profile closes too and the page is on top again.
        Screens.top(main[0], WebViewFragment.class);
    }

    /** The message dialogs on screen. */
    private static java.util.List<Dialog> errors() {
        java.util.List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing that have a message view are counted, so dialogs closed
            // earlier are skipped.
            if (d.isShowing() && d.findViewById(IdRes.dialog_message) != null) {
                shown.add(d);
            }
        }
        return shown;
    }
}
