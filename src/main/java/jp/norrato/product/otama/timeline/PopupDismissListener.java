/*
 * Sets the fragment's popupWindow back to null on dismissal; TimelineFragment.onResume asks for a
 * new popup only while that field is null.
 */
package jp.norrato.product.otama.timeline;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PopupRunnable outer;

    @Override
    public void onDismiss() {
        outer.outer.popupWindow = null;
    }

    /**
     * Constructor
     */
    PopupDismissListener(PopupRunnable outer) {
        super();
        this.outer = outer;
    }
}
