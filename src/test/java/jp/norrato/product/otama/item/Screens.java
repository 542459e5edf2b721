/*
 * Gives the item tests a small set of steps over Robolectric: find shown text, tap it, wait for a
 * screen type, answer dialogs, choose popup menu entries and make raw HTTP calls as another user.
 * Actions wait through AppHarness.waitFor before touching views and idle the main looper
 * afterwards, so work posted by a click has run by the time they return. The view searches are
 * depth-first and stop at the first match.
 */
package jp.norrato.product.otama.item;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.norrato.android.IdRes;
import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;

import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Test helper for the item, profile and notification screens: finds what the screen shows, answers
 * the app's dialogs and menus, and lets another user act on the server stand-in over HTTP.
 */
public final class Screens {

    private Screens() {
    }

    /** The first shown view under root whose text is exactly this, or null. */
    public static TextView text(View root, String text) {
        // A hidden view hides its whole subtree, so invisible text is never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the main screen shows the text, then taps it (the touch goes to the first clickable view holding it). */
    public static void tapText(MainActivity main, String text) {
        AppHarness.waitFor("\"" + text + "\" on screen", () -> text(main.getWindow().getDecorView(), text) != null);
        View view = text(main.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor. Rows of an AdapterView reach their listener
        // through the list, not through their own click, so if a list is met first the row is
        // clicked through it at its position.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                AppHarness.tap(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Lets work posted by the item click run before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = (View) view.getParent();
        }
        // Taps either the first clickable view on the path or, if there is none, the topmost
        // ancestor reached.
        AppHarness.tap(view);
    }

    /** Waits for the current tab's top screen to be of this kind and its view to be made. */
    public static <T> T top(MainActivity main, Class<T> kind) {
        // Both the kind and a made view are required, since a fragment can be on top before its
        // view exists.
        AppHarness.waitFor(kind.getSimpleName(), () -> kind.isInstance(AppHarness.topFragment(main))
                && AppHarness.topFragment(main).getView() != null);
        return kind.cast(AppHarness.topFragment(main));
    }

    /** Taps the right button of the top screen's navigation bar. */
    public static void tapNavigationRight(MainActivity main) {
        AppHarness.tap(AppHarness.topFragment(main).getView().findViewById(R.id.navigation_bar_right_button));
    }

    /** Answers the dialog the app shows last: its positive or its negative button. */
    public static String answer(boolean yes) {
        AppHarness.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The message is read before the click, because clicking a button dismisses the dialog.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_message)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(yes ? IdRes.dialog_positive_button : IdRes.dialog_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Chooses the entry with this label in the popup menu the app shows last. */
    public static void choose(String label) {
        AppHarness.waitFor("a menu", () -> menu() != null);
        ListView list = menu();
        for (int i = 0; i < list.getCount(); i++) {
            // Entries are compared with equals, so the adapter's items must be the label strings
            // themselves.
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing entry fails the test with the label in the message.
        throw new AssertionError("no menu entry " + label);
    }

    /** The list of the last popup window shown, or null. */
    private static ListView menu() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Runs from the end of the name array and takes the last listed window that is a popup
        // holding a list; the class-name test skips dialogs and the activity window.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
            ListView list = root instanceof ViewGroup ? list(root) : null;
            if (list != null && root.getClass().getName().contains("PopupDecorView")) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ListView; returns null when the tree holds none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another user's call on the server stand-in (the session cookie from ApiServer.signUp); returns the answer. */
    public static String call(ApiServer server, String cookie, String method, String path, String form) {
        try {
            // The path is appended to the server's base URL, for example "/items/107".
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Cookie", cookie);
            // When a form is given, it is sent unchanged as the request body in UTF-8 bytes.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Responses with status 400 or above are read from the error stream, so callers can
            // inspect error bodies such as item 107's not-found answer.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Any I/O failure fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }
}
