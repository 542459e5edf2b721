/*
 * Robolectric tests of the notifications tab and of the marks on the main screen. The server is
 * given one comment on mikan's item 101 and one buy request on item 102 before the tests run, and
 * both tests then sign in as mikan. The first test checks the to-do balloon and the tab's marks,
 * then opens the comment notification and checks both the read count on the server and the item
 * screen it opens; the second walks the trade and operator tabs.
 */
package jp.norrato.product.otama.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.item.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.ApiServer;

/** The notifications tab and the main screen's marks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Started once for the class; both tests read the same seeded notifications, and the first one
     * marks the comment as read.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        // Another user comments on one of mikan's items and asks to buy another.
        String sora = server.signUp("sora", "sora@example.com", "password1");
        Screens.call(server, sora, "POST", "/items/101/comments", "comment=" + "まだ買えますか");
        Screens.call(server, sora, "POST", "/items/102/buy", "");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainActivity start(String user) {
        // With no @Before in this class, each start points the app at this server itself.
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        return AppHarness.startAgreed();
    }

    /** The row of the list holding a notification of this type, or -1. */
    private static int row(ListView list, OtamaEnum.NotificationType type) {
        // Searches the adapter's items, not the child views, so a notification is found even when
        // its row has not been laid out.
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof Notification && ((Notification) row).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void marksOnTheMainScreenThenTheCommentNotificationIsReadAndOpensTheItem() {
        ShadowChoreographer.setPaused(true);  // frames only as the test's clock moves: the balloon's fade is seen on its way
        MainActivity main = start("mikan");
        AppHarness.waitFor("the to-do balloon", () -> main.findViewById(R.id.todo_balloon).getVisibility() == View.VISIBLE);
        // The balloon counts one pending to-do.
        assertEquals("1", ((TextView) main.findViewById(R.id.todo_balloon_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_notification_mark).getVisibility());

        AppHarness.tap(main.findViewById(R.id.tab_button_3));
        // The tab is the fragment in the activity's container, and the test waits until its view
        // exists before looking up the list.
        AppHarness.waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        NotificationFragment tab = (NotificationFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) tab.youView.findViewById(R.id.notification_fragment_listview);
        AppHarness.waitFor("the notifications for you", () -> row(list, OtamaEnum.NotificationType.MY_ITEM_COMMENTED) >= 0);
        // The "you" tab being open hides its own mark, while the trade tab keeps its mark for the
        // unread buy request.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.notification_fragment_tab_you_mark).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.notification_fragment_tab_deal_mark).getVisibility());

        // Signs mikan up again to get a cookie for asking the server directly.
        String mikan = server.signUp("mikan", "mikan@example.com", "password1");
        int comment = row(list, OtamaEnum.NotificationType.MY_ITEM_COMMENTED);
        // The adapter position is turned into a child index by taking away the first visible
        // position; the position also serves as the id.
        list.performItemClick(list.getChildAt(comment - list.getFirstVisiblePosition()), comment, comment);
        // Reading the notification must reach the server: its unread count for "you" must drop to
        // 0.
        AppHarness.waitFor("read on the server", () -> Screens.call(server, mikan, "GET",
                "/users/me/notifications/unread_count", null).contains("\"for_you\":0"));
        ItemDetailFragment detail = Screens.top(main, ItemDetailFragment.class);
        AppHarness.waitFor("the item", () -> detail.item != null);
        // The comment notification opens the item it was about, item 101.
        assertEquals(101, detail.item.getItemId());
    }

    @Test
    public void tradeTabListsTheToDoAndOperatorTabTheNotices() {
        MainActivity main = start("mikan");
        AppHarness.tap(main.findViewById(R.id.tab_button_3));
        Screens.tapText(main, "取引");
        Screens.tapText(main, "アクスタ 主人公");
        BuyRequestsFragment requests = Screens.top(main, BuyRequestsFragment.class);
        // The buy request's to-do opens the buy requests of item 102, passed as the item_id
        // argument.
        assertTrue(requests.getArguments().getLong("item_id") == 102);

        // Back returns to the notifications tab so that the operator tab can be opened.
        main.onBackPressed();
        Screens.tapText(main, "運営から");
        Screens.tapText(main, "ようこそ");
        NotificationDetailFragment notice = Screens.top(main, NotificationDetailFragment.class);
        assertTrue(AppHarness.visibleText(notice.getView()).contains("出品は写真を撮って価格を決めるだけです。"));
    }
}
