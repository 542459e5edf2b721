package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointsAndSales;
import jp.norrato.product.otama.util.AppUtils;

final class DealPaymentSelectFragment$3 implements ResultListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$3(DealPaymentSelectFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onSuccess(Object data) {
		PointsAndSales result = (PointsAndSales) data;
		// Refreshes the header before the view check, unlike the other two fetches.
		fragment.refreshHeader();

		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}

		fragment.pointsAndSales = result;

		// Fills the balance labels only when this is the last of the three fetches to finish.
		if (fragment.commissions == null || fragment.paymentMethodsFlags == null || fragment.pointsAndSales == null)
			return;

		fragment.refreshHeader();
		fragment.mCurrentPointTextView.setText(fragment.getString(R.string.payment_select_use_point_current_point, fragment.pointsAndSales.getPointBalance().getTotalStr()));
		fragment.mCurrentSalesTextView.setText(fragment.getString(R.string.payment_select_use_point_current_sales, fragment.pointsAndSales.getUserSalesTotal().getProfitTotalStr()));
	}

	@Override
	public final void onError(OtamaError error) {
		fragment.refreshHeader();
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		String message;
		// Chooses a network-specific message when no connection is present, otherwise the general
		// failure text.
		if (!AppUtils.isNetworkConnected(fragment.getActivity())) {
			message = fragment.getString(R.string.deal_dialog_message_failed_get_point_network_error);
		} else {
			message = fragment.getString(R.string.deal_dialog_message_failed_get_point);
		}

		fragment.showAlert(null, message, new DealPaymentSelectFragment$3$1(this));
	}
}
