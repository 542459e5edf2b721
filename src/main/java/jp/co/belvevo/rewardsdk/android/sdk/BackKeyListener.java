/*
 * Lets the back key (key-down action 0, key code 4) step back through the offer WebView's history.
 * When there is nothing to go back to, it returns false so the activity handles back normally.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener
{
    private BelvevoShowOfferActivity activity;
    
    BackKeyListener(final BelvevoShowOfferActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0 && n == 4 && this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
            return true;
        }
        return false;
    }
}
