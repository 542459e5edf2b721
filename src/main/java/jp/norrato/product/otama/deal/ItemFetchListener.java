/*
 * Writes the loaded item into the fragment's item field before binding it, so later readers of
 * that field, such as AcceptRequestListener's state event, see this response. The fragment's
 * headerView, listView and tradeLogs fields are shared with TradeLogFetchListener. The success
 * path itself never calls refreshHeader unless the fragment is detached.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * Result of loading the item: it fills the list header, and then either loads the trade logs or
 * builds the adapter from logs already held.
 */
final class ItemFetchListener implements ResultListener {
	final BuyRequestsFragment fragment;

	ItemFetchListener(BuyRequestsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(OtamaError result) {
		this.fragment.refreshHeader();
		this.fragment.showErrorWithListener(result,
				new ItemFetchErrorListener(this));
	}

	@Override
	public void onSuccess(Object data) {
		// The cast assumes the request delivers an Item; any other type throws ClassCastException
		// here.
		Item item = (Item) data;
		// The fragment may be detached by the time the response arrives. In that case only the
		// loading indicator is cleared.
		if ((this.fragment.getActivity() == null)
				|| (this.fragment.getView() == null)) {
			this.fragment.refreshHeader();
			return;
		}
		this.fragment.item = item;
		this.fragment.bindItemCell(this.fragment.headerView,
				this.fragment.item);
		// The header is removed before it is added, so reloading never attaches the same header
		// twice.
		this.fragment.listView.removeHeaderView(this.fragment.headerView);
		this.fragment.listView.addHeaderView(this.fragment.headerView);
		// With no trade logs yet, onAction fetches them, and the adapter is set when that result
		// arrives.
		if (this.fragment.tradeLogs == null) {
			this.fragment.onAction();
			return;
		}
		// A new adapter is built over the held logs each time, so a reload lists them again under
		// the freshly bound header.
		this.fragment.listView.setAdapter(new BuyRequestAdapter(this.fragment,
				this.fragment.getActivity(), this.fragment.tradeLogs));
		this.fragment.listView.setVisibility(View.VISIBLE);
	}
}
