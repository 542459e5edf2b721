/*
 * Gives the sell-screen tests their shared steps, done as a user would do them, on top of
 * Robolectric's shadows. waitFor underlies the rest: it advances the main looper clock in small
 * steps and sleeps real time so work answered on other threads can land, and the other helpers
 * wait through it before touching views. top finds the newest showing fragment of a type across
 * nested fragment managers, so callers look fragments up again after each change. The photo
 * helpers chain a slot tap, its popup menu, a built CameraActivity and the crop screen. The list
 * and dialog helpers drive ListSelectFragment chains and the latest shown dialog.
 */
package jp.norrato.product.otama.exhibit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.norrato.android.IdRes;
import jp.norrato.android.camera.CameraActivity;
import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.select.ListSelectFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the sell screen as a user works it (sell tab, photo slots, lists, dialogs). */
public final class SellScreen {

    /**
     * No instances; every member is static.
     */
    private SellScreen() {
    }

    /** Runs the main looper, moving its clock on, while the request threads answer, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 30-second limit is measured in real time, not looper time.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock on by 50 ms, running any delayed work that falls
            // due. The real 10 ms sleep gives request threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The newest fragment of the type on the activity, looking into child fragment managers too. */
    public static <T> T top(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        // Later matches replace earlier ones, and a match among a fragment's children replaces the
        // fragment itself. The result is therefore the last added and most deeply nested match, or
        // null when nothing matches.
        T found = null;
        List<Fragment> fragments = manager.getFragments();
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Null entries and fragments that are being removed or not added are skipped, so a
            // closing fragment is never returned.
            if (f == null || f.isRemoving() || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                found = child;
            }
        }
        return found;
    }

    /** Taps the sell tab and opens the screen it starts. */
    public static ExhibitActivity open(MainActivity main) {
        AppHarness.tap(main.findViewById(R.id.tab_button_2));
        // The sell tab starts the sell activity for a result; its intent is read back and used to
        // build that activity by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ExhibitActivity sell = Robolectric.buildActivity(ExhibitActivity.class, started.intent).setup().get();
        // Idling runs the work the new activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return sell;
    }

    /** Taps the photo slot at the position and picks the menu entry with this text. */
    public static void tapSlot(FragmentActivity activity, ExhibitFragment form, int position, int menuText) {
        RecyclerView pager = (RecyclerView) form.getView().findViewById(R.id.exhibit_item_image_pager);
        AppHarness.tap(pager.findViewHolderForAdapterPosition(position).itemView);
        // The slot menu is a popup whose content view is the ListView, and its items are compared
        // to the wanted text as strings.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String wanted = activity.getString(menuText);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (wanted.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no entry has the text, such as the camera entry while the camera feature is
        // off.
        throw new AssertionError("no menu entry " + wanted);
    }

    /** Presses the shutter of the camera screen the activity started and hands its result back. */
    public static void shoot(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The camera screen is built from the requested intent and its shutter is clicked. Its
        // result code and data are then fed back as the requesting activity's result.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.findViewById(IdRes.camutil_shutter_button).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Takes a photo with the camera into the slot and accepts the crop. */
    public static void takePhoto(FragmentActivity activity, ExhibitFragment form, int position) {
        // The slot menu offers the camera entry only with this feature set, as PhotoTest's first
        // test shows, so it is set before the slot is tapped.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tapSlot(activity, form, position, R.string.select_image_camera);
        shoot(activity);
        cropDone(activity);
        // The slot only holds a path once the cropped picture has been stored, so the wait follows
        // the crop tap.
        waitFor("the photo in slot " + position, () -> slot(form, position) != null);
    }

    /** The picture path in the slot, or null for an empty slot. */
    public static String slot(ExhibitFragment form, int position) {
        ExhibitImage image = form.pictureSlots.get(position);
        // isSet decides whether the slot counts as empty, not the path field.
        return image.isSet() ? image.path : null;
    }

    /** Waits for the crop screen's picture and taps done. */
    public static void cropDone(FragmentActivity activity) {
        // saveRequested must be set before done is tapped, so the tap does not come before the
        // crop screen has its picture.
        waitFor("the crop screen", () -> top(activity, CropFragment.class) != null && top(activity, CropFragment.class).saveRequested);
        CropFragment crop = top(activity, CropFragment.class);
        AppHarness.tap(crop.getView().findViewById(R.id.navigation_bar_right_button));
    }

    /**
     * setText replaces the text directly with no key events, while text watchers on the field
     * still see the change.
     */
    public static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the row, then in each list it opens the entry with the text ("" for the first). */
    public static void choose(FragmentActivity activity, int row, String... labels) {
        AppHarness.tap(activity.findViewById(row));
        // A one-element array, because the lambda below can read only effectively final locals. It
        // holds the list already handled, so each label waits for the next list to open.
        ListSelectFragment[] last = {null};
        for (String label : labels) {
            waitFor("the list for " + label, () -> top(activity, ListSelectFragment.class) != null
                    && top(activity, ListSelectFragment.class) != last[0] && top(activity, ListSelectFragment.class).adapter != null);
            ListSelectFragment list = top(activity, ListSelectFragment.class);
            last[0] = list;
            // Position 0 stays when no entry matches, which is how "" picks the first entry; with
            // several matches the last one wins.
            int position = 0;
            for (int i = 0; i < list.items.size(); i++) {
                if (label.equals(list.items.get(i).getDisplayString(activity))) {
                    position = i;
                }
            }
            // ListView positions count header views before the items, so their number is added.
            list.listView.performItemClick(null, position + list.listView.getHeaderViewsCount(), 0);
        }
        waitFor("the lists to close", () -> top(activity, ListSelectFragment.class) == null);
        // One second of looper time lets the form take the chosen values before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Fills every field of the form but the photos and the price. */
    public static void fillDetails(FragmentActivity activity, String name) {
        type(activity, R.id.exhibit_item_name_input, name);
        type(activity, R.id.include_edit_text_box, "イベントで買った缶バッジです。");
        // The category takes two lists: a group first, then an entry within it.
        choose(activity, R.id.exhibit_item_categoty_button, "グッズ", "缶バッジ");
        choose(activity, R.id.exhibit_item_quality_button, "新品・未使用");
        choose(activity, R.id.exhibit_item_delivery_cost_button, "送料込み（出品者負担）");
        choose(activity, R.id.exhibit_item_delivery_method_button, "ゆうパック");
        choose(activity, R.id.exhibit_item_delivery_from_button, "東京都");
        choose(activity, R.id.exhibit_item_delivery_delay_button, "1〜2日で発送");
    }

    /** The dialog showing now. */
    public static Dialog dialog() {
        // Only a dialog that is still showing counts, so one already dismissed is not returned.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the showing dialog's yes (or no) button. */
    public static void answer(boolean yes) {
        // The button is looked up by id inside the current dialog; the assert fails the test when
        // that dialog has no such button.
        View button = dialog().findViewById(yes ? IdRes.dialog_positive_button : IdRes.dialog_negative_button);
        assertNotNull(button);
        button.performClick();
        // Idling runs whatever the click posted, so callers see its effect straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
