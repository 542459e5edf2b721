/*
 * Connects the genre settings list view to the fragment: URLs it requests are handled as coming
 * from elsewhere, and a tap on its background closes it through hideSettingView.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.EntryPoint;

final class MyItemListListener implements TimelineActionListener {
    final TimelineFragment outer;

    @Override
    public void onAppUrlRequested(String url) {
        outer.handleWebUrl(url, EntryPoint.FROM_OTHER, null);
    }

    @Override
    public void onBackgroundClicked() {
        outer.hideSettingView();
    }

    /**
     * Constructor
     */
    MyItemListListener(TimelineFragment outer) {
        super();
        this.outer = outer;
    }
}
