/*
 * Callback for a watch removal from the profile screen: success records analytics, while failure
 * restores the item's watch count and shows the error.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * 商品の「欲しい」解除後に呼び出されるコールバック
 */
final class RemoveWatchListener implements ResultListener {
	final UserProfileFragment fragment;
	final Item item;

	RemoveWatchListener(UserProfileFragment fragment, Item item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onSuccess(Object result) {
		AnalyticsUtil.trackWatchUnregister("PROFILE");
	}

	@Override
	public void onError(OtamaError error) {
		// Reverses a count lowered before the request and re-posts WATCH_ITEM_ADD so subscribers
		// show the item as watched again.
		item.addWatchCount();
		EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
		fragment.showError(error);
	}
}
