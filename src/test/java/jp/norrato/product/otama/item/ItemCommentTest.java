package jp.norrato.product.otama.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.view.BalloonMessageOwnerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** Comments on an item, from the item page's comment button, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemCommentTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Points the app at the server and signs in, then waits for the item page before tapping the
     * comment button, because that button lives on the item page; returns once the comment
     * screen's view exists.
     */
    private static ItemCommentFragment openComments(String user, String itemName) {
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        MainActivity main = AppHarness.startAgreed();
        Screens.tapText(main, itemName);
        Screens.top(main, ItemDetailFragment.class);
        Screens.tapText(main, "コメントする");
        return Screens.top(main, ItemCommentFragment.class);
    }

    private static void send(ItemCommentFragment comments, String text) {
        ((EditText) comments.getView().findViewById(R.id.message_fragment_send_layout_edit_text)).setText(text);
        comments.getView().findViewById(R.id.message_fragment_send_button).performClick();
    }

    /** The list position of the comment with this text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows that are not an ItemMessage are skipped, so only comments can match.
            if (row instanceof ItemMessage && text.equals(((ItemMessage) row).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    /** A long press on the row, as the list hands it on. */
    private static void longPress(ListView list, int position) {
        // getChildAt indexes only the visible children, so the list position is offset by the
        // first visible one: position 5 with position 3 at the top is child 2. The position is
        // also passed as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()),
                position, position);
    }

    @Test
    public void buyerPostsAfterAnEmptyTryAndReportsFromTheCommentMenu() throws Exception {
        ItemCommentFragment comments = openComments("jiro", "同人誌 2冊");
        send(comments, "   ");
        // A blank comment is not posted, so the count stays at 0.
        assertEquals(0, comments.item.getCommentCount());
        Thread.sleep(3100);  // the screen takes one send in three seconds, an empty one too

        send(comments, "送料はいくらですか");
        ListView list = comments.messageList;
        AppHarness.waitFor("the posted comment", () -> row(list, "送料はいくらですか") >= 0);
        // A second account's session reads the server's copy of item 108's comments, independent
        // of the app's list.
        assertTrue(Screens.call(server, server.signUp("sora", "sora@example.com", "password1"), "GET",
                "/items/108/comments", null).contains("送料はいくらですか"));
        int own = row(list, "送料はいくらですか");
        // The poster's own comment is drawn with the owner balloon view.
        assertTrue(list.getChildAt(own - list.getFirstVisiblePosition()) instanceof BalloonMessageOwnerView);

        longPress(list, own);
        Screens.choose("通報する");
        MainActivity main = (MainActivity) comments.getActivity();
        ReportFragment report = Screens.top(main, ReportFragment.class);
        // The report screen names the item that the comment belongs to.
        assertTrue(AppHarness.visibleText(report.getView()).contains("同人誌 2冊"));
    }

    @Test
    public void sellerDeletesOwnComment() {
        ItemCommentFragment comments = openComments("kuro", "ねこのぬいぐるみ");
        send(comments, "値下げできます");
        ListView list = comments.messageList;
        AppHarness.waitFor("the posted comment", () -> row(list, "値下げできます") >= 0);
        int own = row(list, "値下げできます");
        longPress(list, own);
        Screens.choose("削除");
        Screens.answer(true);
        // The row must leave the app's list before the server is checked below.
        AppHarness.waitFor("the comment gone", () -> row(list, "値下げできます") < 0);
        assertFalse(Screens.call(server, server.signUp("kuro", "kuro@example.com", "password1"), "GET",
                "/items/106/comments", null).contains("値下げできます"));
    }
}
