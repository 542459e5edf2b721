/*
 * Feeds the sales passbook list and loads it page by page. loadPage starts a request at an item
 * offset, and SalesPassbookPageCallback writes the results back into logs, loading and allLoaded.
 * onScroll calls loadPage with the current item count once the last row is visible. Only the
 * latest request is tracked, and starting a new one cancels the previous one.
 */
package jp.norrato.product.otama.mypage.sales;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.SalesHistoryRequest;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PassbookLog;

final class SalesPassbookAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    final SalesPassbookFragment fragment;

    /**
     * Replaced with a new list on a page-0 result and appended to for later offsets.
     */
    OtamaList<PassbookLog> logs = new OtamaList<PassbookLog>();

    /**
     * True while a request is pending, which stops onScroll from starting a second one.
     */
    boolean loading;

    /**
     * Set by a terminating page and reset by a page-0 result; while it is true, scrolling loads
     * nothing more.
     */
    boolean allLoaded;

    private CookieHttpRequest currentRequest = null;

    public SalesPassbookAdapter(SalesPassbookFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 通帳ログを取得する
     */
    public final void loadPage(int page) {
        if (this.currentRequest != null) {
            this.currentRequest.cancel();
        }

        // A load from offset 0 goes through the fragment's refreshDeals, while later offsets only
        // show progress, which the page callback hides.
        if (page == 0) {
            fragment.refreshDeals();
        } else {
            fragment.showProgress();
        }
        this.loading = true;

        FragmentActivity a = this.fragment.getActivity();
        SalesPassbookPageCallback resultListener = new SalesPassbookPageCallback(this, page);

        final CookieHttpRequest request = new CookieHttpRequest(a, ApiHelper.getBaseUrl(),
                ApiHelper.defaultHeaders());
        request.setListener(new SalesHistoryRequest(a, request, resultListener, page,
                resultListener));
        request.execute();
        this.currentRequest = request;
    }

    @Override
    public final int getCount() {
        int count = 0;
        try {
            // A null list or any exception counts as zero items.
            count = this.logs == null ? 0 : this.logs.size();
        } catch (Throwable e) {
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return getLog(position);
    }

    /**
     * Also used by SalesPassbookFragment.onItemClick; an out-of-range index returns null rather
     * than throwing.
     */
    public PassbookLog getLog(int position) {
        PassbookLog log = null;
        try {
            log = this.logs.get(position);
        } catch (Throwable e) {
        }
        return log;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SalesPassbookCell passbookCell = null;
        if (convertView == null) {
            passbookCell = new SalesPassbookCell(this.fragment.getActivity());
        } else {
            // Recycled views are cast directly, so only cells created here may be handed back.
            passbookCell = (SalesPassbookCell) convertView;
        }

        PassbookLog passbookLog = getLog(position);

        passbookCell.setPassbookLog(passbookLog);
        return passbookCell;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 最下位にリーチしたかの判定を行う
        boolean reached = (totalItemCount > 0) && (totalItemCount == firstVisibleItem + visibleItemCount);
        // The totalItemCount > 0 term keeps an empty list, where 0 == 0 + 0, from counting as
        // reached. Example: with 20 logs and rows 12 to 19 visible, 12 + 8 == 20, so offset 20 is
        // requested.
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
