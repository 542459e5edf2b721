// Stand-in for the Adjust SDK (not served by any registry): the attribution handler; it keeps the last events in memory and sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /** The last tracked events, oldest first; at most 100 are kept. */
    public final List<AdjustEvent> events = new ArrayList<AdjustEvent>();
    final h config;
    /** Whether one of the app's screens is in front (between onResume and onPause). */
    public boolean resumed;

    private a_2(h config) {
        this.config = config;
    }

    public static a_2 a(h config) {
        return new a_2(config);
    }

    synchronized void trackEvent(AdjustEvent event) {
        if (events.size() == 100) {
            events.remove(0);
        }
        events.add(event);
    }
}
