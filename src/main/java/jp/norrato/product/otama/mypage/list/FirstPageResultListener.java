/*
 * Receives the first page of items for one tab of BuyItemListFragment and hands it to the
 * fragment's onItemsLoaded. Both paths guard against the screen having gone away. Loading is
 * finished explicitly when the view is gone on success, and on error it is finished before any
 * other step.
 */
package jp.norrato.product.otama.mypage.list;

import android.view.View;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * 第1ページの商品取得
 */
final class FirstPageResultListener implements ResultListener<OtamaList<Item>> {
    final BuyItemListFragment fragment;
    final int tabIndex;

    /**
     * The tab index is captured when the request is made, so the result is delivered for the tab
     * that asked for it.
     */
    FirstPageResultListener(final BuyItemListFragment fragment, final int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onSuccess(final OtamaList<Item> result) {
        if (this.fragment.getActivity() == null || this.fragment.getView() == null) {
            // 画面遷移後の場合
            this.fragment.finishLoading();
            return;
        }
        this.fragment.onItemsLoaded(result, this.tabIndex);
    }

    @Override
    public void onError(final OtamaError error) {
        // finishLoading runs before the guard, so the loading state is reset even when the screen
        // has gone away.
        this.fragment.finishLoading();
        if (this.fragment.getActivity() == null || this.fragment.getView() == null) {
            // 画面遷移後の場合
            return;
        }

        // The pull-to-refresh indicator is stopped and the list is made visible before the error
        // is shown.
        this.fragment.refreshView.onRefreshComplete();
        this.fragment.refreshView.setVisibility(View.VISIBLE);

        this.fragment.showError(error);
    }
}
