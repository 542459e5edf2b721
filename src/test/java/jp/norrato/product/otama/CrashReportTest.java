/*
 * Tests crash reporting end to end against two servers shared by the class: the API server and a
 * CrashReportServer that records every report it receives. crash starts the main screen, which
 * installs the reporter, kills a thread and returns the file the report is saved in.
 * nextStartOffersTheReport builds a new main screen and finds the dialog that offers the saved
 * report. The saved file disappearing marks a completed send, which is what the waits key on.
 */
package jp.norrato.product.otama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.io.File;

import jp.norrato.android.IdRes;
import jp.norrato.android.view.MessageDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import crashreport.CrashReportServer;
import stubserver.ApiServer;

/** Crash reports of the debuggable build: saved when the app dies, offered and sent at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * Static, so one server pair serves every test; pointAtServer re-points the app before each
     * one.
     */
    private static ApiServer server;
    private static CrashReportServer reports;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        server = ApiServer.start(0);
        reports = CrashReportServer.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        reports.stop();
    }

    @Before
    public void pointAtServer() {
        AppHarness.pointAt(server);
    }

    /** Starts the main screen (which installs the reporter), then lets a thread die of an uncaught exception. */
    private File crash(String message) throws InterruptedException {
        AppHarness.startAgreed();
        Thread dying = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        dying.start();
        // join waits for the thread to die, so the uncaught-exception handler has run and written
        // the file before the caller checks it.
        dying.join();
        return app.getFileStreamPath("crash_report");
    }

    /** The next start of the main screen and the report dialog it shows. */
    private static MessageDialog nextStartOffersTheReport() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Scans every dialog shown so far and takes the first MessageDialog still showing, failing
        // if none is.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MessageDialog && d.isShowing()) {
                return (MessageDialog) d;
            }
        }
        throw new AssertionError("no report dialog");
    }

    @Test
    public void anUncaughtExceptionIsSavedAndSentFromTheDialogOfTheNextStart() throws Exception {
        File saved = crash("保存して送る");
        assertTrue(saved.exists());

        MessageDialog dialog = nextStartOffersTheReport();
        AppHarness.tap(dialog.findViewById(IdRes.dialog_positive_button));
        AppHarness.waitFor("the report", () -> !saved.exists());
        // The last entry is this test's report; earlier tests may have added others to the shared
        // server.
        String sent = reports.reports().get(reports.reports().size() - 1);
        assertTrue(sent.contains("java.lang.IllegalStateException: 保存して送る"));
        assertFalse(sent.contains("[BUG]"));
    }

    @Test
    public void aReportThatCannotBeSentIsKeptAndCancellingTheNextDialogSendsIt() throws Exception {
        File saved = crash("届かない");
        // Counted before the stop, so the report sent later is found at index "before".
        int before = reports.reports().size();
        // With the report server down, the send fails and the saved file has to survive it.
        reports.stop();
        try {
            AppHarness.tap(nextStartOffersTheReport().findViewById(IdRes.dialog_positive_button));
            Dialog sending = ShadowDialog.getLatestDialog();
            assertTrue(sending instanceof ProgressDialog);
            // A progress dialog shows while sending; its closing marks the end of the failed
            // attempt.
            AppHarness.waitFor("the failed send", () -> !sending.isShowing());
            assertTrue(saved.exists());
        } finally {
            // Restarted in finally so later tests and the send below have a server; the field is
            // reassigned because the old one was stopped.
            reports = CrashReportServer.start();
        }

        // Cancelling this dialog is shown to send as well: the file goes away and exactly one
        // report arrives.
        nextStartOffersTheReport().cancel();
        AppHarness.waitFor("the report", () -> !saved.exists());
        assertEquals(before + 1, reports.reports().size());
        assertTrue(reports.reports().get(before).contains("届かない"));
    }
}
