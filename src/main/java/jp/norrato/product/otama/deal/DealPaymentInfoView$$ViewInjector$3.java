/*
 * Debounced click listener bound to the WebMoney pay button; it ignores the clicked view and calls
 * onWebMoneyPayButtonClick on the DealPaymentInfoView it was built with.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentInfoView$$ViewInjector$3 extends DebouncingOnClickListener {
    final DealPaymentInfoView target;

    DealPaymentInfoView$$ViewInjector$3(final DealPaymentInfoView dealPaymentInfoView) {
        this.target = dealPaymentInfoView;
    }

    @Override
    public final void doClick(final View view) {
        this.target.onWebMoneyPayButtonClick();
    }
}
