package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

final class DealPaymentSelectFragment$2 implements ResultListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$2(DealPaymentSelectFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onSuccess(Object result) {
		OtamaList<Commission> commissions = (OtamaList<Commission>) result;
		// The screen is gone, so the result is dropped and only the header is refreshed.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			fragment.refreshHeader();
			return;
		}

		fragment.commissions = commissions;

		// Balance labels wait until commissions, flags and points have all arrived, so the last
		// callback fills them.
		if (fragment.commissions == null || fragment.paymentMethodsFlags == null || fragment.pointsAndSales == null) return;

		fragment.refreshHeader();
		fragment.mCurrentPointTextView.setText(fragment.getString(R.string.payment_select_use_point_current_point, fragment.pointsAndSales.getPointBalance().getTotalStr()));
		fragment.mCurrentSalesTextView.setText(fragment.getString(R.string.payment_select_use_point_current_sales, fragment.pointsAndSales.getUserSalesTotal().getProfitTotalStr()));
	}

	@Override
	public final void onError(OtamaError error) {
		fragment.refreshHeader();
		fragment.showErrorWithListener(error, new DealPaymentSelectFragment$2$1(this));
	}
}
