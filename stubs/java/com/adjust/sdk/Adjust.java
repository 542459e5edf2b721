// Stand-in for the Adjust SDK (not served by any registry): the static entry point the app tracks events through.
package com.adjust.sdk;

public final class Adjust {

    /** Hands the event to the running handler; before the handler is started it is dropped. */
    public static void trackEvent(AdjustEvent event) {
        a_2 handler = f.a().c;
        if (handler == null) {
            l.a().e("Adjust not initialized, event dropped: " + event.eventToken);
            return;
        }
        handler.trackEvent(event);
    }

    /** A screen of the app came to the front. */
    public static void onResume() {
        setResumed(true);
    }

    /** A screen of the app left the front. */
    public static void onPause() {
        setResumed(false);
    }

    private static void setResumed(boolean resumed) {
        a_2 handler = f.a().c;
        if (handler != null) {
            handler.resumed = resumed;
        }
    }
}
