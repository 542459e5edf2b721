package jp.norrato.product.otama.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.Spinner;

import java.time.Duration;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.ReportType;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.exhibit.ExhibitFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

import stubserver.ApiServer;

/** The item page, opened from the timeline as a user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in as the user, starts the app and opens the timeline item with this name. */
    static MainActivity openFromTimeline(String user, String itemName) {
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        MainActivity main = AppHarness.startAgreed();
        Screens.tapText(main, itemName);
        return main;
    }

    @Test
    public void buyerSeesTheItemWatchesItSharesItAndTurnsCommentMailOffAndOn() {
        String sora = server.signUp("sora", "sora@example.com", "password1");
        // Another user posts a comment over HTTP first, so the page has one to show when it loads.
        Screens.call(server, sora, "POST", "/items/106/comments", "comment=" + "まだありますか？");
        MainActivity main = openFromTimeline("taro", "ねこのぬいぐるみ");
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        View page = detail.getView();
        RecyclerView recommended = (RecyclerView) page.findViewById(R.id.recommend_listview);
        // Comments and recommendations arrive separately, so the test waits for both before
        // checking.
        AppHarness.waitFor("comments and recommendations", () -> Screens.text(page, "まだありますか？") != null
                && recommended.getChildCount() > 0);
        assertTrue(AppHarness.visibleText(page).contains("くろ"));
        assertEquals(1, detail.imagePager.getAdapter().getCount());

        // signUp supplies a session cookie for taro, used to read taro's watches directly from the
        // server.
        String taro = server.signUp("taro", "taro@example.com", "password1");
        AppHarness.tap(page.findViewById(R.id.item_fragment_watch_button));
        // The watch counts only when all three hold: the server lists it, the heart shows the on
        // drawable, and no dropdown is still showing.
        AppHarness.waitFor("the watch", () -> Screens.call(server, taro, "GET", "/users/me/watches", null).contains("ねこのぬいぐるみ")
                && heart(page) == R.drawable.itemdetail_favorite_on && !detail.isDropdownShowing());
        AppHarness.tap(page.findViewById(R.id.item_fragment_watch_button));
        AppHarness.waitFor("the unwatch", () -> !Screens.call(server, taro, "GET", "/users/me/watches", null).contains("ねこのぬいぐるみ")
                && heart(page) == R.drawable.itemdetail_favorite_off && !detail.isDropdownShowing());

        AppHarness.tap(page.findViewById(R.id.item_fragment_share_button));
        AppHarness.waitFor("the share", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // The share starts an activity; its intent's text must be the item's URL on the server.
        Intent share = AppHarness.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.url() + "/items/106", share.getStringExtra(Intent.EXTRA_TEXT));

        AppHarness.tap(page.findViewById(R.id.item_fragment_comment_setting_btn));
        // answer confirms the dialog and returns its message, which here asks to turn comment
        // notification off, so the next toggle is expected to ask to turn it on.
        assertEquals("この商品のコメント通知をオフにしますか？", Screens.answer(true));
        AppHarness.waitFor("comment mail off", () -> !detail.commentNotifyOn && Screens.call(server, taro, "GET",
                "/users/me/item_comment_notify_setting?item_id=106", null).contains("\"enable\":false"));
        AppHarness.tap(page.findViewById(R.id.item_fragment_comment_setting_btn));
        assertEquals("この商品のコメント通知をオンにしますか？", Screens.answer(true));
        AppHarness.waitFor("comment mail on", () -> Screens.call(server, taro, "GET",
                "/users/me/item_comment_notify_setting?item_id=106", null).contains("\"enable\":true"));

        // The recommended item's page is left before its item answers.
        server.setLatency(2000);
        // With 2000 ms of latency, the new page's item answer is still pending when back is
        // pressed.
        AppHarness.tap(recommended.getChildAt(0).findViewById(R.id.recommend_item_image));
        AppHarness.waitFor("the recommended item", () -> AppHarness.topFragment(main) != detail);
        ItemDetailFragment next = Screens.top(main, ItemDetailFragment.class);
        main.onBackPressed();
        // The new page is detached (it has no activity) and the first page is back on top before
        // any answer arrives.
        AppHarness.waitFor("the page left", () -> next.getActivity() == null && AppHarness.topFragment(main) == detail);
        server.setLatency(0);
        // Once latency drops, the held answer arrives and still fills the detached page's item.
        AppHarness.waitFor("its late answer", () -> next.item != null);
        // Runs the main looper 300 ms further so work posted after the answer runs before the
        // check; a crash in it fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(next.item.getCategoryStr().startsWith("グッズ"));
    }

    /**
     * Returns the resource id the watch button's drawable was created from, read through the
     * Robolectric shadow.
     */
    private static int heart(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.item_fragment_watch_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sellerSuspendsResumesEditsAndDeletesFromTheMenu() {
        // mikan is the seller here, so the navigation bar's right button opens the seller menu.
        MainActivity main = openFromTimeline("mikan", "声優ラジオ CD");
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        String mikan = server.signUp("mikan", "mikan@example.com", "password1");

        Screens.tapNavigationRight(main);
        Screens.choose("出品を停止する");
        // Both the server's item 107 and the page's own item must show the suspension.
        AppHarness.waitFor("suspended", () -> Screens.call(server, mikan, "GET", "/items/107", null).contains("\"suspended\":true")
                && detail.item.ismSuspended());
        Screens.tapNavigationRight(main);
        Screens.choose("出品を再開する");
        AppHarness.waitFor("resumed", () -> Screens.call(server, mikan, "GET", "/items/107", null).contains("\"suspended\":false"));

        // The resume shows on the server first; the page reloads its item later, so this waits for
        // the reload before opening the menu again.
        AppHarness.waitFor("the item reloaded", () -> !detail.item.ismSuspended());
        Screens.tapNavigationRight(main);
        Screens.choose("商品を編集する");
        ExhibitFragment edit = Screens.top(main, ExhibitFragment.class);
        assertTrue(AppHarness.visibleText(edit.getView()).contains("声優ラジオ CD"));

        main.onBackPressed();
        // Back from the edit screen must land on the item page before the delete.
        Screens.top(main, ItemDetailFragment.class);
        Screens.tapNavigationRight(main);
        Screens.choose("商品を削除する");
        Screens.answer(true);
        // After deletion the server answers item 107 with a not-found message, and the tab has no
        // screen left.
        AppHarness.waitFor("deleted", () -> Screens.call(server, mikan, "GET", "/items/107", null).contains("見つかりません")
                && AppHarness.topFragment(main) == null);
        assertEquals("商品を削除しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePictureOpensTheFullScreenPictures() {
        MainActivity main = openFromTimeline("hana", "アニメ缶バッジ 5個セット");
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        // Pictures load after the item, so the pager is waited for before its first page is
        // tapped.
        AppHarness.waitFor("the pictures", () -> detail.imagePager != null && detail.imagePager.getChildCount() > 0);
        AppHarness.tap(detail.imagePager.getChildAt(0).findViewById(R.id.item_fragment_swipe_image_image_view));
        ItemImageFragment pictures = Screens.top(main, ItemImageFragment.class);
        ViewPager pager = (ViewPager) pictures.getView().findViewById(R.id.item_image_view_pager);
        // This item has two pictures, one page each.
        assertEquals(2, pager.getAdapter().getCount());
        AppHarness.waitFor("a picture", () -> pager.getChildCount() > 0);
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        // Each page is tagged with its picture URL, so page 0 must carry the item's first picture.
        assertEquals(detail.item.getPictures().get(0).getUrl(), pager.getChildAt(0).getTag());

        AppHarness.tap(pictures.getView().findViewById(R.id.navigation_bar_left_button));
        AppHarness.waitFor("back on the item page", () -> AppHarness.topFragment(main) == detail);
    }

    @Test
    public void reportNeedsAReasonThenReachesTheServer() {
        MainActivity main = openFromTimeline("ken", "ねこのぬいぐるみ");
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        Screens.tapText(main, "よくある質問（購入）");
        WebView faq = (WebView) Screens.top(main, WebViewFragment.class).getView().findViewById(R.id.otama_web_view_fragment_webview);
        // The FAQ link loads the buy FAQ URL into the in-app web view.
        assertEquals(detail.getString(R.string.url_faq_buy), shadowOf(faq).getLastLoadedUrl());
        main.onBackPressed();
        Screens.tapText(main, "この商品を通報する");
        ReportFragment report = Screens.top(main, ReportFragment.class);
        AppHarness.tap(report.getView().findViewById(R.id.report_fragment_send));
        // Sending with no reason chosen shows a dialog asking for one.
        assertEquals("通報の理由を選択してください", Screens.answer(true));

        Spinner reasons = (Spinner) report.getView().findViewById(R.id.report_fragment_spinner_report_type);
        // The last spinner entry maps to ReportType.OTHER; the fragment sees the selection later,
        // hence the wait.
        reasons.setSelection(reasons.getCount() - 1);
        AppHarness.waitFor("the reason", () -> report.selectedType == ReportType.OTHER);
        AppHarness.tap(report.getView().findViewById(R.id.report_fragment_send));
        AppHarness.waitFor("the report sent", () -> "通報を送信しました".equals(ShadowToast.getTextOfLatestToast()));
        // After the report is sent, the screen returns to the item page.
        Screens.top(main, ItemDetailFragment.class);
    }

    @Test
    public void aWatchAnsweredNotRegisteredSignsTheAppOut() {
        MainActivity main = openFromTimeline("goro", "ねこのぬいぐるみ");
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        // The watch button gets its listener only once the item has loaded, so the later tap is
        // handled.
        AppHarness.waitFor("the item", () -> detail.getView().findViewById(R.id.item_fragment_watch_button).hasOnClickListeners());
        // The session ends on the server (signed out elsewhere); the app still holds its cookie.
        Screens.call(server, CookieManager.getInstance().getCookie(server.url()), "POST", "/users/me/logout", null);
        // The server turns down the watch for the ended session, and the app responds by signing
        // out.
        AppHarness.tap(detail.getView().findViewById(R.id.item_fragment_watch_button));
        AppHarness.waitFor("signed out", () -> !Account.getSharedInstance(main).isAccountCreated());
        // The timeline under the container is reloaded for a signed-out visitor and shows the item
        // again.
        AppHarness.waitFor("the timeline reloaded for a visitor", () -> Screens.text(main.findViewById(R.id.container), "ねこのぬいぐるみ") != null);
    }
}
