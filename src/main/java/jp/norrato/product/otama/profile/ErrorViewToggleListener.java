/*
 * Click handler that swaps the profile screen to its error state by hiding the header and loading
 * views and showing the error view.
 */
package jp.norrato.product.otama.profile;

import android.view.View;

/**
 * クリック時にエラービューを表示するListener
 */
final class ErrorViewToggleListener implements View.OnClickListener {
	final UserProfileFragment fragment;

	ErrorViewToggleListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.headerView.setVisibility(View.GONE);
		fragment.loadingView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.VISIBLE);
	}
}
