/*
 * Full-screen activity that shows an offer page in a JavaScript-enabled WebView, taking the URL,
 * an optional query string and the screen orientation from its launching intent. onCreate builds
 * the WebView and wires in the navigation client, the back-key listener and the progress client,
 * which all reach back into its package-visible fields. The page is loaded in onResume, so it
 * reloads each time the activity returns to the foreground.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class BelvevoShowOfferActivity extends Activity
{
    /**
     * Shared with the WebView callbacks: the dialog is shown and dismissed for each page load, and
     * the flag tells OfferWebViewClient to clear history once after the next finished load.
     */
    ProgressDialog progressDialog;
    WebView webView;
    boolean clearHistoryOnFinish;
    private String requestUrl;
    private int orientation;
    
    public BelvevoShowOfferActivity()
    {
        this.clearHistoryOnFinish = true;
        this.orientation = 1;
    }
    
    static String loadingMessage(final int progress)
    {
        return "Loading...." + progress + "%";
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        if (!intent.hasExtra("request_url"))
        {
            this.finish();
        }
        if (intent.hasExtra("screen_orientation"))
        {
            // Maps the intent's codes 1, 2 and 3 to the platform's portrait (1), landscape (0) and
            // sensor (4) orientation constants; any other code, including the -1 fallback, stays
            // portrait.
            switch (intent.getIntExtra("screen_orientation", -1))
            {
                case 1:
                    this.orientation = 1;
                    break;
                case 2:
                    this.orientation = 0;
                    break;
                case 3:
                    this.orientation = 4;
                    break;
                default:
                    this.orientation = 1;
                    break;
            }
        }
        this.setRequestedOrientation(this.orientation);
        String requestUrl = intent.getStringExtra("request_url");
        String postData = "";
        if (intent.hasExtra("post_data"))
        {
            postData = intent.getStringExtra("post_data");
        }
        this.webView = new WebView(this);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(layoutParams);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The post data travels as a GET query string, e.g. URL "a/b" with "x=1" becomes
        // "a/b?x=1".
        if (!postData.equals(""))
        {
            requestUrl = String.valueOf(requestUrl) + "?" + postData;
        }
        this.webView.setWebViewClient(new OfferWebViewClient(this));
        this.webView.setOnKeyListener(new BackKeyListener(this));
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.progressDialog = ProgressDialog.show(this, "", loadingMessage(0));
        this.requestUrl = requestUrl;
        this.setContentView(this.webView);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        this.webView.loadUrl(this.requestUrl);
        // Re-arming the flag makes the first finished page after this load clear history, so back
        // never returns to pages from before the reload.
        this.clearHistoryOnFinish = true;
    }
}
