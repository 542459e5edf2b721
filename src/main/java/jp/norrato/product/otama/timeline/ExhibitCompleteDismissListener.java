/*
 * Clears the fragment's exhibitCompleteWindow field when the post-listing popup is dismissed, so
 * that field refers only to a popup still on screen.
 */
package jp.norrato.product.otama.timeline;

import android.widget.PopupWindow;

final class ExhibitCompleteDismissListener implements PopupWindow.OnDismissListener {
    final ExhibitCompleteRunnable outer;

    @Override
    public void onDismiss() {
        outer.outer.exhibitCompleteWindow = null;
    }

    /**
     * Constructor
     */
    ExhibitCompleteDismissListener(ExhibitCompleteRunnable outer) {
        super();
        this.outer = outer;
    }
}
