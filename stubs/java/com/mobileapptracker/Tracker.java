// Stand-in for MobileAppTracker's install receiver (com.mobileapptracker, not served by any registry): keeps the last install referrer in memory and sends nothing.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {
    /** The install referrer of the last install broadcast; null until one arrives. */
    public static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        String value = intent.getStringExtra("referrer");
        if (value != null) {
            referrer = value;
        }
    }
}
