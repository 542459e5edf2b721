/*
 * Stores the loaded trade logs on BuyRequestsFragment and lists them under the item header with
 * BuyRequestAdapter. The tradeLogs field is set before the emptiness check, so an empty but
 * non-null result is kept. A later item reload then finds it non-null and builds an adapter
 * instead of fetching again; only a null result makes ItemFetchListener fetch again.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * Result of loading the trade logs. A null or empty list shows a dialog that exits the screen
 * instead of an empty list.
 */
final class TradeLogFetchListener implements ResultListener {
	final BuyRequestsFragment fragment;

	TradeLogFetchListener(BuyRequestsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(OtamaError result) {
		// A detached fragment gets no error dialog.
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.refreshHeader();
		this.fragment.showErrorWithListener(result,
				new TradeLogFetchErrorListener(this));
	}

	@Override
	public void onSuccess(Object data) {
		// The raw OtamaList type is used, so element types are not checked here. A null data value
		// passes the cast and ends in the no-user dialog.
		OtamaList tradeLogs = (OtamaList) data;
		// Loading is hidden before the detach check, so the indicator never stays visible on that
		// early return.
		this.fragment.refreshHeader();
		if ((this.fragment.getActivity() == null)
				|| (this.fragment.getView() == null)) {
			return;
		}
		this.fragment.tradeLogs = tradeLogs;
		if ((this.fragment.tradeLogs == null)
				|| (this.fragment.tradeLogs.size() == 0)) {
			MessageDialog dialog = MessageDialog
					.createDialog(
							this.fragment.getActivity(),
							this.fragment.getString(R.string.error),
							this.fragment
									.getString(R.string.buy_request_error_no_user), this.fragment
									.getString(R.string.close), true,
							new NoBuyerCloseListener(this));
			dialog.setOnCancelListener(new NoBuyerCancelListener(this));
			dialog.show();
			return;
		}
		this.fragment.listView.setAdapter(new BuyRequestAdapter(this.fragment,
				this.fragment.getActivity(), this.fragment.tradeLogs));
		this.fragment.listView.setVisibility(View.VISIBLE);
		// refreshHeader runs a second time here, after the list has been made visible.
		this.fragment.refreshHeader();
	}
}
