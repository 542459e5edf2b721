/*
 * Edits an existing listing's pictures from its item page, then checks the stub server's record of
 * the item. The test reads item 101's pictures straight over HTTP, signs in, opens the item from
 * the timeline and picks the edit entry of the item page's menu. On the edit form it deletes the
 * first picture through its preview, adds a camera photo and drags it to the front. The helpers
 * find a shown text view by its exact text, climb to its clickable ancestor, fetch an item as
 * JSON, and build the long-press and drag touch sequence that reorders the picture pager.
 */
package jp.norrato.product.otama.exhibit;

import static jp.norrato.product.otama.exhibit.SellScreen.top;
import static jp.norrato.product.otama.exhibit.SellScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.StartTest;
import jp.norrato.product.otama.item.ItemDetailFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EditListingTest {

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
        AppHarness.pointAt(server);
    }

    @Test
    public void theSellerDeletesAddsAndReordersPicturesFromTheItemPage() throws Exception {
        JsonArray before = item(101).getAsJsonArray("pictures");
        // The ids are read before any change so the final checks can tell the old pictures from
        // the new one.
        long firstId = before.get(0).getAsJsonObject().get("id").getAsLong();
        long secondId = before.get(1).getAsJsonObject().get("id").getAsLong();
        AppHarness.signIn(server, "mikan");
        MainActivity main = AppHarness.startAgreed();
        waitFor("the timeline", () -> StartTest.visibleText(main.findViewById(android.R.id.content)).contains("アニメ缶バッジ 5個セット"));
        // The matching text view may have no listener itself, so clickable climbs to the ancestor
        // that handles the tap.
        AppHarness.tap(clickable(find(main.findViewById(android.R.id.content), "アニメ缶バッジ 5個セット")));
        waitFor("the item page", () -> top(main, ItemDetailFragment.class) != null && top(main, ItemDetailFragment.class).item != null);
        ItemDetailFragment detail = top(main, ItemDetailFragment.class);
        AppHarness.tap(detail.getView().findViewById(R.id.navigation_bar_right_button));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) ((ViewGroup) menu).getChildAt(0)).performItemClick(null, 0, 0);
        waitFor("the edit form", () -> top(main, ExhibitFragment.class) != null && top(main, ExhibitFragment.class).getView() != null);
        ExhibitFragment form = top(main, ExhibitFragment.class);
        // Existing pictures load into slots as paths ending in /pictures/<id>.jpg, so slot 1 holds
        // the second picture before any change.
        String kept = SellScreen.slot(form, 1);
        assertTrue(kept.endsWith("/pictures/" + secondId + ".jpg"));

        // The first picture is deleted from its preview, a photo is added and dragged to the front.
        AppHarness.tap(pager(form).findViewHolderForAdapterPosition(0).itemView);
        waitFor("the preview", () -> top(main, ImagePreviewFragment.class) != null && top(main, ImagePreviewFragment.class).getView() != null);
        AppHarness.tap(top(main, ImagePreviewFragment.class).getView().findViewById(R.id.preview_trash_icon));
        SellScreen.answer(true);
        // Deleting slot 0 moves the kept picture up into it. The wait compares paths because the
        // removal lands only after the dialog is answered.
        waitFor("the deletion", () -> kept.equals(SellScreen.slot(form, 0)));
        SellScreen.takePhoto(main, form, 1);
        String added = SellScreen.slot(form, 1);
        // Dragging the new photo from slot 1 onto slot 0 swaps the two, as the next assertions
        // show.
        drag(pager(form), 1, 0);
        assertEquals(added, SellScreen.slot(form, 0));
        assertEquals(kept, SellScreen.slot(form, 1));

        // Confirming asks once more; after yes the form closes once the edit has gone through.
        AppHarness.tap(form.getView().findViewById(R.id.exhibit_confirm_button));
        SellScreen.answer(true);
        waitFor("the edit to finish", () -> top(main, ExhibitFragment.class) == null);
        JsonArray pictures = item(101).getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        // Two pictures remain: first the new photo, with a fresh id that matches neither old one,
        // then the kept second picture with its id unchanged.
        assertNotEquals(firstId, pictures.get(0).getAsJsonObject().get("id").getAsLong());
        assertNotEquals(secondId, pictures.get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(secondId, pictures.get(1).getAsJsonObject().get("id").getAsLong());
    }

    private static JsonObject item(long id) throws Exception {
        // Reads the stub server's /items/<id> answer directly over HTTP and parses it with Gson;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(server.url() + "/items/" + id).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static RecyclerView pager(ExhibitFragment form) {
        return (RecyclerView) form.getView().findViewById(R.id.exhibit_item_image_pager);
    }

    /**
     * Long-presses the picture at from and drags it just past the left edge of the one at to, as a
     * finger would (short of the list's own edge, where the list would scroll on its own).
     */
    private static void drag(RecyclerView list, int from, int to) {
        // Scrolling to the start and giving layout 100 ms makes both view holders exist;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View start = list.findViewHolderForAdapterPosition(from).itemView;
        View end = list.findViewHolderForAdapterPosition(to).itemView;
        float x = start.getLeft() + start.getWidth() / 2f, y = start.getTop() + start.getHeight() / 2f;
        // toX moves the finger by the gap between the two cells' left edges, plus 5 more pixels
        // left. With start at left 300, end at left 0 and width 300, x is 450 and toX is 450 + 0 -
        // 5 - 300 = 145.
        float toX = x + end.getLeft() - 5 - start.getLeft();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the down event past the long-press timeout, with the looper clock moved on, is
        // what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves, each followed by 20 ms of looper time, let the list follow the finger and
        // reorder as it passes over the target.
        for (int step = 1; step <= 10; step++) {
            float at = x + (toX - x) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // The half second lets the drop and its animations settle before the slots are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static TextView find(View view, String text) {
        // Only shown views count, so matching text in a hidden view is skipped. The search is
        // depth-first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Expects some ancestor to have a click listener, since each parent is cast to View as it
        // climbs.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
