/*
 * Test helpers that set a trade's preconditions over plain HTTP, start and walk the app under
 * Robolectric, and read what is on screen. Server helpers build on each other: list, then
 * requested, then accepted, then paid. Each call signs the user in again for a session cookie, and
 * call turns any failure into an AssertionError. App helpers start from start and openItem and end
 * in openDeal. They depend on settle and until advancing the main looper's clock so that delayed
 * posts and background answers come in. The view helpers search only visible views, depth first.
 */
package jp.norrato.product.otama.deal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;

import jp.norrato.android.IdRes;
import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.SplashScreenActivity;
import jp.norrato.product.otama.timeline.TimelineCellItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Steps of a trade between two users for the buying and deal tests: preconditions straight
 * through the server, the app started and walked as a user would, and what the screen shows.
 */
public final class Trades {

    /**
     * Only static helpers; no instances.
     */
    private Trades() {
    }

    // ---- the server, for preconditions and checks ----

    /** The user's session cookie (signing up on first use), for calls straight to the server. */
    public static String cookie(ApiServer server, String user) {
        // signUp runs on every call with a fixed password and an email built from the name, and
        // what it returns is used as the Cookie header.
        return server.signUp(user, user + "@example.com", "password1");
    }

    /** Lists an item as the seller (create, one picture, commit); its id. {@code more} ("&k=v...") sets other fields. */
    public static long list(ApiServer server, String seller, String name, long price, String more) {
        String c = cookie(server, seller);
        // the server takes a field's first value: the given ones come before the defaults
        long id = form(server, c, "POST", "/items", "name=" + name + more + "&description=test&category_id=11&price=" + price
                + "&delivery_method=1&delivery_cost_type=0&delivery_delay_type=0&quality=0&seller_prefecture=13")
                .get("id").getAsLong();
        // This multipart body is written by hand: boundary "b" and one part named picture, holding
        // the single byte x as a.jpg.
        String part = "--b\r\nContent-Disposition: form-data; name=\"picture\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nx\r\n--b--\r\n";
        call(server, c, "POST", "/items/" + id + "/pictures", "multipart/form-data; boundary=b", part.getBytes(StandardCharsets.UTF_8));
        // Commit sends no body and no content type, because call writes nothing for an empty
        // array.
        call(server, c, "POST", "/items/" + id + "/commit", null, new byte[0]);
        return id;
    }

    /** Gives the user a delivery address on the server. */
    public static void address(ApiServer server, String user) {
        // address2 is sent empty, and the phone number is the same one PaymentTest types into its
        // form.
        form(server, cookie(server, user), "PUT", "/users/me/delivery_info", "family_name=山田&first_name=花子&zip_code=1000001"
                + "&prefecture_code=13&address1=千代田区千代田1-1&address2=&phone_number=0312345678");
    }

    /** Lists an item (with the other fields of {@link #list}); the buyer (with an address) asks for it; its id. */
    public static long requested(ApiServer server, String seller, String buyer, String name, long price, String more) {
        long id = list(server, seller, name, price, more);
        address(server, buyer);
        // The buyer asks for the item at its listed price.
        form(server, cookie(server, buyer), "POST", "/items/" + id + "/buy", "price=" + price);
        return id;
    }

    /** As {@link #requested}, and the seller accepts: the deal waits for the buyer's payment. */
    public static long accepted(ApiServer server, String seller, String buyer, String name, long price, String more) {
        long id = requested(server, seller, buyer, name, price, more);
        // The request is accepted by the buyer's user id, which is looked up by signing in as the
        // buyer.
        form(server, cookie(server, seller), "PUT", "/items/" + id + "/buy_requests/" + userId(server, buyer), "accept=true");
        return id;
    }

