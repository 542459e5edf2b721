/*
 * Debounced click listener bound to the second delivery-cost help view; it ignores the clicked
 * view and calls the same onDeliveryCostTypeHelpClick as the first one.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentInfoView$$ViewInjector$7 extends DebouncingOnClickListener {
    final DealPaymentInfoView target;

    DealPaymentInfoView$$ViewInjector$7(final DealPaymentInfoView dealPaymentInfoView) {
        this.target = dealPaymentInfoView;
    }

    @Override
    public final void doClick(final View view) {
        this.target.onDeliveryCostTypeHelpClick();
    }
}
