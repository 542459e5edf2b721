/*
 * Callback for a watch request made from the profile screen: success only records analytics, while
 * failure rolls back the item's watch count and shows the error.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * 商品の「欲しい」APIコール後に呼び出されるコールバック
 */
final class AddWatchListener implements ResultListener {
	final UserProfileFragment fragment;
	final Item item;

	AddWatchListener(UserProfileFragment fragment, Item item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onSuccess(Object result) {
		AnalyticsUtil.trackWatchRegister("PROFILE");
	}

	@Override
	public void onError(OtamaError error) {
		// Undoes a count raised before the request and posts WATCH_ITEM_REMOVE, matching the
		// optimistic pattern in GenreItemListFragment.onItemFavorite.
		item.delWatchCount();
		EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
		fragment.showError(error);
	}
}
