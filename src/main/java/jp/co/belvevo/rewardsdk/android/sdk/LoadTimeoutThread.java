/*
 * Waits ten seconds on its own thread, then, if the offer client is still loading, counts a
 * timeout and makes the activity's WebView stop and show a bundled timeout page.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.webkit.WebView;

import jp.co.belvevo.rewardsdk.android.util.DebugLog;

final class LoadTimeoutThread extends Thread
{
    private OfferWebViewClient client;
    
    LoadTimeoutThread(final OfferWebViewClient client) {
		super();
        this.client = client;
    }
    
    @Override
    public final void run() {
        try {
            // An interrupt ends this wait early, and the loading check below still runs at once.
            Thread.sleep(10000L);
        }
        catch (InterruptedException ex) {}
        if (this.client.loading) {
            this.client.timeoutCount++;
            DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "Loading timeout");
            final WebView webView = this.client.activity.webView;
            // A WebView is driven from the UI thread only.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Stopping first keeps the stalled load from completing over the timeout page.
                    webView.stopLoading();
                    webView.loadUrl("file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html");
                }
            });
        }
    }
}
