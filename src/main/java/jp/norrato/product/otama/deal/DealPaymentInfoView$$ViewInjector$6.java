/*
 * Debounced click listener bound to the first delivery-cost help view; it ignores the clicked view
 * and calls onDeliveryCostTypeHelpClick, which the second help view also reaches.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentInfoView$$ViewInjector$6 extends DebouncingOnClickListener {
    final DealPaymentInfoView target;

    DealPaymentInfoView$$ViewInjector$6(final DealPaymentInfoView dealPaymentInfoView) {
        this.target = dealPaymentInfoView;
    }

    @Override
    public final void doClick(final View view) {
        this.target.onDeliveryCostTypeHelpClick();
    }
}
