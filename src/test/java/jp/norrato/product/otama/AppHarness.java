/*
 * Static helpers shared by the app-level tests. Each test calls pointAt first, optionally signIn,
 * then startAgreed, and uses waitFor to let asynchronous work finish. waitFor is the common loop:
 * it advances the main looper's clock and sleeps so the app's request threads can get their
 * answers from the test server. The helpers change process-wide state (preferences, cookie store,
 * the shared account), so the order of calls within a test matters.
 */
package jp.norrato.product.otama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Test helper: points the app's server setting at the API server stand-in and walks the start as a
 * user would (launcher, agreeing to the terms, the main screen).
 */
public final class AppHarness {

    /**
     * Not instantiable; every member is static.
     */
    private AppHarness() {
    }

    /**
     * Saves the debug server address the way the settings screen does and reloads it, on a signed-out
     * device. The device has no Google Play services: the advertising-id service cannot be bound.
     */
    public static void pointAt(ApiServer server) {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The app keeps its account and alarm time in statics that outlive a test: each test starts
        // signed out, as a fresh install.
        jp.norrato.product.otama.api.model.Account.getSharedInstance(RuntimeEnvironment.getApplication())
                .logout(RuntimeEnvironment.getApplication());
        jp.norrato.product.otama.OtamaApplication.setAlarmsNotificationTime(null);
        // The address is saved under "server_url" before loadServerUrl reads it back; in the other
        // order the previously saved address would be loaded.
        PreferenceUtils.saveString(RuntimeEnvironment.getApplication(), "server_url", server.url());
        ApiHelper.loadServerUrl(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs up (or in) through the sign-in stand-in, hands its session cookie to the app's cookie
     * store as the sign-up page would, and lets the app fetch and keep its account, as it does when
     * that page finishes.
     */
    public static jp.norrato.product.otama.api.model.Account signIn(ApiServer server, String name) {
        // signUp returns a cookie string, handed unchanged to the cookie manager for the server's
        // URL.
        String cookie = server.signUp(name, name + "@example.com", "password1");
        android.webkit.CookieManager.getInstance().setCookie(server.url(), cookie);
        // One-element arrays let the anonymous listener set results that the waiting code below
        // reads.
        final jp.norrato.product.otama.api.model.Account[] account = new jp.norrato.product.otama.api.model.Account[1];
        final jp.norrato.product.otama.api.model.OtamaError[] error = new jp.norrato.product.otama.api.model.OtamaError[1];
        jp.norrato.product.otama.api.AccountApi.fetchAccount(RuntimeEnvironment.getApplication(),
                new jp.norrato.product.otama.api.ResultListener<jp.norrato.product.otama.api.model.Account>() {
                    @Override
                    public void onSuccess(jp.norrato.product.otama.api.model.Account result) {
                        account[0] = result;
                    }

                    @Override
                    public void onError(jp.norrato.product.otama.api.model.OtamaError e) {
                        error[0] = e;
                    }
                });
        // Either callback ends the wait; the null check afterwards tells which one fired.
        waitFor("the account", () -> account[0] != null || error[0] != null);
        if (account[0] == null) {
            // error[0] is set here, because the wait only ends with account[0] null when onError
            // ran.
            throw new AssertionError("sign-in failed: " + error[0].getMessage());
        }
        return account[0];
    }

    /** Runs the main looper, its clock moving on with the real one (delayed posts run), and lets the request threads answer until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 20-second deadline, checked before each round; a condition that already holds returns
        // at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the looper clock 20 ms forward, so delayed posts become due; plain
            // idle would only run what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher, agrees to the terms and opens the main screen it starts. */
    public static MainActivity startAgreed() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.splash_screen_agree_button).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
    }

    /** The name of the first item the server's timeline lists, read straight from the server. */
    public static String newestItemName(ApiServer server) {
        // Fetches the same first page the timeline asks for (start 0, limit 30) directly, without
        // going through the app; an empty "list" makes get(0) throw.
        try (java.io.InputStream in = new java.net.URL(server.url() + "/v2/items?start=0&limit=30").openStream()) {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(
                    new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            return body.getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view as a user would: after the half second in which the app drops repeated taps. */
    public static void tap(android.view.View view) {
        try {
            // 550 ms clears the half second with a margin, so the click is not dropped as a
            // repeat.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling lets work posted by the click run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        // Takes the next recorded started-activity intent out of the record; null when the
        // activity started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen on top of the current tab (what the tab's own pushes put there), or null. */
    public static android.support.v4.app.Fragment topFragment(MainActivity main) {
        // findFragmentById returns null when the tab has pushed nothing into its child container.
        return main.currentFragment.getChildFragmentManager().findFragmentById(R.id.child_fragment);
    }

    /** Every text shown under the view, one per line. */
    public static String visibleText(android.view.View view) {
        // Delegates to StartTest so every test formats screen text the same way.
        return StartTest.visibleText(view);
    }
}
