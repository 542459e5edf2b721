/*
 * Handles one page of point history for PointPassbookAdapter: it hides progress, replaces or
 * appends the adapter's points, marks the end of data and finishes the pull-to-refresh. The page
 * value is the item offset the adapter passed to loadPage, so 0 means a fresh load and any other
 * value is a follow-on page.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Point;

final class PointPageCallback implements ResultListener {
    final PointPassbookAdapter adapter;
    final int page;

    PointPageCallback(PointPassbookAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        OtamaList<Point> points = OtamaList.class.cast(result);
        adapter.fragment.hidePreProgress();
        adapter.fragment.refreshHeader();
        adapter.fragment.hideProgress();

        // Progress is hidden above even when the fragment is detached; only past this check are
        // the list and adapter touched.
        if ((adapter.fragment.getActivity() == null)
                || (adapter.fragment.getView() == null)) {
            adapter.fragment.refreshHeader();
            return;
        }

        // Example: a first load of 20 items arrives with page 0 and replaces the list; scrolling
        // to the end then requests offset 20, and that result is appended after the first 20.
        if (this.page == 0) {
            adapter.allLoaded = false;
            adapter.points = new OtamaList<Point>();
        }
        // A terminating page sets allLoaded, which stops onScroll from asking for more, and
        // removes the loading footer.
        if (points.isTermination()) {
            adapter.allLoaded = true;
            adapter.fragment.removeListFooter(adapter.fragment.passbookListView);
        }
        adapter.points.addAll(points);
        adapter.notifyDataSetChanged();
        adapter.loading = false;
        adapter.fragment.refreshView.onRefreshComplete();
        adapter.fragment.setupEmptyView(adapter.fragment.rootView,
                adapter.fragment.passbookListView);
    }

    @Override
    public final void onError(OtamaError error) {
        adapter.fragment.hidePreProgress();
        adapter.fragment.refreshHeader();
        adapter.fragment.hideProgress();
        adapter.fragment.showError(error);
        if ((adapter.fragment.getActivity() == null)
                || (adapter.fragment.getView() == null)) {
            return;
        }
        // Clearing loading lets the next scroll to the end retry the request.
        adapter.loading = false;
        adapter.fragment.refreshView.onRefreshComplete();
        adapter.fragment.setupEmptyView(adapter.fragment.rootView,
                adapter.fragment.passbookListView);
    }
}
