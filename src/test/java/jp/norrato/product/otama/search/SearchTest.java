/*
 * Exercises the search tab from end to end: suggestions and recent searches, banner and
 * recommended searches, category and condition pickers, tag search, sort order, sold-out lists,
 * watches and saved-search alarms. One ApiServer serves all tests, seeded with the start-up data
 * plus one sold item. Each test opens a fresh main screen with openSearch and finds the screen now
 * shown with child, the last added child fragment of the search fragment. get and send talk to the
 * server with the cookies the app holds, so they act as the signed-in account. Results arrive over
 * the network, so checks wait through AppHarness.waitFor.
 */
package jp.norrato.product.otama.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.genre.GenreItemListFragment;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.timeline.TimelineView;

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
public class SearchTest {

    /**
     * One server for every test; alarms and watches made by one test stay for the rest.
     */
    private static ApiServer server;

    /** The start-up data plus one sold item. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The seed file is read from a path relative to the working directory; if it is missing,
        // the whole class fails before any test.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The sold-out test expects this item in the sold-out list and never among items on sale;
        // its tag makes it match the keyword アクスタ.
        seed.getAsJsonArray("items").add(JsonParser.parseString("{\"id\": 109, \"seller_id\": 3,"
                + " \"name\": \"アクスタ 限定版\", \"category_id\": 12, \"price\": 2000, \"tags\": [\"アクスタ\"],"
                + " \"status\": 6, \"buyer_id\": 2, \"colors\": [\"#4040a0\"]}"));
        // The changed seed goes to a temporary file for ApiServer.start, and the seed file itself
        // stays unchanged.
        Path file = Files.createTempFile("search-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, file);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Runs before every test, so each new main screen talks to this server.
        AppHarness.pointAt(server);
    }

    @Test
    public void aSuggestedKeywordOpensItsResultsAndStaysOnTheDeviceAsARecentSearch() {
        SearchFragment search = openSearch();
        // Tapping the keyword field of the recommend list opens the suggest panel, whose own
        // input, suggestInput, is where typing happens.
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_keyword_input));
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_fragment_suggest).getVisibility());
        // Typing a prefix fetches suggestions, and the first must be the full keyword.
        search.suggestInput.setText("アク");
        AppHarness.waitFor("suggestions", () -> "アクスタ".equals(search.suggestAdapter.getKeyword(0)));

        // Choosing the suggestion runs the search: an item with that keyword appears and the game
        // item, without it, does not.
        search.suggestList.performItemClick(null, 0, 0);
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment
                && names(((SearchResultFragment) child(search)).timeline).contains("アクスタ 主人公"));
        assertFalse(names(((SearchResultFragment) child(search)).timeline).contains("ゲームソフト RPG"));

        // A second main screen is built after the first, so the check below reads what was stored
        // on the device and not the first fragment's state.
        MainActivity restarted = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.tap(restarted.findViewById(R.id.tab_button_1));
        // The search tab's fragment is found under the tag MainActivity.
        SearchFragment again = (SearchFragment) restarted.getSupportFragmentManager().findFragmentByTag("MainActivity");
        AppHarness.tap(again.recommendList.findViewById(R.id.search_fragment_keyword_input));
        // Before anything is typed, the suggestion list starts with the recent keyword.
        assertEquals("アクスタ", again.suggestAdapter.getKeyword(0));
    }

    @Test
    public void theBannerAndARecommendedSearchOpenTheirLists() {
        SearchFragment search = openSearch();
        View banner = search.recommendList.findViewById(R.id.search_fragment_banner);
        // The banner stays hidden until its data arrives.
        AppHarness.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        AppHarness.tap(banner);
        AppHarness.waitFor("the banner's genre list", () -> child(search) instanceof GenreItemListFragment
                && names(((GenreItemListFragment) child(search)).timelineView).contains("ゲームソフト RPG"));
        // Back pops the genre list; no child left means the search tab's own page is shown again.
        search.getActivity().onBackPressed();
        AppHarness.waitFor("the search tab", () -> child(search) == null);

        // Two recommended searches are expected, and position header count + 1 picks the second.
        AppHarness.waitFor("the recommended searches", () -> search.recommendAdapter.getCount() == 2);
        search.recommendList.performItemClick(null, search.recommendList.getHeaderViewsCount() + 1, 0);
        AppHarness.waitFor("the recommended results", () -> child(search) instanceof SearchResultFragment
                && !names(((SearchResultFragment) child(search)).timeline).isEmpty());
        assertEquals("[ゲームソフト RPG]", names(((SearchResultFragment) child(search)).timeline).toString());
    }

    @Test
    public void theCategoryPickerSearchesTheChosenCategory() {
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_category_button));
        AppHarness.waitFor("the categories", () -> child(search) instanceof ListSelectFragment);
        // The picker first lists the top categories; picking one replaces them with that
        // category's sub-categories.
        pick((ListSelectFragment) child(search), "ゲーム");
        // Waits for more than three rows, as the sub-category list is expected to hold.
        AppHarness.waitFor("the sub-categories", () -> child(search) instanceof ListSelectFragment
                && ((ListSelectFragment) child(search)).listView.getCount() > 3);
        pick((ListSelectFragment) child(search), "ソフト");
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment
                && !names(((SearchResultFragment) child(search)).timeline).isEmpty());
        assertEquals("[ゲームソフト RPG]", names(((SearchResultFragment) child(search)).timeline).toString());
    }

    @Test
    public void theAlarmsButtonAsksToRegisterFirstAndThenOpensTheAlarms() {
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_alarm_setting_button));
        // Without sign-in the alarm button starts registration, passing ALARM_SETTING as
        // next_action.
        Intent register = AppHarness.nextStarted(search.getActivity());
        assertEquals(RegisterUserActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(NotificationType.ALARM_SETTING, register.getSerializableExtra("next_action"));

        AppHarness.signIn(server, "alarm1");
        // Signing in and handing RESULT_OK with the same next_action back to the activity acts as
        // the end of registration, after which the alarm settings open.
        shadowOf(search.getActivity()).receiveResult(register, android.app.Activity.RESULT_OK,
                new Intent().putExtra("next_action", NotificationType.ALARM_SETTING));
        AppHarness.waitFor("the alarms", () -> child(search) instanceof AlarmSettingFragment);
    }

    @Test
    public void detailedConditionsAndATagFromTheTagSearchGoToTheResults() {
        SearchFragment search = openSearch();
        // The right button of the navigation bar opens the detailed conditions screen.
        AppHarness.tap(search.navigationBar.findViewById(R.id.navigation_bar_right_button));
        AppHarness.waitFor("the detail screen", () -> child(search) instanceof SearchDetailFragment);
        SearchDetailFragment detail = (SearchDetailFragment) child(search);
        ((TextView) detail.getView().findViewById(R.id.keyword_input)).setText("ゲーム");
        // The 3000 entered here is read back from the search parameters at the end.
        detail.maxPriceInput.setText("3000");
        AppHarness.tap(detail.getView().findViewById(R.id.condition_button));
        AppHarness.waitFor("the qualities", () -> child(search) instanceof ListSelectFragment);
        // The quality label comes from the app's own string resource, so the pick matches the text
        // the picker shows.
        pick((ListSelectFragment) child(search), detail.getString(R.string.item_search_quality_almost_new));
        // The same detail fragment must come back, with its entered fields kept.
        AppHarness.waitFor("the detail screen again", () -> child(search) == detail);

        AppHarness.tap(detail.getView().findViewById(R.id.tag_button));
        // The tag screen first shows recommended tags; typing RP narrows the list to exactly one
        // tag.
        AppHarness.waitFor("the recommended tags", () -> child(search) instanceof TagSearchFragment
                && ((TagSearchFragment) child(search)).adapter.tags.contains("アニメ"));
        TagSearchFragment tags = (TagSearchFragment) child(search);
        ((TextView) tags.headerView.findViewById(R.id.keyword_input)).setText("RP");
        AppHarness.waitFor("the tags found", () -> tags.adapter.tags.equals(Arrays.asList("RPG")));
        ListView tagList = (ListView) tags.getView().findViewById(R.id.listview);
        // The first row after any headers is the one tag found.
        tagList.performItemClick(null, tagList.getHeaderViewsCount(), 0);
        AppHarness.waitFor("the detail screen with the tag", () -> child(search) == detail);
        assertEquals("RPG", ((TextView) detail.getView().findViewById(R.id.tag_textview)).getText().toString());

        // The search carries all three conditions: the result's parameters hold the tag, the 3000
        // cap and the chosen quality.
        AppHarness.tap(detail.searchButton);
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment
                && !names(((SearchResultFragment) child(search)).timeline).isEmpty());
        SearchResultFragment result = (SearchResultFragment) child(search);
        assertEquals("[ゲームソフト RPG]", names(result.timeline).toString());
        assertEquals("RPG", result.searchParamStore.getParam().getTag());
        assertEquals(3000, result.searchParamStore.getParam().getPriceMax());
        assertEquals(OtamaEnum.ItemQuality.QUALITY_ALMOST_NEW,
                result.searchParamStore.getParam().getQuality());
    }

    @Test
    public void aKeywordListsTheItemsOnSaleInTheOrderTheSortMenuSets() {
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_keyword_input));
        // The search action on an empty field opens no results and adds nothing to the history.
        search.suggestInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("an empty keyword searches nothing", null, child(search));
        assertTrue(search.history.isEmpty());

        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_keyword_input));
        search.suggestInput.setText("アニメ");
        search.suggestInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two items on sale match this keyword.
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment
                && names(((SearchResultFragment) child(search)).timeline).size() == 2);
        SearchResultFragment result = (SearchResultFragment) child(search);

        AppHarness.tap(result.headerView.findViewById(R.id.search_result_sort_label));
        // The sort menu is a popup whose content's first child is the list; its rows follow
        // ItemSearchOrder, so an enum ordinal is a row position.
        ListView menu = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        // Highest price first puts the acrylic stand before the badge set, so the badge set is the
        // cheaper of the two.
        menu.performItemClick(null, OtamaEnum.ItemSearchOrder.ORDER_BY_HIGH_PRICE.ordinal(), 0);
        AppHarness.waitFor("the dearest first", () -> "[アクスタ 主人公, アニメ缶バッジ 5個セット]".equals(names(result.timeline).toString()));
        // Lowest price first reverses the same two names.
        menu.performItemClick(null, OtamaEnum.ItemSearchOrder.ORDER_BY_LOW_PRICE.ordinal(), 0);
        AppHarness.waitFor("the cheapest first", () -> "[アニメ缶バッジ 5個セット, アクスタ 主人公]".equals(names(result.timeline).toString()));
        // The header's sort label then names the low-price order.
        assertTrue(((TextView) result.headerView.findViewById(R.id.search_result_sort_label)).getText().toString()
                .contains(result.getString(R.string.search_order_by_low_price)));
    }

    @Test
    public void theSoldOutItemsOfASearchOpenInTheirOwnList() {
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_keyword_input));
        search.suggestInput.setText("アクスタ");
        search.suggestInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment
                && !names(((SearchResultFragment) child(search)).timeline).isEmpty());
        SearchResultFragment result = (SearchResultFragment) child(search);
        // Only the item on sale shows; the seeded sold item does not.
        assertEquals("[アクスタ 主人公]", names(result.timeline).toString());
        // The sold-out button lives in the result timeline and becomes visible once results are
        // in.
        View soldOut = result.timeline.findViewById(R.id.search_result_terminate_button);
        AppHarness.waitFor("the sold-out button", () -> soldOut.isShown());

        AppHarness.tap(soldOut);
        AppHarness.waitFor("the sold-out list", () -> child(search) instanceof SoldOutFragment
                && !names(((SoldOutFragment) child(search)).timeline).isEmpty());
        // The sold-out list holds exactly the seeded sold item.
        assertEquals("[アクスタ 限定版]", names(((SoldOutFragment) child(search)).timeline).toString());
    }

    @Test
    public void aSignedInUserWatchesAResultAndSavesTheSearchAsAnAlarm() {
        AppHarness.signIn(server, "searcher1");
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_keyword_input));
        search.suggestInput.setText("ソフト");
        search.suggestInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until a result cell and its favorite button have been laid out.
        AppHarness.waitFor("the results", () -> child(search) instanceof SearchResultFragment && ((SearchResultFragment) child(search))
                .timeline.findViewById(R.id.timeline_cell_2_item_view_favorite_button) != null);
        SearchResultFragment result = (SearchResultFragment) child(search);
        AppHarness.tap(result.timeline.findViewById(R.id.timeline_cell_2_item_view_favorite_button));
        // The watch is confirmed through the server's watches list, read with the app's cookies.
        AppHarness.waitFor("the watch", () -> get("/users/me/watches").contains("ゲームソフト RPG"));

        assertEquals(View.VISIBLE, result.alarmButton.getVisibility());
        // Saving the search first shows a confirmation; after yes the alarm text takes the place
        // of the button.
        AppHarness.tap(result.alarmButton);
        TextView yes = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button);
        AppHarness.tap(yes);
        AppHarness.waitFor("the alarm set", () -> result.alarmTextView.getVisibility() == View.VISIBLE);
        // The button is gone and the saved alarm holds the keyword on the server.
        assertEquals(View.GONE, result.alarmButton.getVisibility());
        assertTrue(get("/alarms").contains("ソフト"));
    }

    @Test
    public void savedSearchesAreListedSwitchedAndDeleted() throws Exception {
        AppHarness.signIn(server, "searcher2");
        // Two alarms are made straight on the server as the signed-in account before the screen
        // opens.
        send("POST", "/alarms", "keyword=缶バッジ&sale_status=1&enabled=true");
        send("POST", "/alarms", "keyword=同人誌&sale_status=1&enabled=true");
        SearchFragment search = openSearch();
        AppHarness.tap(search.recommendList.findViewById(R.id.search_fragment_alarm_setting_button));
        // (?s) lets the dot cross line breaks, so the pattern checks that both keywords appear, in
        // this order, anywhere in the list's text.
        AppHarness.waitFor("the alarms", () -> child(search) instanceof AlarmSettingFragment
                && text(((AlarmSettingFragment) child(search)).listView).matches("(?s).*缶バッジ.*同人誌.*"));
        AlarmSettingFragment alarms = (AlarmSettingFragment) child(search);

        // Row 0's switch turns its alarm off on the server, and a second tap turns it back on.
        AppHarness.tap(alarms.listView.getChildAt(0).findViewById(R.id.alarm_button));
        AppHarness.waitFor("switched off on the server", () -> get("/alarms").contains("\"enabled\":false"));
        AppHarness.tap(alarms.listView.getChildAt(0).findViewById(R.id.alarm_button));
        AppHarness.waitFor("switched on again", () -> !get("/alarms").contains("\"enabled\":false"));

        // The right button enters edit mode; row 1, the second keyword by the order above, is
        // chosen and deleted, leaving one row.
        AppHarness.tap(alarms.navigationBar.findViewById(R.id.navigation_bar_right_button));
        // The row is chosen by its text area before the delete button is tapped.
        AppHarness.tap(alarms.listView.getChildAt(1).findViewById(R.id.text_area));
        AppHarness.tap(alarms.getView().findViewById(R.id.alarm_list_fragment_delete_button));
        AppHarness.waitFor("one alarm left", () -> alarms.listView.getCount() == 1);
        assertTrue(!get("/alarms").contains("同人誌") && get("/alarms").contains("缶バッジ"));

        // Deleted meanwhile on another device: the server refuses the switch and it turns back.
        send("DELETE", "/alarms?alarm_id=" + AlarmListAdapter.getSearchParamStore(0).getId(), null);
        AppHarness.tap(alarms.listView.getChildAt(0).findViewById(R.id.alarm_button));
        AppHarness.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // After the error the alarm reads as enabled again, its state before the tap.
        assertTrue(AlarmListAdapter.getSearchParamStore(0).isAlarmEnable());
    }

    @Test
    public void recentSearchesKeepTheLatestTwentyEachOnce() {
        SearchFragment search = openSearch();
        View input = search.recommendList.findViewById(R.id.search_fragment_keyword_input);
        // Twenty-one searches, 語1 to 語21, pass the limit of 20 and push out 語1; searching 語5 again
        // moves it to the front instead of adding a copy, giving 語5, 語21, 語20 and so on, 20
        // entries.
        for (int i = 1; i <= 21; i++) {
            keyword(search, input, "語" + i);
        }
        keyword(search, input, "語5");
        // Checks the size, the order of the first two, that 語5 appears once, and that 語1 is gone.
        assertEquals(20, search.history.size());
        assertEquals("語5", search.history.get(0));
        assertEquals("語21", search.history.get(1));
        assertEquals(1, Collections.frequency(search.history, "語5"));
        assertFalse(search.history.contains("語1"));
    }

    @Test
    public void theDetailScreenKeepsPricesInRangeAndSearchesNothingWithoutAnyCondition() {
        SearchFragment search = openSearch();
        AppHarness.tap(search.navigationBar.findViewById(R.id.navigation_bar_right_button));
        AppHarness.waitFor("the detail screen", () -> child(search) instanceof SearchDetailFragment);
        SearchDetailFragment detail = (SearchDetailFragment) child(search);
        // With no condition the search button does nothing: after a second of looper time the
        // detail screen is still on top.
        AppHarness.tap(detail.searchButton);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(detail, child(search));

        // Prices are clamped on done: 50 rises to 100 and 200000 falls to 100,000, both shown
        // formatted with yen.
        detail.minPriceInput.setText("50");
        detail.maxPriceInput.setText("200000");
        detail.maxPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("100 円", detail.minPriceInput.getText().toString());
        assertEquals("100,000 円", detail.maxPriceInput.getText().toString());
        // A maximum below the minimum is raised to it: 3000 against 5000 becomes 5,000.
        detail.minPriceInput.setText("5000");
        detail.maxPriceInput.setText("3000");
        detail.maxPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("5,000 円", detail.maxPriceInput.getText().toString());
    }

    // -- helpers --

    /** Every text shown under the view. */
    private static String text(View view) {
        return AppHarness.visibleText(view);
    }

