// Stand-in for Flurry's analytics agent (com.flurry.android, not served by any registry): keeps the last events and errors in memory and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    /** The last logged events and errors (error id, message), oldest first; at most 100 of each. */
    public static final List<Event> events = new ArrayList<Event>();
    public static final List<String[]> errors = new ArrayList<String[]>();
    /** The API key given to init, null before it; the gender last set (1 men, 0 women, -1 unknown). */
    public static String apiKey;
    public static byte gender = -1;
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * The context is ignored and no session starts here, while Flurry's init uses it to begin its
     * session.
     */
    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setGender(byte value) {
        gender = value;
    }

    public static synchronized void logEvent(String name, Map<String, String> params) {
        if (events.size() == 100) {
            events.remove(0);
        }
        events.add(new Event(name, params == null ? null : new HashMap<String, String>(params)));
        if (logEnabled) {
            Log.i("FlurryAgent", name + " " + params);
        }
    }

    public static synchronized void onError(String errorId, String message, Throwable error) {
        if (errors.size() == 100) {
            errors.remove(0);
        }
        errors.add(new String[] { errorId, message });
        if (logEnabled) {
            Log.i("FlurryAgent", errorId + " " + message, error);
        }
    }
}
