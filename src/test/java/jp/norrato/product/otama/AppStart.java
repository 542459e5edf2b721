/*
 * Starts an API server on a free port, points the app at it and goes through the launcher to the
 * main screen. It then waits until the timeline shows the server's newest item and prints the
 * whole window's text. The finally block stops the server even when the wait times out.
 */
package jp.norrato.product.otama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The start (README): runs the API server stand-in, points the app's server setting at it, opens the
 * launcher under Robolectric, agrees to the terms as a user would and prints what the main screen
 * shows. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            AppHarness.pointAt(server);
            MainActivity main = AppHarness.startAgreed();
            // The newest name is read from the server first, so the wait has a concrete text to
            // look for.
            String newest = AppHarness.newestItemName(server);
            // The wait looks only inside the container, while the printout covers the whole
            // window.
            AppHarness.waitFor("the timeline", () -> StartTest.visibleText(main.findViewById(R.id.container)).contains(newest));
            System.out.println("== main screen (server " + server.url() + ")");
            System.out.println(StartTest.visibleText(main.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
