/*
 * Answers the banned-user confirm dialog raised by UserProfileLoadListener and opens the ban FAQ
 * page through that loader's fragment.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.R;

final class BanGuideListener implements ConfirmListener {
	final UserProfileLoadListener loader;

	BanGuideListener(UserProfileLoadListener loader) {
		this.loader = loader;
	}

	@Override
	public void onConfirm(boolean yes) {
		// Only the guide button opens the page; closing the dialog does nothing.
		if (yes) {
			// BANガイドを開く
			loader.fragment.openWebPage(null,
					loader.fragment.getUrlString(R.string.url_faq_ban_user_guide),
					EntryPoint.FROM_OTHER);
		}
	}
}
