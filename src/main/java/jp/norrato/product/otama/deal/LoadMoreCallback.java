/*
 * Adds a further page of trade logs fetched by DealMessageFragment.loadMore to the existing
 * adapter and clears loadingMore. It updates reachedEnd from the server's termination flag and
 * removes the list header once that flag is set.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

final class LoadMoreCallback implements ResultListener {
    final DealMessageFragment owner;

    LoadMoreCallback(DealMessageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        OtamaList tradeLogs = (OtamaList) result;
        this.owner.hideProgress();
        // hideProgress runs before this check so the indicator is cleared even when the screen is
        // gone.
        if (this.owner.getActivity() == null || this.owner.getView() == null) {
            return;
        }
        this.owner.loadingMore = false;
        this.owner.reachedEnd = tradeLogs.isTermination();
        // Rows are added one at a time and the list is notified once afterwards.
        for (int i = 0; i < tradeLogs.size(); i++) {
            this.owner.adapter.add(tradeLogs.get(i));
        }
        this.owner.adapter.notifyDataSetChanged();
        this.owner.messageList.setSelection(tradeLogs.size());
        // Once the end is reached the header is removed so no further paging is offered from it.
        if (this.owner.reachedEnd) {
            this.owner.removeListHeader(this.owner.messageList);
        }
    }

    @Override
    public final void onError(OtamaError error) {
        this.owner.hideProgress();
        this.owner.loadingMore = false;
        this.owner.showError(error);
    }
}
