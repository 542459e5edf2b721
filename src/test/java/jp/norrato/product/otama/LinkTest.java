/*
 * Checks how the app handles its otamart links. open agrees on the launcher and builds
 * MainActivity with the link; deliver hands a link to the main screen while it is already in
 * front. The main screen opens the link's screen a moment after resuming, so onTimeline moves the
 * clock 1.1 seconds before reading the timeline tab's child fragment. Some links need a signed-in
 * account. The launcher link test registers a launchable activity of another package, and the
 * referrer test sends the install-referrer broadcast and checks three receivers.
 */
package jp.norrato.product.otama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;

import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.deal.DealActivity;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.notification.NotificationFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.timeline.TimelineFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/** Links into the app: the main screen opens a link's screen when it resumes; the launcher link opens another app. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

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

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** Agrees to the terms on the launcher, then opens the main screen from the link. */
    private static ActivityController<MainActivity> open(String uri) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The agree button is clicked on the launcher first, as AppHarness.startAgreed does,
        // before the main screen is built with the link intent.
        splash.findViewById(R.id.splash_screen_agree_button).performClick();
        return Robolectric.buildActivity(MainActivity.class, link(uri)).setup();
    }

    /** A link while the main screen is in front: Android pauses it, hands it the link and resumes it. */
    private static void deliver(ActivityController<MainActivity> main, String uri) {
        // The new intent arrives between pause and resume, the same order the platform uses for an
        // activity already in front.
        main.pause().newIntent(link(uri)).resume();
    }

    /** Lets the second after the resume pass, in which the main screen opens the link's screen on the timeline. */
    private static Fragment onTimeline(MainActivity main) {
        // 1100 ms covers the one-second delay with a margin; plain idle would not run a post
        // delayed that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Null when nothing was opened on the timeline tab.
        return main.timelineFragment.getChildFragmentManager().findFragmentById(R.id.child_fragment);
    }

    @Test
    public void itemUserAndSearchLinksOpenTheirScreenOnTheTimeline() {
        ActivityController<MainActivity> main = open("otamart://items/103");
        Fragment item = onTimeline(main.get());
        assertTrue(item instanceof ItemDetailFragment);
        // The item's name comes from the server, so the test waits for that request to finish
        // before reading the screen.
        AppHarness.waitFor("the item", () -> StartTest.visibleText(item.getView()).contains("ゲームソフト RPG"));

        deliver(main, "otamart://users/2");
        assertTrue(onTimeline(main.get()) instanceof UserProfileFragment);
        // The keyword is passed percent-encoded in the query.
        deliver(main, "otamart://search?keyword=%E7%BC%B6%E3%83%90%E3%83%83%E3%82%B8");
        assertTrue(onTimeline(main.get()) instanceof SearchResultFragment);
    }

    @Test
    public void notificationAndTradeLinksOpenTheNotificationTabAndTheTrade() {
        AppHarness.signIn(server, "sora");
        ActivityController<MainActivity> main = open("otamart://notifications?tab=1");
        // Signed in, a notifications link switches the current tab to notifications straight from
        // the launch.
        assertTrue(main.get().currentFragment instanceof NotificationFragment);
        // Idling runs the posted work, so the tab selection has been applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().findViewById(R.id.notification_fragment_tab_deal).isSelected());

        // Cleared so that nextStarted returns the trade screen's intent and not an earlier start.
        shadowOf(app).clearNextStartedActivities();
        deliver(main, "otamart://trade?item_id=103");
        // A 200 ms wait is enough for the trade link, which starts an activity instead of using
        // the timeline's one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent deal = AppHarness.nextStarted(main.get());
        assertEquals(DealActivity.class.getName(), deal.getComponent().getClassName());
        // The default of -1 makes a missing item_id extra fail the assertion.
        assertEquals(103L, deal.getLongExtra("item_id", -1));
    }

    @Test
    public void withoutAnAccountOnlyTheOperatorsTabAndNoBuyRequestsOpen() {
        Account.getSharedInstance(app).logout(app);
        ActivityController<MainActivity> main = open("otamart://notifications?tab=1");
        // Signed out, the same link that opened notifications above leaves the timeline current.
        assertTrue(main.get().currentFragment instanceof TimelineFragment);

        deliver(main, "otamart://buy_request_list?item_id=101");
        // Signed out, the buy-request link opens nothing on the timeline.
        assertNull(onTimeline(main.get()));
        deliver(main, "otamart://notifications?tab=2");
        // Signed out, the tab=2 link does open the notifications screen.
        assertTrue(main.get().currentFragment instanceof NotificationFragment);
    }

    @Test
    public void theLauncherLinkOpensTheAppItNamesAndOnlyClosesWithoutOne() {
        // An activity in another package, given a MAIN/LAUNCHER filter so the package manager
        // reports it as that package's launchable activity.
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link("otamart://launcher?package=com.example.other")).setup().get();
        // The package named in the link's query is started at its launchable activity, and the
        // launcher finishes itself.
        assertEquals(other, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(launcher.isFinishing());

        LauncherActivity none = Robolectric.buildActivity(LauncherActivity.class, link("otamart://launcher")).setup().get();
        // Without a package parameter nothing is started, yet the launcher still finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(none.isFinishing());
    }

    @Test
    public void theInstallReferrerReachesTheThreeInstallTrackers() {
        Intent campaign = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=link");
        // Cleared so that getNextStartedService returns the service this broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(campaign);
        // Idling delivers the broadcast to the app's receivers before their results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=link", com.mobileapptracker.Tracker.referrer);
        assertEquals("utm_source=link", com.adjust.sdk.f.a().a);
        Intent analytics = shadowOf(app).getNextStartedService();
        // The third receiver passes the referrer on by starting the analytics campaign service
        // with it as an extra.
        assertEquals("com.google.android.gms.analytics.CampaignTrackingService", analytics.getComponent().getClassName());
        assertEquals("utm_source=link", analytics.getStringExtra("referrer"));
    }
}
