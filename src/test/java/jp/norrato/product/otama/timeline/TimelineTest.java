/*
 * Robolectric tests that drive the timeline screen of MainActivity against a local API server,
 * started once for the class from seed.json plus 14 extra items, a second special page and a
 * popup. Each test starts the app through start(), which waits until the server's 7 genres are
 * loaded. It then taps, scrolls or feeds URLs to WebViewClients, and checks views, started intents
 * or the server's own answers. The pager position is always read modulo genres.size(), so genre
 * indexes and timelineViews line up however far the pager has moved. get() and send() talk to the
 * server directly, get() with the app's cookies.
 */
package jp.norrato.product.otama.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.PopupManager;
import jp.norrato.product.otama.api.model.SpecialPages;
import jp.norrato.product.otama.genre.GenreItemListFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * Shared by every test: it is started once in startServer and stopped only in stopServer, so
     * all tests run against the same server process.
     */
    private static ApiServer server;

    /** The start-up data plus 14 more items (22 in all, past the first page of 12), a second special page and a popup. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The seed path is relative, so it resolves against the working directory of the test run.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Edited in place: Gson returns the array held inside seed, so the adds below end up in
        // the file written later.
        JsonArray items = seed.getAsJsonArray("items");
        for (int i = 1; i <= 14; i++) {
            // Item i gets id 200 + i and price 300 + i. For example, i = 14 gives id 214 at price
            // 314, named ガチャ缶バッジ 14, which the reload test reprices to 250. i = 1 gives id 201,
            // which the new-listing test fetches.
            items.add(JsonParser.parseString("{\"id\": " + (200 + i) + ", \"seller_id\": 3, \"name\": \"ガチャ缶バッジ " + i
                    + "\", \"category_id\": 11, \"price\": " + (300 + i) + ", \"colors\": [\"#808080\"]}"));
        }
        // Its URL opens the genre list for genre_id 2 titled ゲーム; the carousel test waits for this
        // page and taps it.
        seed.getAsJsonArray("special_pages").add(JsonParser.parseString("{\"title\": \"ゲーム特集\", \"url\":"
                + " \"otamart://show_genre_item_list?genre_id=2&title=ゲーム\", \"banner_url_v2\": \"{base}/images/special-2.png\"}"));
        // {base} comes out as the server's address: the popup test expects server.url() +
        // "/images/popup-7.png" to be loaded in the popup's WebView.
        seed.add("popup", JsonParser.parseString("{\"id\": 7, \"url\": \"{base}/images/popup-7.png\"}"));
        // Written to a temporary file because ApiServer.start takes a path, not the JSON itself.
        Path file = Files.createTempFile("timeline-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The tests build every address from server.url(), never from a fixed port.
        server = ApiServer.start(0, file);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Runs before each test: the app is directed at this server, and the static
        // PopupManager.mInstance that an earlier test's start left behind is cleared.
        AppHarness.pointAt(server);
        PopupManager.mInstance = null;
    }

    @Test
    public void genrePagesListTheirItemsWithPriceDiscountAndWatchMarks() {
        TimelineFragment timeline = start();
        // The genre names in the order timeline.genres holds them; すべて is index 0 and マイリスト index
        // 1, which the modulo checks below rely on.
        assertEquals("[すべて, マイリスト, アニメ, ゲーム, アイドル, 声優, 漫画]", names(timeline));
        // On a first run the genre setting view opens by itself (asserted in the my-list test), so
        // it is closed before anything is tapped.
        closeSettingView(timeline);
        // Modulo genres.size() turns the pager position into a genre index; 0 is すべて.
        assertEquals("closing it on the first run goes to all genres", 0, timeline.pager.getCurrentItem() % timeline.genres.size());
        // The first tap moves to マイリスト; the second tap, on the title that is now current, opens
        // the setting view instead of moving.
        AppHarness.tap(title(timeline, "マイリスト"));
        AppHarness.tap(title(timeline, "マイリスト"));
        assertEquals("the current my-list title opens the genre setting", View.VISIBLE, timeline.mySettingListView.getVisibility());
        closeSettingView(timeline);

        // アニメ then ゲーム: ゲーム sits at index 3 in the list above, which the next assertion checks.
        AppHarness.tap(title(timeline, "アニメ"));
        AppHarness.tap(title(timeline, "ゲーム"));
        assertEquals(3, timeline.pager.getCurrentItem() % timeline.genres.size());
        TimelineView games = current(timeline);
        // Items load from the server asynchronously, so waitFor polls the page's visible text
        // until a game item appears.
        AppHarness.waitFor("the game page", () -> text(games).contains("ゲームソフト RPG"));
        // An item outside this genre must not be on the page.
        assertFalse(text(games).contains("アイドル ライブDVD"));
        // ねこのぬいぐるみ is expected at 600 with a discount icon, ゲームソフト RPG without one; no one is
        // signed in here, so the watch mark is off.
        TimelineCellItemView cat = cell(games, "ねこのぬいぐるみ");
        assertEquals("600", cat.price.getText().toString());
        assertEquals(View.VISIBLE, cat.discountIcon.getVisibility());
        assertEquals(View.GONE, cell(games, "ゲームソフト RPG").discountIcon.getVisibility());
        assertEquals(R.drawable.itemlist_favorite_off, shadowOf(cat.favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageAndAPullReloadsIt() throws Exception {
        TimelineFragment timeline = start();
        // start() leaves the pager on マイリスト (index 1; the watch tests reach ゲーム at index 3 with
        // +2), so one back is すべて, the page holding every item.
        timeline.pager.setCurrentItem(timeline.pager.getCurrentItem() - 1);
        TimelineView all = current(timeline);
        // The first page must be in before scrolling, or the selection below would have no rows to
        // reach.
        AppHarness.waitFor("the first page", () -> all.items != null && !all.items.isEmpty());
        // Each poll selects the last row again, which asks for the next page. 22 is every seeded
        // item, so this passes only once the second page has been appended.
        AppHarness.waitFor("the next page", () -> {
            all.listView.setSelection(all.listView.getCount() - 1);
            return all.items.size() == 22;
        });

        // signUp returns the new user's cookie, which send() puts in its Cookie header, so the
        // change below comes from a user other than the app's.
        String kuro = server.signUp("くろ", "kuro@example.com", "password1");
        // Item 214 is ガチャ缶バッジ 14 (id 200 + 14). Its price goes from 314 to 250 on the server, and
        // the list already loaded does not show it yet.
        send("PUT", "/items/214", kuro, "price=250");
        // Scrolls up in steps until the list can scroll no further up, so the pull below starts
        // with the list at its top.
        AppHarness.waitFor("the top of the list", () -> {
            all.listView.scrollListBy(-1000);
            return !all.listView.canScrollVertically(-1);
        });
        pull(all.pullToRefresh);
        // Only a reload fetches the new price, so 250 in the cell shows that the pull worked. The
        // null check covers the time when the cell is not laid out.
        AppHarness.waitFor("the reloaded price", () -> cell(all, "ガチャ缶バッジ 14") != null
                && "250".equals(cell(all, "ガチャ缶バッジ 14").price.getText().toString()));
    }

    @Test
    public void theCarouselSlidesByItselfAndItsPageOpensTheGenreList() {
        TimelineFragment timeline = start();
        // At once: a swipe's settling never ends here (nothing draws), and the carousel waits for it.
        timeline.pager.setCurrentItem(timeline.pager.getCurrentItem() - 1, false);
        TimelineView all = current(timeline);
        // The carousel appears only after the special pages have loaded, so both null and
        // visibility are polled.
        AppHarness.waitFor("the carousel", () -> all.specialPagePager != null && all.specialPagePager.getVisibility() == View.VISIBLE);
        // Records the starting page. The wait below passes only after the carousel has moved on by
        // one without any touch.
        int first = all.specialPagePager.getCurrentItem();
        AppHarness.waitFor("the next special page", () -> all.specialPagePager.getCurrentItem() == first + 1 && page(all, "ゲーム特集") != null);
        // The tap follows the page's URL, which is the genre_id 2 link added in startServer.
        AppHarness.tap(page(all, "ゲーム特集"));

        // The genre list opens as a child fragment in R.id.child_fragment, and its items load
        // asynchronously, so both conditions are polled.
        AppHarness.waitFor("the genre list", () -> child(timeline) instanceof GenreItemListFragment
                && names(((GenreItemListFragment) child(timeline)).timelineView).contains("ゲームソフト RPG"));
        GenreItemListFragment list = (GenreItemListFragment) child(timeline);
        // The bar title comes from the title parameter of the link.
        assertEquals("ゲーム", ((TextView) list.getView().findViewById(R.id.navigation_bar_title)).getText().toString());
        // アクスタ 主人公 must not be in the genre 2 list.
        assertFalse(names(list.timelineView).contains("アクスタ 主人公"));
    }

    @Test
    public void theServersPopupShowsOverTheTimelineAndHandsItsLinkToAWebPage() {
        // A returning user: the genre picker of the first run is behind them.
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "my_item_list_genre_select_first", true);
        TimelineFragment timeline = start();
        // The popup from the seed's popup entry shows in a PopupWindow once it has loaded.
        AppHarness.waitFor("the popup", () -> timeline.popupWindow != null && timeline.popupWindow.isShowing());
        PopupView popup = (PopupView) timeline.popupWindow.getContentView();
        assertEquals(server.url() + "/images/popup-7.png", shadowOf(popup.mWebView).getLastLoadedUrl());

        shadowOf(popup.mWebView).getWebViewClient().shouldOverrideUrlLoading(popup.mWebView,
                "otamart://open_webview?url=" + server.url() + "/images/campaign.png");
        // Checked without waiting: by the time shouldOverrideUrlLoading returns, the popupWindow
        // field is already null.
        assertEquals(null, timeline.popupWindow);
        // The web page opens later, as a WebViewFragment in the child container.
        AppHarness.waitFor("the web page", () -> child(timeline) instanceof WebViewFragment);
    }

    @Test
    public void theMyListPageShowsTheGenresPickedOnTheServersPage() throws Exception {
        TimelineFragment timeline = start();
        SettingMyItemListView setting = timeline.mySettingListView;
        // The my_item_list_genre_select_first flag is not saved here (the popup test sets it), so
        // the setting view is open right after start.
        assertEquals("opened on the first run", View.VISIBLE, setting.getVisibility());
        closeSettingView(timeline);
        // The select-genre button of firstCreateView opens the setting view again.
        AppHarness.tap(timeline.firstCreateView.mSelectGenreButton);
        assertEquals(View.VISIBLE, setting.getVisibility());
        // The server's genre selection page is loaded in the WebView that is the first child of
        // mWebViewLayout.
        WebView page = (WebView) setting.mWebViewLayout.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // get() fetches that same absolute URL with the app's cookies, and the page must list ゲーム.
        assertTrue(get(url).contains("ゲーム"));

        // Feeds the client the link that the page would follow to pick genre 2.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "otamart://genre_select?genre_id=2");
        // After the pick, the my-list page reloads and shows ゲームソフト RPG, with only ゲーム picked.
        AppHarness.waitFor("the my list", () -> current(timeline) != null && names(current(timeline)).contains("ゲームソフト RPG"));
        // Index 1 is マイリスト, so the pick also moves the pager there.
        assertEquals(1, timeline.pager.getCurrentItem() % timeline.genres.size());
        assertFalse(names(current(timeline)).contains("アイドル ライブDVD"));
    }

    @Test
    public void aNewListingShowsThePopupWhoseShareSendsTheServersText() throws Exception {
        TimelineFragment timeline = start();
        // /items/201 is ガチャ缶バッジ 1 (id 200 + 1), parsed from the server's JSON by the app's own
        // Item model.
        Item item = new Item(new org.json.JSONObject(get("/items/201")));
        // What the listing screen posts once the server has the item.
        EventBus.postWithArgs(AppEvent.ADD_NEW_ITEM, item);
        // Posting ADD_NEW_ITEM makes the timeline open exhibitCompleteWindow, which shows
        // asynchronously.
        AppHarness.waitFor("the popup", () -> timeline.exhibitCompleteWindow != null && timeline.exhibitCompleteWindow.isShowing());
        ExhibitCompletePopupView popup = (ExhibitCompletePopupView) timeline.exhibitCompleteWindow.getContentView();

        AppHarness.tap(popup.findViewById(R.id.popup_exhibit_comlpete_go_item_share));
        // The share intent starts asynchronously, so the test peeks until one is there and then
        // takes it.
        AppHarness.waitFor("the share", () -> shadowOf(timeline.getActivity()).peekNextStartedActivity() != null);
        Intent share = AppHarness.nextStarted(timeline.getActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text comes from the server and names the listed item.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("「ガチャ缶バッジ 1」を出品しました"));
    }

    @Test
    public void aSignedInUserWatchesAndUnwatchesFromACell() {
        // Signs in before start(), so the timeline's watch taps go out as watcher1.
        AppHarness.signIn(server, "watcher1");
        TimelineFragment timeline = start();
        // +2 from マイリスト is ゲーム, index 3.
        timeline.pager.setCurrentItem(timeline.pager.getCurrentItem() + 2);
        TimelineView games = current(timeline);
        AppHarness.waitFor("the game page", () -> cell(games, "ゲームソフト RPG") != null);

        // The tap adds the watch. This user's /users/me/watches is polled until it lists the item,
        // and then the icon must be on.
        AppHarness.tap(cell(games, "ゲームソフト RPG").favoriteButton);
        AppHarness.waitFor("the watch on the server", () -> get("/users/me/watches").contains("ゲームソフト RPG"));
        assertEquals(R.drawable.itemlist_favorite_on,
                shadowOf(cell(games, "ゲームソフト RPG").favoriteButton.getDrawable()).getCreatedFromResId());

        // A second tap on the now watched cell removes the watch, and the icon goes back off.
        AppHarness.tap(cell(games, "ゲームソフト RPG").favoriteButton);
        AppHarness.waitFor("the watch removed", () -> !get("/users/me/watches").contains("ゲームソフト RPG"));
        assertEquals(R.drawable.itemlist_favorite_off,
                shadowOf(cell(games, "ゲームソフト RPG").favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWatchTheServerRefusesIsUndoneOnTheCell() throws Exception {
        AppHarness.signIn(server, "watcher3");
        TimelineFragment timeline = start();
        timeline.pager.setCurrentItem(timeline.pager.getCurrentItem() + 2);
        TimelineView games = current(timeline);
        AppHarness.waitFor("the game page", () -> cell(games, "ゲームソフト RPG") != null);
        // Watched meanwhile from another device: the server answers that it is watched already.
        send("POST", "/users/me/watches", CookieManager.getInstance().getCookie(server.url()), "item_id=103");

        // The tap meets the watch already made above, so the server refuses it.
        AppHarness.tap(cell(games, "ゲームソフト RPG").favoriteButton);
        // The refusal shows an error dialog.
        AppHarness.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // After the refusal the icon is off, as it was before the tap.
        assertEquals(R.drawable.itemlist_favorite_off,
                shadowOf(cell(games, "ゲームソフト RPG").favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAnAccountAWatchAsksToRegisterAndIsDoneAfterIt() {
        TimelineFragment timeline = start();
        timeline.pager.setCurrentItem(timeline.pager.getCurrentItem() + 2);
        TimelineView games = current(timeline);
        AppHarness.waitFor("the game page", () -> cell(games, "ねこのぬいぐるみ") != null);

        // No one is signed in, so the tap starts RegisterUserActivity right away; no wait comes
        // before the check.
        AppHarness.tap(cell(games, "ねこのぬいぐるみ").favoriteButton);
        Intent register = AppHarness.nextStarted(timeline.getActivity());
        assertEquals(RegisterUserActivity.class.getName(), register.getComponent().getClassName());
        // The register intent carries next_action WATCH.
        assertEquals(NotificationType.WATCH, register.getSerializableExtra("next_action"));

        // Registration is played by signing in watcher2 and handing back RESULT_OK with
        // next_action WATCH. After that result the watch is made on the server, which is polled.
        AppHarness.signIn(server, "watcher2");
        shadowOf(timeline.getActivity()).receiveResult(register, android.app.Activity.RESULT_OK,
                new Intent().putExtra("next_action", NotificationType.WATCH));
        AppHarness.waitFor("the watch on the server", () -> get("/users/me/watches").contains("ねこのぬいぐるみ"));
    }

    // -- helpers --

    private static TimelineFragment start() {
        // Finds the timeline under the fragment tag "MainActivity". The wait for all 7 genres
        // matters because genres.size() divides pager positions everywhere, and an empty list
        // would throw ArithmeticException.
        MainActivity main = AppHarness.startAgreed();
        TimelineFragment timeline = (TimelineFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        AppHarness.waitFor("the server's genres", () -> timeline.genres.size() == 7);
        return timeline;
    }

    /** The page of the carousel that shows this special page. */
    private static View page(TimelineView view, String title) {
        // Searches only the carousel pages now attached as children, each with its SpecialPages as
        // view tag. It returns null when the page is not among them, so callers poll.
        for (int i = 0; i < view.specialPagePager.getChildCount(); i++) {
            View child = view.specialPagePager.getChildAt(i);
            if (title.equals(((SpecialPages) child.getTag()).getTitle())) {
                return child;
            }
        }
        return null;
    }

    /** Back until the genre setting view (and the tutorial it may show) is closed. */
    private static void closeSettingView(TimelineFragment timeline) {
        // There is no limit: it presses back until the setting view stops being VISIBLE, one press
        // for each layer shown over it.
        while (timeline.mySettingListView.getVisibility() == View.VISIBLE) {
            timeline.getActivity().onBackPressed();
        }
    }

    /** The genre title over the pages that shows this name. */
    private static View title(TimelineFragment timeline, String name) {
        // Matches the tab strip's children by the text of their genre_icon_text. A missing title
        // fails the test with an AssertionError rather than returning null.
        ViewGroup strip = (ViewGroup) timeline.getView().findViewById(R.id.pager_tab_strip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View title = strip.getChildAt(i);
            if (name.equals(((TextView) title.findViewById(R.id.genre_icon_text)).getText().toString())) {
                return title;
            }
        }
        throw new AssertionError("no title " + name);
    }

    private static String names(TimelineFragment timeline) {
        List<String> names = new ArrayList<>();
        for (Genre g : timeline.genres) {
            names.add(g.getName());
        }
        // List.toString gives "[a, b, …]", the form that the first test compares against.
        return names.toString();
    }

    private static List<String> names(TimelineView view) {
        List<String> names = new ArrayList<>();
        // Items that are still null, before the first load, count as an empty list, so waits can
        // poll from the start.
        for (Item item : view.items == null ? new ArrayList<Item>() : view.items) {
            names.add(item.getName());
        }
        return names;
    }

    private static TimelineView current(TimelineFragment timeline) {
        // Runs pending main-looper work first, so the pager and its pages are up to date. For
        // example, position 10 with 7 genres gives timelineViews[3], ゲーム.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return timeline.timelineViews[timeline.pager.getCurrentItem() % timeline.genres.size()];
    }

    private static Fragment child(TimelineFragment timeline) {
        return timeline.getChildFragmentManager().findFragmentById(R.id.child_fragment);
    }

    private static String text(View view) {
        return AppHarness.visibleText(view);
    }

    private static TimelineCellItemView cell(View root, String name) {
        // A depth-first search of the view tree for a visible TimelineCellItemView whose name
        // equals name exactly. The first match wins, null means none is found, and only the cell's
        // own visibility is checked, not its parents'.
        if (root instanceof TimelineCellItemView && name.equals(((TimelineCellItemView) root).name.getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return (TimelineCellItemView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TimelineCellItemView found = cell(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pull(View view) {
        // A drag down from y 10 to y 610: a down, ten moves of 60 px one millisecond apart, and an
        // up at the last point.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, 10 + 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, 610, 0));
    }

    /** The server's answer to a GET, with the app's cookies. */
    private static String get(String path) {
        try {
            // An absolute URL, such as the WebView's loaded URL in the my-list test, is used as it
            // is; a path is appended to server.url().
            String url = path.startsWith("http") ? path : server.url() + path;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The app's cookies for the server, so the request runs as the app's signed-in user;
            // with none, no Cookie header is sent.
            String cookie = CookieManager.getInstance().getCookie(server.url());
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            // For status 400 and above, the error body is read, so callers get the text instead of
            // the IOException that getInputStream throws.
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // AssertionError is unchecked, so get() declares no exception, and any I/O failure
            // fails the test.
            throw new AssertionError(e);
        }
    }

    /** A request of another user straight to the server, as that user's own app would send it. */
    private static void send(String method, String path, String cookie, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        // Writing the form body sends it as the request content, and getResponseCode then
        // completes the request.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Any answer other than 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
    }
}
