/*
 * Click listener that hands the user it was built with to the adapter's clickListener, so each
 * instance reports its own user.
 */
package jp.norrato.product.otama.estimate;

import android.view.View;

import jp.norrato.product.otama.api.model.User;

final class EstimateAdapter$1 implements View.OnClickListener {
	final EstimateAdapter adapter;
	final User user;

	EstimateAdapter$1(final EstimateAdapter adapter, final User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.clickListener.onUserClick(this.user);
	}
}
