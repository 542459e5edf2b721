/*
 * Shared test steps for the my-page tests: finding the screen on top of the current tab, waiting
 * with Robolectric's main looper clock running, tapping views and list rows, answering
 * MessageDialogs and reading the texts on screen. Every wait goes through waitFor, which moves the
 * looper clock forward at each poll, so posted and delayed work in the app runs while a condition
 * is polled. Every call of top records the activity, so a failed wait can report what the last
 * screen showed.
 */
package jp.norrato.product.otama.mypage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** Test steps of the my-page and settings tests: the screen on top of the tab, waiting, dialogs, texts. */
public final class Steps {

    /** The main screen the steps last worked on. */
    private static MainActivity last;

    private Steps() {
    }

    /** Waits while time on the main looper passes too (the app's delayed pushes and its 1 s push lock). */
    public static void waitFor(String what, BooleanSupplier condition) {
        try {
            AppHarness.waitFor(what, () -> {
                // Each poll moves the paused main looper forward 100 ms and runs what is due;
                // without this, delayed posts would never run and every wait would time out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            // The failure message gets every visible text of the last activity's window added; if
            // top was never called it gets an empty text instead.
            throw new AssertionError(e.getMessage() + "; shown: " + (last == null ? "" : text(last.getWindow().getDecorView())));
        }
    }

    /** The screen on top of the current tab: the last one pushed, or the tab's own screen. */
    public static Fragment top(MainActivity main) {
        last = main;
        // The tab's screen is the fragment tagged "MainActivity"; screens pushed on the tab live
        // in its child fragment manager under child_fragment.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        Fragment child = tab.getChildFragmentManager().findFragmentById(R.id.child_fragment);
        return child != null ? child : tab;
    }

    /** Waits until a screen of this class is on top of the tab and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForTop(MainActivity main, Class<T> type) {
        // The type must be on top and its view must already be created, so the caller can look up
        // views in it at once.
        waitFor(type.getSimpleName(), () -> type.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    /** Taps the view with this id on the screen on top. */
    public static void tap(MainActivity main, int id) {
        AppHarness.tap(top(main).getView().findViewById(id));
    }

    /** Taps the row of the list showing this text. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // The position comes from the row's view, so rows scrolled out of the first page are
        // handled the same way, as long as a child view exists for them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Runs the work posted by the click before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list showing this text, after waiting for it. */
    public static View row(ListView list, String text) {
        waitFor("a row " + text, () -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(ListView list, String text) {
        // Measuring and laying out the list first makes it create child views; find only searches
        // children that exist.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the list's rows, laid out on a tall screen. */
    public static String rows(ListView list) {
        // A fixed 480 by 4000 pixel size makes the list lay out as many rows as fit in 4000
        // pixels; rows below that are not seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return text(list);
    }

    /** A precondition sent straight to the API server stand-in as this user: the answer's body. */
    public static String send(ApiServer server, String user, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            // Each request signs the user up again and sends the value it returns as the cookie.
            c.setRequestProperty("Cookie", server.signUp(user, user + "@example.com", "password1"));
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // An error status fails the test with the server's error body, so a precondition
            // cannot fail without anyone seeing it.
            if (c.getResponseCode() >= 400) {
                throw new AssertionError(method + " " + path + ": " + new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the view down and lets go, as a user refreshing a list. */
    public static void pull(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // The pointer goes down near the top and moves 490 pixels down over 150 ms before it is
        // let go, a drag long enough to set off a pull to refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The navigation bar's right button (edit, settings) of the screen on top. */
    public static void tapRightButton(MainActivity main) {
        tap(main, R.id.navigation_bar_right_button);
    }

    /** Lets a second of the app's time pass (its delayed pushes), as a user who waits. */
    public static void pause() {
        // 1.1 s is just over the one second in which the app can push delayed screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The back key. */
    public static void back(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the entry showing this text in the pop-up menu on screen. */
    public static void choose(String text) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The popup window shown most recently must also still be showing, so a menu that was
        // closed earlier is not used.
        waitFor("a pop-up menu", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        ViewGroup menu = (ViewGroup) app.getLatestPopupWindow().getContentView();
        // The menu's list is taken to be the first child of the popup's content view.
        tapRow((ListView) menu.getChildAt(0), text);
    }

    /** The message dialog on screen, after waiting for it. */
    private static MessageDialog dialog() {
        waitFor("a dialog", () -> shownDialog() != null);
        return shownDialog();
    }

    private static MessageDialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the newest back, so when dialogs are stacked the topmost MessageDialog
        // that still shows is the one answered.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof MessageDialog && dialogs.get(i).isShowing()) {
                return (MessageDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Answers the dialog on screen with its first button (yes, close) and returns the text it showed. */
    public static String answerDialog() {
        MessageDialog dialog = dialog();
        String shown = text(dialog.getWindow().getDecorView());
        // Only the positive button is pressed; there is no step here for a negative answer.
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** Every text shown under the view, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so GONE or
        // INVISIBLE texts are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their texts are collected; every text
            // ends with a newline, which lets callers match a text that ends with a given word.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the screen on top of the tab. */
    public static String screen(MainActivity main) {
        return text(top(main).getView());
    }
}
