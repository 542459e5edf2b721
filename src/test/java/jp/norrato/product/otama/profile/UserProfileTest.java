/*
 * Walks a user through the profile screen and the ratings list under Robolectric, reaching each
 * screen by taps from an item page or My Page. One ApiServer serves the whole class. openItem
 * signs in, starts the main screen and opens an item, and openSeller continues to the seller's
 * profile. Each test then checks what the fragment shows. For follow, block and watch, a session
 * from signUp lets the test read the server's own state and confirm the change was stored.
 */
package jp.norrato.product.otama.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.estimate.EstimateListFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.item.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** A user's profile and ratings, opened from an item page as a user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Shared by every test in the class and never reset, so follows, blocks and watches one test
     * leaves stay on the server; each test signs in as a different account.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed instead of a fixed number; the tests never use a port directly and
        // always reach the server through this object.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        server.stop();
    }

    /** Signs in, opens the item from the timeline and returns the main screen on the item page. */
    private static MainActivity openItem(String user, String itemName) {
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        MainActivity main = AppHarness.startAgreed();
        // Taps the item's title on the timeline; Screens.top with ItemDetailFragment then brings
        // back the item page, so callers can rely on it being on top before they use its buttons.
        Screens.tapText(main, itemName);
        Screens.top(main, ItemDetailFragment.class);
        return main;
    }

    /**
     * From the item page, taps the user button of the deal user info block to open the seller's
     * profile.
     */
    private static UserProfileFragment openSeller(String user, String itemName) {
        MainActivity main = openItem(user, itemName);
        AppHarness.tap(AppHarness.topFragment(main).getView().findViewById(R.id.deal_user_info_user_button));
        UserProfileFragment profile = Screens.top(main, UserProfileFragment.class);
        // Tests read profile.user straight after this returns, so the wait is what makes that
        // field non-null for them.
        AppHarness.waitFor("the user", () -> profile.user != null);
        return profile;
    }

    @Test
    public void sellersProfileShowsTheUserAndItemsAndFollowsThenUnfollows() {
        UserProfileFragment profile = openSeller("taro", "ねこのぬいぐるみ");
        View page = profile.getView();
        // The seller's items load separately from the user, so one item title is awaited before
        // all visible text is collected for the checks below.
        AppHarness.waitFor("the user's items", () -> Screens.text(page, "コミック 1〜10巻") != null);
        String shown = AppHarness.visibleText(page);
        assertTrue(shown.contains("くろ") && shown.contains("本とぬいぐるみ。") && shown.contains("ねこのぬいぐるみ"));
        // A title that is not on this seller's list must be absent, showing the list holds only
        // this seller's items.
        assertFalse(shown.contains("声優ラジオ CD"));

        // The string signUp returns serves as the session for Screens.call, letting the test read
        // the same account's following list from the server directly.
        String taro = server.signUp("taro", "taro@example.com", "password1");
        TextView follow = (TextView) page.findViewById(R.id.user_profile_fragment_follow_button);
        assertEquals("フォローする", follow.getText().toString());
        // The label is awaited before the server is asked, so the server check reads the state
        // after the follow request.
        AppHarness.tap(follow);
        AppHarness.waitFor("following", () -> "フォロー中".equals(follow.getText().toString()));
        assertTrue(Screens.call(server, taro, "GET", "/users/me/following", null).contains("くろ"));
        // The second tap undoes the first, leaving no follow behind on the shared server.
        AppHarness.tap(follow);
        AppHarness.waitFor("not following", () -> "フォローする".equals(follow.getText().toString()));
        assertFalse(Screens.call(server, taro, "GET", "/users/me/following", null).contains("くろ"));
    }

    @Test
    public void ownProfileFromMyPageOffersNoFollowAndNoMenu() {
        AppHarness.pointAt(server);
        AppHarness.signIn(server, "sora");
        MainActivity main = AppHarness.startAgreed();
        // The fourth tab is My Page, and the user's own display name there opens their own
        // profile.
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Screens.tapText(main, "そら");
        UserProfileFragment profile = Screens.top(main, UserProfileFragment.class);
        AppHarness.waitFor("the user", () -> profile.user != null);
        // The loaded user must be the signed-in account, with id 2 in the server's data.
        assertEquals(2, profile.user.getId());
        // On one's own profile the follow button is taken out of the layout (GONE), while the menu
        // button is only hidden (INVISIBLE) and keeps its place in the bar.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.user_profile_fragment_follow_button).getVisibility());
        assertEquals(View.INVISIBLE, profile.getView().findViewById(R.id.navigation_bar_right_button).getVisibility());
    }

    @Test
    public void blockAndUnblockFromTheMenuAndWatchFromTheProfile() {
        UserProfileFragment profile = openSeller("jiro", "ねこのぬいぐるみ");
        MainActivity main = (MainActivity) profile.getActivity();
        String jiro = server.signUp("jiro", "jiro@example.com", "password1");

        // The right navigation button opens the menu; Screens.answer(true) confirms the dialog and
        // returns its message, which must be the block question.
        Screens.tapNavigationRight(main);
        Screens.choose("ブロックする");
        assertEquals("このユーザーをブロックしますか？", Screens.answer(true));
        AppHarness.waitFor("blocked", () -> profile.user.isBlocking());
        // User 3 is the profile's user; the server's JSON for that user, as seen by the signed-in
        // account, carries the blocking flag.
        assertTrue(Screens.call(server, jiro, "GET", "/users/3", null).contains("\"blocking\":true"));

        Screens.tapNavigationRight(main);
        // The menu's label follows the state: once blocked it offers unblocking, so choose is
        // called by that text.
        Screens.choose("ブロックを解除する");
        assertEquals("このユーザーのブロックを解除しますか？", Screens.answer(true));
        AppHarness.waitFor("unblocked", () -> !profile.user.isBlocking());
        assertTrue(Screens.call(server, jiro, "GET", "/users/3", null).contains("\"blocking\":false"));

        View page = profile.getView();
        // After the unblock the item list still works; its titles are awaited before the cell is
        // looked up.
        AppHarness.waitFor("the user's items", () -> Screens.text(page, "ねこのぬいぐるみ") != null);
        // The cell is the parent of the title view, so the favorite button taken from it belongs
        // to that item and not to another row.
        View cell = (View) Screens.text(page, "ねこのぬいぐるみ").getParent();
        AppHarness.tap(cell.findViewById(R.id.timeline_cell_2_item_view_favorite_button));
        AppHarness.waitFor("the watch", () -> Screens.call(server, jiro, "GET", "/users/me/watches", null).contains("ねこのぬいぐるみ"));
    }

    @Test
    public void ratingsFromTheItemPageFilterBySideAndValueAndOpenTheRater() {
        MainActivity main = openItem("saburo", "ねこのぬいぐるみ");
        // The rating cell of the deal user info block opens the seller's ratings list.
        AppHarness.tap(AppHarness.topFragment(main).getView().findViewById(R.id.deal_user_info_estimate_cell));
        EstimateListFragment ratings = Screens.top(main, EstimateListFragment.class);
        View page = ratings.getView();
        // Both ratings must show before the count is read; the total is 2.
        AppHarness.waitFor("the ratings", () -> Screens.text(page, "丁寧な梱包でした。") != null
                && Screens.text(page, "支払いが少し遅れました。") != null);
        assertEquals("2", ((TextView) page.findViewById(R.id.estimate_list_fragment_all_num)).getText().toString());

        // With the seller side chosen only the packing rating stays, counted as good 1 and normal
        // 0; the payment rating belongs to the other side.
        Screens.tapText(main, "出品者として");
        AppHarness.waitFor("the seller's ratings", () -> Screens.text(page, "支払いが少し遅れました。") == null
                && Screens.text(page, "丁寧な梱包でした。") != null);
        assertEquals("1", ((TextView) page.findViewById(R.id.estimate_list_fragment_good_num)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.estimate_list_fragment_normal_num)).getText().toString());

        Screens.tapText(main, "すべて");
        // Back on all sides, the normal value filter leaves only the payment rating, so that one
        // is the normal rating.
        AppHarness.tap(page.findViewById(R.id.estimate_list_fragment_value_normal));
        AppHarness.waitFor("the normal ratings", () -> Screens.text(page, "丁寧な梱包でした。") == null
                && Screens.text(page, "支払いが少し遅れました。") != null);

        // Tapping a rating's text opens the profile of whoever wrote it.
        Screens.tapText(main, "支払いが少し遅れました。");
        UserProfileFragment rater = Screens.top(main, UserProfileFragment.class);
        AppHarness.waitFor("the rater", () -> rater.user != null);
        assertEquals("そら", rater.user.getName());
    }
}
