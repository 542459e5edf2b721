/*
 * Receives a later page of items for one tab of BuyItemListFragment and passes it to
 * onMoreItemsLoaded, which appends it. On error it hides the progress indicator, clears a loading
 * flag and shows the error. Unlike the first-page listener, it does nothing at all once the screen
 * has gone away.
 */
package jp.norrato.product.otama.mypage.list;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * 第2ページ以降の商品取得
 */
final class NextPageResultListener implements ResultListener<OtamaList<Item>> {
    final BuyItemListFragment fragment;
    final int tabIndex;

    /**
     * The tab index is fixed when the request is made and is passed back with the result.
     */
    NextPageResultListener(final BuyItemListFragment fragment, final int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onSuccess(final OtamaList<Item> result) {
        if (this.fragment.getActivity() == null || this.fragment.getView() == null) {
            // 画面遷移後の場合
            return;
        }
        this.fragment.onMoreItemsLoaded(result, this.tabIndex);
    }
    @Override
    public void onError(final OtamaError error) {
        if (this.fragment.getActivity() == null || this.fragment.getView() == null) {
            // 画面遷移後の場合
            return;
        }
        this.fragment.hideProgress();
        this.fragment.loading[this.fragment.currentTab] = false;
        this.fragment.showError(error);
    }
}
