/*
 * Robolectric tests of the my-page tab, each starting the app as one user of the test API server's
 * start-up data and walking from the my-page screen into a list or the settings. Some tests first
 * change that user's data by sending requests straight to the server through Steps.send, so the
 * screens must show data the app did not create itself. Every test then opens the tab through
 * myPageAs and reads the screen only through Steps, which waits while the main looper's clock
 * moves on.
 */
package jp.norrato.product.otama.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.mypage.list.BuyItemListFragment;
import jp.norrato.product.otama.mypage.list.CommentedItemListFragment;
import jp.norrato.product.otama.mypage.list.FollowUserListFragment;
import jp.norrato.product.otama.mypage.list.SellItemListFragment;
import jp.norrato.product.otama.mypage.list.WatchListFragment;
import jp.norrato.product.otama.setting.SettingFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The my-page tab and its lists, against the API server stand-in's start-up data. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * Started once for the whole class, so data sent by one test stays on the server for the tests
     * after it.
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

    @Before
    public void pointAtServer() {
        // Runs before every test, so each new MainActivity talks to this class's server.
        AppHarness.pointAt(server);
    }

    private static MainActivity myPageAs(String name) {
        // The user is signed in before the activity starts, and the fourth tab button is tapped
        // only after that.
        AppHarness.signIn(server, name);
        MainActivity main = AppHarness.startAgreed();
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Steps.waitForTop(main, MyPageFragment.class);
        return main;
    }

    private static ListView list(MainActivity main, int id) {
        // Looks the list up in the screen on top of the tab, so it must be called after the
        // matching waitForTop.
        return Steps.top(main).getView().findViewById(id);
    }

    @Test
    public void myPageShowsTheProfilePointsSalesAndBannerAndItsGearOpensTheSettings() {
        MainActivity main = myPageAs("mikan");
        // The profile arrives after the screen shows, so the test waits for the points before the
        // name, sales and banner are asserted without waiting.
        Steps.waitFor("the points", () -> Steps.screen(main).contains("500pt"));
        assertTrue(Steps.screen(main).contains("みかん"));
        assertEquals("0円", ((TextView) main.findViewById(R.id.mypage_fragment_current_sales_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mypage_fragment_reward_offer_list).getVisibility());
        Steps.tapRightButton(main);
        Steps.waitForTop(main, SettingFragment.class);
    }

    @Test
    public void theSellListShowsTheSellersItemsOnSaleAndNothingFinished() {
        MainActivity main = myPageAs("sora");
        Steps.tap(main, R.id.mypage_fragment_sell_item_list);
        Steps.waitForTop(main, SellItemListFragment.class);
        ListView items = list(main, R.id.sell_item_list_fragment_list);
        // The first row is waited for; after that the second row is read at once, since both come
        // in the same answer.
        Steps.waitFor("her items", () -> Steps.rows(items).contains("ゲームソフト RPG"));
        assertTrue(Steps.rows(items).contains("同人誌 2冊"));
        Steps.tap(main, R.id.sell_item_list_fragment_finish);
        // The same ListView is kept; switching to the finished tab refills it, and the wait lasts
        // until the on-sale item has gone.
        Steps.waitFor("the finished tab", () -> !Steps.rows(items).contains("同人誌 2冊"));
    }

    @Test
    public void theBuyListShowsTheItemTheUserAskedToBuy() {
        // The buy request is made on the server before the app starts, so the list gets it on its
        // first load.
        Steps.send(server, "nao", "POST", "/items/103/buy", "price=2500");
        MainActivity main = myPageAs("nao");
        Steps.tap(main, R.id.mypage_fragment_buy_item_list);
        Steps.waitForTop(main, BuyItemListFragment.class);
        Steps.waitFor("the requested item", () -> Steps.rows(list(main, R.id.buy_item_list_fragment_list)).contains("ゲームソフト RPG"));
    }

    @Test
    public void aWatchedItemIsRemovedInEditModeAndPullingShowsANewWatch() {
        // Two items are watched so that, after one is deleted, the other can show that only the
        // checked row was removed.
        Steps.send(server, "yui", "POST", "/users/me/watches", "item_id=104");
        Steps.send(server, "yui", "POST", "/users/me/watches", "item_id=105");
        MainActivity main = myPageAs("yui");
        Steps.tap(main, R.id.mypage_fragment_watch_list);
        Steps.waitForTop(main, WatchListFragment.class);
        ListView items = list(main, R.id.watch_list_fragment_list);
        Steps.waitFor("the watched items", () -> Steps.rows(items).contains("コミック 1〜10巻"));
        // The right button switches the list into edit mode, where tapping a row checks it for the
        // delete button.
        Steps.tapRightButton(main);
        Steps.tapRow(items, "アイドル ライブDVD");
        Steps.tap(main, R.id.watchitem_list_fragment_delete_button);
        Steps.waitFor("the item removed", () -> !Steps.rows(items).contains("アイドル ライブDVD"));
        assertTrue(Steps.rows(items).contains("コミック 1〜10巻"));

        // This watch is added after the list has loaded, so it can only show up if the pull below
        // reloads the list.
        Steps.send(server, "yui", "POST", "/users/me/watches", "item_id=106");
        Steps.pull(Steps.top(main).getView().findViewById(R.id.sell_item_list_fragment_pull_to_refresh_view));
        Steps.waitFor("the new watch", () -> Steps.rows(items).contains("ねこのぬいぐるみ"));
    }

    @Test
    public void theCommentedListShowsTheItemTheUserCommentedOn() {
        Steps.send(server, "rio", "POST", "/items/106/comments", "comment=まだありますか");
        MainActivity main = myPageAs("rio");
        Steps.tap(main, R.id.mypage_fragment_commented_item_list);
        Steps.waitForTop(main, CommentedItemListFragment.class);
        Steps.waitFor("the item", () -> Steps.rows(list(main, R.id.commented_item_list_fragment_list)).contains("ねこのぬいぐるみ"));
    }

    @Test
    public void theFollowListPagesOnAndUnfollowsTheCheckedUserAfterTheConfirm() {
        // Thirty followed users are more than the first page, so the list has to load a second
        // page for fan1 to show.
        for (int i = 1; i <= 30; i++) {
            // The GET signs the fan up through send and gives back the fan's own profile as JSON,
            // which holds the id to follow.
            String fan = Steps.send(server, "fan" + i, "GET", "/users/me", null);
            Steps.send(server, "kei", "POST", "/users/me/follow", "user_id=" + JsonParser.parseString(fan).getAsJsonObject().get("id"));
        }
        Steps.send(server, "kei", "POST", "/users/me/follow", "user_id=2");
        MainActivity main = myPageAs("kei");
        Steps.tap(main, R.id.mypage_fragment_follow_user_list);
        Steps.waitForTop(main, FollowUserListFragment.class);
        ListView users = list(main, R.id.follow_user_list_fragment_list);
        Steps.waitFor("the first page", () -> Steps.rows(users).contains("fan30"));
        // The trailing newline matches only a row text that ends with fan1, so fan10 to fan19 and
        // fan30 do not count.
        Steps.waitFor("the next page", () -> Steps.rows(users).contains("fan1\n"));
        Steps.tapRightButton(main);
        Steps.tapRow(users, "そら");
        Steps.tap(main, R.id.follow_user_list_fragment_delete_button);
        // The unfollow is done only after the confirm dialog is answered, so the row must not
        // vanish before this step.
        Steps.answerDialog();
        Steps.waitFor("the list without her", () -> !Steps.rows(users).contains("そら"));
        // The server is asked too, so the test checks that the unfollow was sent and not only that
        // the row was hidden.
        assertFalse(Steps.send(server, "kei", "GET", "/users/me/following", null).contains("そら"));
    }
}
