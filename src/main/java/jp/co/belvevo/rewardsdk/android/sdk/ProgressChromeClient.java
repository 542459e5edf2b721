/*
 * Mirrors WebView load progress into the dialog text and the activity's progress bar. n runs from
 * 0 to 100 and is scaled to the activity's 0 to 10000 range, e.g. 45 becomes 4500.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient
{
    private BelvevoShowOfferActivity activity;
    
    ProgressChromeClient(final BelvevoShowOfferActivity activity) {
		super();
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(final WebView webView, final int n) {
        this.activity.progressDialog.setMessage(BelvevoShowOfferActivity.loadingMessage(n));
        this.activity.setProgress(n * 100);
    }
}
