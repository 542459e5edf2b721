/*
 * Shows the sales passbook: a balance, a pull-to-refresh list of passbook logs with paging, and a
 * header that can show a pending bank transfer. Creating the view starts three requests, for the
 * sales total, the transfer logs and the first log page, whose callbacks set totalLoaded,
 * transferLogLoaded and passbookLoaded. refreshHeader forwards to the base class only once all
 * three flags are set. Tapping a row opens the item detail for item-sales entries.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.view.Callback;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.BankTransferApi;
import jp.norrato.product.otama.api.SalesTotalApi;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.PassbookLog;
import jp.norrato.product.otama.api.model.UserSalesTotal;

public final class SalesPassbookFragment extends BaseOtamaFragment implements AdapterView.OnItemClickListener, Callback {
    View passbookView;

    SalesPassbookHeaderView headerView;

    PullToRefleshView refreshView;

    ListView passbookList;

    TextView balanceText;

    /**
     * Created anew with each view; its allLoaded flag also decides footer visibility when the
     * adapter is attached.
     */
    SalesPassbookAdapter passbookAdapter;

    UserSalesTotal salesTotal;

    /**
     * These three flags are set by the callbacks, on error as well as on success, and they gate
     * refreshHeader.
     */
    boolean totalLoaded = false;
    boolean transferLogLoaded = false;
    boolean passbookLoaded = false;

    @Override
    public String getScreenName() {
        return "売上通帳画面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sales_passbook_fragment, container, false);
        this.passbookView = view;

        navigationBar.setTitleText(R.string.passbook_log_title);
        showBackNavigation();

        this.passbookAdapter = new SalesPassbookAdapter(this);
        // loadPage(0) runs again at the end of this method, and that call cancels the request
        // started here because loadPage first cancels the tracked request.
        this.passbookAdapter.loadPage(0);

        this.passbookList = (ListView) view.findViewById(R.id.sales_passbook_listview);
        this.passbookList.setOnScrollListener(this.passbookAdapter);
        this.passbookList.setOnItemClickListener(this);

        // ヘッダのビューを生成
        this.headerView = new SalesPassbookHeaderView(this.getActivity());

        // 残高表示
        this.balanceText = (TextView) view.findViewById(R.id.sales_passbook_balance_value);
        this.balanceText.setText(getString(R.string.payment_yen_format, 0));

        this.refreshView = (PullToRefleshView) view
                .findViewById(R.id.sales_passbook_pull_to_reflesh_view);
        // Pull-to-refresh calls onAction on this fragment.
        this.refreshView.setListener(this);

        // 通帳取得
        this.transferLogLoaded = false;
        // Both flags are cleared before the requests start, so the header waits for the new
        // answers.
        this.totalLoaded = false;

        // The transfer log request below passes no status filter; PassbookTransferLogCallback
        // picks out a REQUESTING entry itself.
        this.refreshDeals();

        // 売上情報を取得
        SalesTotalApi.fetchSalesTotal(getActivity(), new PassbookTotalCallback(this));

        // 申請中の振込申請データを取得
        BankTransferApi.fetchBankTransferLogs(
                this.getActivity(),
                null,
                OrderBy.NEW,
                new PassbookTransferLogCallback(this));

        // 売上通帳を取得
        this.passbookAdapter.loadPage(0);

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is detached while footer visibility is set from allLoaded, then attached
        // again, the same order PassbookTransferLogCallback uses when it adds the header.
        this.passbookList.setAdapter(null);
        setListFooterVisible(this.passbookList, passbookAdapter.allLoaded);
        this.passbookList.setAdapter(this.passbookAdapter);
    }

    @Override
    public void reload() {
        // Reloading this screen means leaving it.
        this.popFragment();
    }

    @Override
    public void scrollToTop() {
        // nop
    }

    @Override
    public void onAction() {
        // Loads from offset 0, so the page callback replaces the logs instead of appending.
        this.passbookAdapter.loadPage(0);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions count header views, so once the transfer header is added, position 1 is log 0
        // and a tap on the header itself gives -1.
        int index = position - this.passbookList.getHeaderViewsCount();
        if (index < 0) {
            return;
        }
        PassbookLog log = this.passbookAdapter.getLog(index);
        if (log == null) {
            return;
        }
        // 商品売上以外の場合、ページを遷移しない
        if (log.getType() != PassbookLog.PassbookLogType.ITEM_SALES) {
            return;
        }
        Item item = log.getItem();
        if (item == null) {
            return;
        }
        // Only item-sales logs that carry an item reach this line.
        openItemDetail(item.getItemId(), this.getTag(), "OTHER");
    }

    // すべての読み込みが完了した時のみ更新する
    @Override
    public final void refreshHeader() {
        // Example: if the total and transfer logs have answered but the first page has not,
        // nothing happens; the page callback's later call then passes through.
        if (this.transferLogLoaded && this.totalLoaded && this.passbookLoaded) {
            super.refreshHeader();
        }
    }
}
