/*
 * Hands each received broadcast, in turn, to the receivers of three tracking libraries, passing
 * the same context and intent to each. Every call sits in its own catch-all block, so a missing
 * library or a failure in one still lets the later ones run.
 */
package jp.norrato.product.otama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            com.mobileapptracker.Tracker tracker = new com.mobileapptracker.Tracker();
            tracker.onReceive(context, intent);
        } catch (Throwable t) {
        }

        try {
            com.google.android.gms.analytics.CampaignTrackingReceiver campaignTrackingReceiver = new com.google.android.gms.analytics.CampaignTrackingReceiver();
            campaignTrackingReceiver.onReceive(context, intent);
        } catch (Throwable t) {
        }

        try {
            com.adjust.sdk.AdjustReferrerReceiver adjustReceiver = new com.adjust.sdk.AdjustReferrerReceiver();
            adjustReceiver.onReceive(context, intent);
        } catch (Throwable t) {
        }
    }
}
