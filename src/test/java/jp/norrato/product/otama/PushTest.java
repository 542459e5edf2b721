/*
 * Tests push notifications by starting the app's services directly. RegistrationIntentService
 * sends an instance-id token to the API server. OtamaInstanceIDListenerService starts registration
 * again on a refresh, and OtamaGcmListenerService turns push extras into a notification. The
 * notification is found by the id R.string.app_name in the shadow NotificationManager, and its
 * content intent is unwrapped to see which screen it opens. Where the server has to know the user,
 * tests sign in through AppHarness first.
 */
package jp.norrato.product.otama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.reward.OfferListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Push token registration and incoming pushes, entered through the services Play services would start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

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

    /** Runs the intent service on its worker thread, as Android does, until the server holds a token other than the given one. */
    private String register(Intent intent, String before) {
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onStartCommand(intent, 0, 1);
        // The wait keys on the token the server holds for the signed-in email, so it ends only
        // once registration has reached the server.
        AppHarness.waitFor("the push token", () -> server.pushToken("kuro@example.com") != null
                && !server.pushToken("kuro@example.com").equals(before));
        return server.pushToken("kuro@example.com");
    }

    @Test
    public void theInstanceIdTokenReachesTheServerAndANewOneAfterARefresh() {
        AppHarness.signIn(server, "kuro");
        String first = register(new Intent(app, RegistrationIntentService.class), null);
        assertTrue(first.contains(":"));

        shadowOf(app).clearStartedServices();
        // The listener service does not register by itself: it starts RegistrationIntentService,
        // and register then runs that recorded intent.
        Robolectric.buildService(OtamaInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), next.getComponent().getClassName());
        assertNotEquals(first, register(next, first));
    }

    private static Bundle push(String message, String type, String unread, String act) {
        // Every value is a string, including the numeric type and the unread JSON, and tab is
        // always "1".
        Bundle extras = new Bundle();
        extras.putString("message", message);
        extras.putString("n_type", type);
        extras.putString("tab", "1");
        extras.putString("unread", unread);
        extras.putString("act", act);
        return extras;
    }

    /** Starts the listener with the push's extras, as Play services would, and returns the notification it posts. */
    private Notification receive(Bundle extras) {
        Robolectric.buildService(OtamaGcmListenerService.class, new Intent().putExtras(extras)).create().startCommand(0, 1);
        // Looked up by the id R.string.app_name that the listener posts under; null if nothing was
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
    }

    private static Intent opens(Notification n) {
        // The saved intent is the one wrapped inside the notification's PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Another user watches the signed-in seller's item through the server, which notifies the seller. */
    private static void watchedBySomeoneElse(long itemId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/users/me/watches").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // A second user's session cookie, obtained through signUp, goes with the POST, so the
        // server records the watch as that user's.
        c.setRequestProperty("Cookie", server.signUp("sora", "sora@example.com", "password1"));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("item_id=" + itemId).getBytes(StandardCharsets.UTF_8));
        }
        // Only checks that the server accepted the watch.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aPushBecomesANotificationThatOpensItsLinkAndTheUnreadCountIsReloaded() throws Exception {
        AppHarness.signIn(server, "mikan");
        MainActivity main = AppHarness.startAgreed();
        // The unread count is filled in asynchronously after the main screen starts.
        AppHarness.waitFor("the unread count", () -> main.unreadCount != null);
        int before = main.unreadCount.getAllCount();
        watchedBySomeoneElse(101);

        Notification n = receive(push("そらさんがウォッチしました", "2", "{\"for_you\":2,\"deal\":1,\"admin\":0}", "otamart://items/101"));

        assertEquals("そらさんがウォッチしました", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // 3 is the sum of the pushed counts, 2 + 1 + 0, shown both as info text and in the
        // summary.
        assertEquals("3", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
        assertEquals(app.getString(R.string.notification_summary_text_android, 3L), n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Intent open = opens(n);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("launch_push", false));
        assertEquals(2, open.getIntExtra("n_type", -1));
        assertEquals(Uri.parse("otamart://items/101"), open.getParcelableExtra("scheme"));
        // The reloaded count grows by one, from the server-side watch, not to the pushed total, so
        // the numbers come from a reload and not from the push.
        AppHarness.waitFor("the new unread count", () -> main.unreadCount.getAllCount() == before + 1);

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The same 1.1-second wait that the delayed opening of a link needs on the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(opened.timelineFragment.getChildFragmentManager().findFragmentById(R.id.child_fragment) instanceof ItemDetailFragment);
    }

    @Test
    public void withoutAMessageOrReadableCountsThePushSaysTheDefaultTitleWithoutASummary() {
        // No message, an unread value that is not JSON, and no link.
        Notification n = receive(push(null, "200", "not json", null));

        // The text falls back to notification_title, the count shows 0 and there is no summary.
        assertEquals(app.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("0", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
        assertNull(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
        assertNull(opens(n).getParcelableExtra("scheme"));
    }

    @Test
    public void anOfferPushOpensTheOfferListOnlyOnceAnAccountExists() {
        Account.getSharedInstance(app).logout(app);
        // Signed out, an offer push of type "1100" opens MainActivity.
        assertEquals(MainActivity.class.getName(), opens(receive(push("ポイント", "1100", "", null))).getComponent().getClassName());

        AppHarness.signIn(server, "kuro");
        // Once signed in, the same type opens OfferListActivity, and the act link is not passed on
        // as "scheme".
        Intent open = opens(receive(push("ポイント", "1100", "", "otamart://items/101")));
        assertEquals(OfferListActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getParcelableExtra("scheme"));
    }
}
