/*
 * Drives the app's entry point under Robolectric against a local API server, started once per
 * class on a free port (port 0) and stopped after the last test. One test checks that a user who
 * has not agreed is sent to the splash launcher and that the main screen finishes. The other
 * checks that the timeline shows the server's newest item, and that each tab either swaps the main
 * screen's fragment or starts another screen. visibleText flattens a view tree's visible text so
 * the checks can search it as one string.
 */
package jp.norrato.product.otama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.norrato.product.otama.exhibit.ExhibitActivity;
import jp.norrato.product.otama.mypage.MyPageFragment;
import jp.norrato.product.otama.notification.NotificationFragment;
import jp.norrato.product.otama.search.SearchFragment;
import jp.norrato.product.otama.timeline.TimelineFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared by both tests: created in startServer, stopped in stopServer, so it lives longer than
     * any single test.
     */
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
        // Repeated before every test so that each freshly built app sends its requests to the
        // shared server.
        AppHarness.pointAt(server);
    }

    @Test
    public void withoutAgreeingTheMainScreenSendsTheUserToTheLauncher() {
        // An activity that finishes in onCreate is not started or resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // The finished main screen has still started an intent, and that intent names the launcher
        // screen.
        Intent next = AppHarness.nextStarted(main);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterAgreeingTheTimelineShowsTheServersItemsAndEachTabOpensItsScreen() {
        MainActivity main = AppHarness.startAgreed();
        assertTrue(main.currentFragment instanceof TimelineFragment);
        String newest = AppHarness.newestItemName(server);
        // The timeline loads asynchronously, so the test polls until the newest item's name
        // appears anywhere in the content view instead of checking once.
        AppHarness.waitFor("timeline items", () -> visibleText(main.findViewById(android.R.id.content)).contains(newest));

        AppHarness.tap(main.findViewById(R.id.tab_button_1));
        assertTrue(main.currentFragment instanceof SearchFragment);
        AppHarness.tap(main.findViewById(R.id.tab_button_3));
        assertTrue(main.currentFragment instanceof NotificationFragment);
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        assertTrue(main.currentFragment instanceof MyPageFragment);
        AppHarness.tap(main.findViewById(R.id.tab_button_2));
        // The second tab switches no fragment; it starts a separate activity, so the check reads
        // the next started intent rather than currentFragment.
        assertEquals(ExhibitActivity.class.getName(), AppHarness.nextStarted(main).getComponent().getClassName());
    }

    /** Every text shown under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view ends the walk for its whole subtree, so the text of its children
        // is skipped even when they are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in index order, so text comes out in layout order; for
        // example, a group holding a visible TextView "A" and a hidden TextView "B" yields "A\n".
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