    /** As {@link #accepted}, and paid at a convenience store (the billing stand-in told so). */
    public static long paid(ApiServer server, String seller, String buyer, String name, long price, String more) {
        long id = accepted(server, seller, buyer, name, price, more);
        // The payment is made by convenience store with no points, and completePayment then marks
        // it paid on the server.
        form(server, cookie(server, buyer), "PUT", "/items/" + id + "/payment", "payment_method=2&convenience_type=1&point=0");
        server.completePayment(id);
        return id;
    }

    public static long userId(ApiServer server, String user) {
        // /users/me answers for whoever the cookie belongs to.
        return get(server, user, "/users/me").get("id").getAsLong();
    }

    /** The server's answer to a GET as the user. */
    public static JsonObject get(ApiServer server, String user, String path) {
        // An empty body means call sends a plain GET with no content type.
        return call(server, cookie(server, user), "GET", path, null, new byte[0]);
    }

    /** Sends a form to the server as the session. */
    public static JsonObject form(ApiServer server, String cookie, String method, String path, String body) {
        return call(server, cookie, method, path, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject call(ApiServer server, String cookie, String method, String path, String type, byte[] body) {
        try {
            // Every call opens a new connection and sends the session cookie.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Cookie", cookie);
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            // An empty body is not written, because HttpURLConnection would turn a GET into a POST
            // once output is enabled.
            if (body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            // Answers of 400 or above are read from the error stream and thrown with the method,
            // path and body, so a failed precondition names its call.
            boolean ok = c.getResponseCode() < 400;
            try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!ok) {
                    throw new AssertionError(method + " " + path + ": " + text);
                }
                // The answer must be a JSON object; an array or an empty body fails to parse.
                return JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            // Network errors become assertion failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    // ---- the app, walked as a user would ----

    /** Signs in as the user and starts the app from its launcher (agreeing to the terms the first time). */
    public static MainActivity start(ApiServer server, String user) {
        // The app is pointed at this server and signed in before any activity is built.
        AppHarness.pointAt(server);
        AppHarness.signIn(server, user);
        // setup takes the splash activity through create, start and resume.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View agree = splash.findViewById(R.id.splash_screen_agree_button);
        // The agree button exists only while the terms are still unagreed; otherwise findViewById
        // returns null.
        if (agree != null) {
            agree.performClick();
        }
        // Robolectric records started intents without launching them, so the splash's next intent
        // is used to build the main activity by hand.
        return Robolectric.buildActivity(MainActivity.class, AppHarness.nextStarted(splash)).setup().get();
    }

    /** Starts the app as the user, taps the item on the timeline and waits for its page. */
    public static MainActivity openItem(ApiServer server, String user, String name) {
        MainActivity main = start(server, user);
        View root = main.findViewById(android.R.id.content);
        // While the timeline loads, a cell may have no item yet, so null items are skipped.
        Predicate<TimelineCellItemView> named = c -> c.getItem() != null && name.equals(c.getItem().getName());
        until(name + " on the timeline", () -> find(root, TimelineCellItemView.class, named) != null);
        // The tap goes to the name view inside the matching cell.
        AppHarness.tap(find(root, TimelineCellItemView.class, named).findViewById(R.id.timeline_cell_2_item_view_name));
        settle();
        // the description ("test", as listed here) shows once the item has been fetched and bound
        until("the item page", () -> main.findViewById(R.id.item_fragment_action_button) != null
                && text(screen(main), "test") != null);
        return main;
    }

    /** Opens the item's deal as the user: the item page's trade button starts the deal screen. */
    public static ActivityController<DealActivity> openDeal(ApiServer server, String user, String name) {
        MainActivity main = openItem(server, user, name);
        AppHarness.tap(main.findViewById(R.id.item_fragment_action_button));
        settle();
        // As with the splash, the deal activity the trade button started is built from its
        // recorded intent.
        ActivityController<DealActivity> deal = Robolectric.buildActivity(DealActivity.class, AppHarness.nextStarted(main)).setup();
        // The to-do text appears once the deal has loaded, and settle then runs its remaining
        // delayed steps.
        until("the deal screen", () -> deal.get().findViewById(R.id.deal_todo_todo_text) != null);
        settle();
        return deal;
    }

    /** Waits for the condition while the request threads answer and the app's delayed steps come due. */
    public static void until(String what, java.util.function.BooleanSupplier condition) {
        // The deadline is 20 seconds of real time, and the failure message names what was awaited.
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock 200 ms so that posted delays come due, then sleeps
            // 20 ms of real time so request threads can finish and post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the app posted for later (its pushes wait 100 ms, its transition lock 1 s) and the answers that came. */
    public static void settle() {
        // Three rounds of 1,100 ms on the clock each pass the 1 s transition lock. The 100 ms real
        // sleeps let answers arrive, and the final idle runs what they posted.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment on top: the current tab's last pushed child, or the activity's content fragment. */
    public static Fragment top(FragmentActivity activity) {
        // Activities without the tab container keep their fragment under otama_content.
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (tab == null) {
            return activity.getSupportFragmentManager().findFragmentById(R.id.otama_content);
        }
        // Within a tab, pushed screens live in its child manager; with none pushed, the tab itself
        // is on top.
        Fragment child = tab.getChildFragmentManager().findFragmentById(R.id.child_fragment);
        return child != null ? child : tab;
    }

    /** The view of the fragment on top. */
    public static View screen(FragmentActivity activity) {
        return top(activity).getView();
    }

    /** The first visible view under root, depth first, of the type that passes the test. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // A hidden or gone view hides its whole subtree, so hidden views are never returned even
        // when their ids match.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The cast is checked by isInstance before the predicate sees it.
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in index order and the first match wins.
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view of this id under root. */
    public static View view(View root, int id) {
        // Unlike findViewById, this skips hidden views with the same id.
        return find(root, View.class, v -> v.getId() == id);
    }

    /** Types into the visible text field of this id under root. */
    public static void type(View root, int id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    /** The visible text view showing exactly this text. */
    public static TextView text(View root, String text) {
        // contentEquals compares the whole shown text, so a longer text containing it does not
        // match.
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /** Every visible text under the view, one a line. */
    public static String shown(View root) {
        StringBuilder out = new StringBuilder();
        // A hidden root adds nothing, and neither does anything under it.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            // Buttons and edit fields are TextViews too, so labels and typed text are included,
            // each followed by a newline.
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The view itself or its nearest parent that takes taps (a list row). */
    public static View tappable(View v) {
        // The climb stops at a view with click listeners or at the top view, whose parent is not a
        // View.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it counts only while showing.
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog on screen, or "" without one. */
    public static String dialogText() {
        Dialog d = dialog();
        // The decor view holds the title, the message and the buttons' labels.
        return d == null ? "" : shown(d.getWindow().getDecorView());
    }

    /** Answers the dialog on screen with its positive or its negative button. */
    public static void answer(boolean yes) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog on screen");
        }
        // The buttons are found by the IdRes ids. Only one idle follows, so delayed steps and
        // network answers still need settle or until.
        d.findViewById(yes ? IdRes.dialog_positive_button : IdRes.dialog_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry showing this text in the popup menu on screen. */
    public static void choose(String entry) {
        // The application's latest popup is used, whichever activity opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no menu on screen");
        }
        // The first visible list in the popup is the menu.
        pick(find(popup.getContentView(), ListView.class, v -> true), entry);
    }

    /** Taps the row of the list that shows this text. */
    public static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so the text is
            // matched on that row and not on the one on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, text) != null) {
                // performItemClick runs the list's item listener with the row's position and
                // adapter id.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching row among the adapter's items is a test failure.
        throw new AssertionError("no row " + text);
    }

    /** Picks the row showing this text in the list picker on top. */
    public static void pickFrom(FragmentActivity activity, String text) {
        // The picker's list must be on the top screen, and settle lets the picker close and the
        // choice apply.
        pick((ListView) screen(activity).findViewById(R.id.list_select_listview), text);
        settle();
    }
}
