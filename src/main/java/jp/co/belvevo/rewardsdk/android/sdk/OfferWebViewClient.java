/*
 * Handles navigation for the offer WebView. Each page start shows the progress dialog and starts a
 * LoadTimeoutThread, and each page finish hides the dialog and defuses that watchdog through the
 * shared loading flag. Store links and the custom browser scheme go to other apps, and every other
 * link loads in the same WebView.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.belvevo.rewardsdk.android.util.DebugLog;

final class OfferWebViewClient extends WebViewClient
{
    BelvevoShowOfferActivity activity;
    private Thread loadTimer;
    /**
     * Read by LoadTimeoutThread after its wait; true there means the page never finished.
     */
    boolean loading;
    /**
     * Raised by LoadTimeoutThread on each timeout. Counts 0 and 1 still start a watchdog; from 2
     * on, page starts get no dialog or timeout.
     */
    int timeoutCount;
    
    OfferWebViewClient(final BelvevoShowOfferActivity activity) {
		super();
        this.loadTimer = null;
        this.loading = false;
        this.timeoutCount = 0;
        this.activity = activity;
    }
    
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        // Clears history once after a fresh load from onResume, so back cannot reach earlier
        // pages.
        if (this.activity.clearHistoryOnFinish) {
            this.activity.webView.clearHistory();
            this.activity.clearHistoryOnFinish = false;
        }
        this.activity.progressDialog.dismiss();
        this.loading = false;
        if (this.loadTimer != null && this.loadTimer.isAlive()) {
            this.loadTimer.interrupt();
        }
        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "End Loading Url: " + url);
    }
    
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap bitmap) {
        if (this.timeoutCount <= 1) {
            DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "Start Loading Url: " + url);
            this.activity.progressDialog.setProgress(0);
            this.activity.progressDialog.show();
            this.loadTimer = new LoadTimeoutThread(this);
            this.loading = true;
            this.loadTimer.start();
        }
    }
    
    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "onReceivedError Loading Url: ");
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // A URL containing the store scheme opens in an external app; when no app can handle it,
        // the link is only logged.
        if (url.indexOf("market://") != -1) {
            DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "Go GooglePlay: " + url);
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                this.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "No activity to handle: " + url);
            }
        }
        else if (url.indexOf("zucksbrowser://") != -1) {
            final String replace = url.replace("zucksbrowser://", "http://");
            final Context context = this.activity;
            DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "Open a url with Browser: " + replace);
            final Uri parse = Uri.parse(replace);
            final Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.VIEW");
            intent2.setData(parse);
            context.startActivity(intent2);
        }
        else {
            webView.loadUrl(url);
        }
        // Always returns true, so the WebView never navigates by itself; plain links are loaded
        // explicitly above.
        return true;
    }
}
