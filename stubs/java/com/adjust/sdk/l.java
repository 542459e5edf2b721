// Stand-in for the Adjust SDK (not served by any registry): its logger, which writes to the local log only.
package com.adjust.sdk;

import android.util.Log;

public final class l {
    private static final l logger = new l();

    public static l a() {
        return logger;
    }

    public void e(String message) {
        Log.w("Adjust", message);
    }
}
