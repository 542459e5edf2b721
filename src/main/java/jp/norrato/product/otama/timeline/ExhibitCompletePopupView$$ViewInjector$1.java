/*
 * Forwards clicks on the item-detail link to onGoItemDetailButtonClick of the popup passed in. The
 * DebouncingOnClickListener base decides which clicks reach doClick.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ExhibitCompletePopupView$$ViewInjector$1 extends DebouncingOnClickListener {
    /**
     * This is the popup whose handler each accepted click runs. It is fixed when the listener is
     * built.
     */
    final ExhibitCompletePopupView target;

    ExhibitCompletePopupView$$ViewInjector$1(ExhibitCompletePopupView exhibitCompletePopupView) {
        this.target = exhibitCompletePopupView;
    }

    @Override
    public final void doClick(View view) {
        this.target.onGoItemDetailButtonClick();
    }
}