    /** The server's answer to a GET with the app's cookies. */
    private static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(server.url()));
            // Statuses of 400 and up are read from the error stream, so the body comes back as
            // text instead of an exception.
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // I/O failures become test failures, so get can be used inside waitFor lambdas, which
            // cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Runs a keyword search from the search box as a user would type it. */
    private static void keyword(SearchFragment search, View input, String word) {
        // The click opens the suggest panel, as a tap on the search box does, before suggestInput
        // is typed into.
        input.performClick();
        search.suggestInput.setText(word);
        search.suggestInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A request the signed-in user's app (or their other device) sends, straight to the server. */
    private static void send(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(server.url()));
        if (form != null) {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            c.setDoOutput(true);
            // The body is written before getResponseCode, so it goes out with the request.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at the call.
        assertEquals(200, c.getResponseCode());
    }

    private static SearchFragment openSearch() {
        // Each call builds a new main screen, so every test starts from the search tab's first
        // page.
        MainActivity main = AppHarness.startAgreed();
        AppHarness.tap(main.findViewById(R.id.tab_button_1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idled so the tab switch has taken place before the fragment is looked up under the tag
        // MainActivity.
        return (SearchFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
    }

    /** Taps the row of the picker that shows this text, after a moment's reading. */
    private static void pick(ListSelectFragment list, String label) {
        // A second of looper time lets the picker finish loading before its rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView view = list.listView;
        for (int i = 0; i < view.getCount(); i++) {
            Object model = view.getItemAtPosition(i);
            // Rows are matched on their model's display text, so rows whose item is not a
            // ListSelectModel are skipped.
            if (model instanceof ListSelectModel
                    && label.equals(((ListSelectModel) model).getDisplayString(list.getActivity()))) {
                view.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Names the missing label instead of letting a later wait time out.
        throw new AssertionError("no row " + label);
    }

    private static Fragment child(Fragment parent) {
        // Returns the last child fragment still added, the screen on top of the search tab, or
        // null when none is, which tests read as the tab's own page.
        List<Fragment> all = parent.getChildFragmentManager().getFragments();
        Fragment top = null;
        // A null fragment list is treated as empty.
        for (Fragment f : all == null ? new ArrayList<Fragment>() : all) {
            // Null entries and fragments no longer added are skipped.
            if (f != null && f.isAdded()) {
                top = f;
            }
        }
        return top;
    }

    /** The names of the items the list holds, row by row. */
    private static List<String> names(TimelineView view) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) view.findViewById(R.id.timeline_listview);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each adapter row may hold a list of several items; rows that are not lists are
            // skipped and each item of a list row is added in order.
            if (list.getAdapter().getItem(i) instanceof List) {
                for (Object item : (List<?>) list.getAdapter().getItem(i)) {
                    names.add(((Item) item).getName());
                }
            }
        }
        return names;
    }
}
