/*
 * Forwards clicks on the top close button to onCloseButtonTopClick of the popup passed in. The
 * DebouncingOnClickListener base decides which clicks reach doClick.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ExhibitCompletePopupView$$ViewInjector$4 extends DebouncingOnClickListener {
    /**
     * This is the popup to close. It is set once in the constructor.
     */
    final ExhibitCompletePopupView target;

    ExhibitCompletePopupView$$ViewInjector$4(ExhibitCompletePopupView exhibitCompletePopupView) {
        this.target = exhibitCompletePopupView;
    }

    @Override
    public final void doClick(View view) {
        this.target.onCloseButtonTopClick();
    }
}
