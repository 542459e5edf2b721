// Stand-in for the Adjust SDK (not served by any registry): takes the install referrer from the install broadcast.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    /** Keeps the referrer on the Adjust instance, and on the running handler's config if started. */
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        n adjust = f.a();
        adjust.a = referrer;
        adjust.b = System.currentTimeMillis();
        if (adjust.c != null) {
            adjust.c.config.j = adjust.a;
            adjust.c.config.k = adjust.b;
        }
    }
}
