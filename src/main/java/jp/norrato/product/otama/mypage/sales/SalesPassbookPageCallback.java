/*
 * Applies one page of sales passbook logs to SalesPassbookAdapter. It marks the passbook as loaded
 * for the fragment's header gate, replaces the logs on page 0 or appends them otherwise, and
 * records when the result says no more pages remain.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PassbookLog;

final class SalesPassbookPageCallback implements ResultListener {
    final SalesPassbookAdapter adapter;

    final int page;

    SalesPassbookPageCallback(SalesPassbookAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        OtamaList<PassbookLog> passbookList = OtamaList.class.cast(result);

        // Set before the attachment check so that a detached fragment still counts this answer.
        adapter.fragment.passbookLoaded = true;
        adapter.fragment.refreshHeader();

        if ((adapter.fragment.getActivity() == null) || (adapter.fragment.getView() == null)) {
            return;
        }

        adapter.fragment.hideProgress();

        // page is the item offset passed to loadPage, so 0 means a fresh load or a
        // pull-to-refresh.
        if (this.page == 0) {
            adapter.allLoaded = false;
            adapter.logs = new OtamaList<PassbookLog>();
        }

        // A terminating result sets allLoaded, which stops further scroll loads, and removes the
        // footer.
        if (passbookList.isTermination()) {
            adapter.allLoaded = true;
            adapter.fragment.removeListFooter(adapter.fragment.passbookList);
        }
        adapter.logs.addAll(passbookList);
        adapter.notifyDataSetChanged();
        adapter.loading = false;
        adapter.fragment.refreshView.onRefreshComplete();
        adapter.fragment.setupEmptyView(adapter.fragment.passbookView,
                adapter.fragment.passbookList);
    }

    @Override
    public final void onError(OtamaError error) {
        adapter.fragment.passbookLoaded = true;
        adapter.fragment.refreshHeader();
        adapter.fragment.hideProgress();
        // Clearing loading lets a later scroll to the bottom try again.
        adapter.loading = false;
        adapter.fragment.refreshView.onRefreshComplete();
        adapter.fragment.showError(error);
    }
}
