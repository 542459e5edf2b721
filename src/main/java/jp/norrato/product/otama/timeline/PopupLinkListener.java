/*
 * Opens links tapped in the popup view as in-app web pages with an empty title, tagged as coming
 * from elsewhere.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.EntryPoint;

final class PopupLinkListener implements SearchWordListener {
    final PopupRunnable outer;

    @Override
    public void onOpenWebView(String url) {
        outer.outer.openWebPage("", url, EntryPoint.FROM_OTHER);
    }

    /**
     * Constructor
     */
    PopupLinkListener(PopupRunnable outer) {
        super();
        this.outer = outer;
    }
}
