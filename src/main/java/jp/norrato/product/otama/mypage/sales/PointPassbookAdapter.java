/*
 * Feeds the point history list and loads it page by page. Reaching the bottom of the list starts a
 * request at the current item count, and PointPageCallback writes the results back into points,
 * loading and allLoaded. Only one request is tracked at a time, and starting a new one cancels the
 * last.
 */
package jp.norrato.product.otama.mypage.sales;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PointHistoryRequest;
import jp.norrato.product.otama.api.model.Point;

final class PointPassbookAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    final PointPassbookFragment fragment;
    List<Point> points = new ArrayList<Point>();
    /**
     * True from loadPage until the callback finishes, which keeps onScroll from starting a second
     * request.
     */
    boolean loading;
    /**
     * Set when a page reports termination and reset by a page-0 result.
     */
    boolean allLoaded;
    private CookieHttpRequest currentRequest;

    public PointPassbookAdapter(PointPassbookFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * page is an item offset, not a page number: the scroll handler passes getCount().
     */
    public final void loadPage(int page) {
        if (this.currentRequest != null) {
            this.currentRequest.cancel();
        }

        // Progress shown here is hidden by PointPageCallback on both success and error.
        fragment.showProgress();
        this.loading = true;

        FragmentActivity a = fragment.getActivity();

        PointPageCallback resultListener = new PointPageCallback(this, page);

        final CookieHttpRequest request = new CookieHttpRequest(a, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new PointHistoryRequest(a, request, resultListener, page, resultListener));
        request.execute();
        this.currentRequest = request;
    }

    @Override
    public final int getCount() {
        int count = 0;
        try {
            // A null list or any exception counts as zero items.
            count = points == null ? 0 : points.size();
        } catch (Throwable e) {
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return this.getPoint(position);
    }

    private Point getPoint(int position) {
        Point point = null;
        try {
            // An out-of-range position yields null instead of throwing, and getView then passes
            // that null to setPoint.
            point = this.points.get(position);
        } catch (Throwable e) {
        }
        return point;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PointPassbookCell passbookCell = null;
        if (convertView == null) {
            passbookCell = new PointPassbookCell(this.fragment.getActivity());
        } else {
            // Recycled views are cast directly, so the list must only hand back cells this adapter
            // created.
            passbookCell = (PointPassbookCell) convertView;
        }

        final Point p = getPoint(position);
        passbookCell.setPoint(p);

        return passbookCell;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最下位にリーチしたかの判定を行う
        boolean reached = (totalItemCount == firstVisibleItem + visibleItemCount);
        // There is no check for an empty list, so with zero items 0 == 0 + 0 counts as reached and
        // an adapter that is idle and not allLoaded requests offset 0.
        if (reached) {
            // 現在読み込み中でなく、すべて読み込み済みでない場合
            if (!this.loading && !this.allLoaded) {
                // 次のページを読み込む
                this.loadPage(this.getCount());
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // nop
    }
}
