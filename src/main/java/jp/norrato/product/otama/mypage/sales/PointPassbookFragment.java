/*
 * Shows the current point balance above a paged list of point history from PointPassbookAdapter,
 * with pull-to-refresh. The balance comes from PointApi.fetchPointBalance; the adapter loads page
 * 0 when the view is created and acts as the list's scroll listener. A pull calls onAction, which
 * loads page 0 again. refreshHeader is held back until balanceLoaded and logLoaded are both true:
 * the balance callback sets balanceLoaded, and hidePreProgress sets logLoaded.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.view.Callback;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointBalance;

public final class PointPassbookFragment extends BaseOtamaFragment implements Callback {

    TextView balanceTextView;
    ListView passbookListView;
    private PointPassbookAdapter passbookAdapter;
    PullToRefleshView refreshView;
    View rootView;
    PointBalance pointBalance;
    boolean balanceLoaded;
    boolean logLoaded;

    public PointPassbookFragment() {
    }

    @Override
    public String getScreenName() {
        return "ポイント通帳画面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.point_passbook_fragment, container, false);

        navigationBar.setTitleText(R.string.point_log_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        balanceTextView = (TextView) rootView.findViewById(R.id.point_passbook_balance_value);

        passbookListView = (ListView) rootView.findViewById(R.id.point_passbook_listview);
        refreshView = (PullToRefleshView) rootView.findViewById(R.id.point_passbook_pull_to_reflesh_view);
        refreshView.setListener(this);

        // Both flags are cleared before the fetches start, so a recreated view waits for its own
        // responses.
        balanceLoaded = false;
        logLoaded = false;
        refreshDeals();
        // 残高
        PointApi.fetchPointBalance(getActivity(), new ResultListener<PointBalance>() {

            @Override
            public void onSuccess(PointBalance result) {
                balanceLoaded = true;
                // The call is qualified so that it reaches this fragment's gated override; the
                // header refreshes only once the history has answered as well.
                PointPassbookFragment.this.refreshHeader();
                if (getActivity() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                pointBalance = result;
                balanceTextView.setText(getString(R.string.payment_pt_format, pointBalance.getTotal()));
            }

            @Override
            public void onError(OtamaError error) {
                balanceLoaded = true;
                PointPassbookFragment.this.refreshHeader();
                showError(error);
            }
        });
        // 通帳
        passbookAdapter = new PointPassbookAdapter(this);
        // The first page is requested here, but the adapter is only attached to the list in
        // onActivityCreated.
        passbookAdapter.loadPage(0);

        passbookListView.setOnScrollListener(passbookAdapter);
        return rootView;
    }

    @Override
    public void reload() {
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is detached while the footer's visibility is set from the adapter's
        // allLoaded flag, and then attached again.
        passbookListView.setAdapter(null);
        setListFooterVisible(passbookListView, passbookAdapter.allLoaded);
        passbookListView.setAdapter(passbookAdapter);
    }

    @Override
    public void onAction() {
        // Called by the pull-to-refresh view, which was given this fragment as its listener; it
        // reloads the history from the first page.
        passbookAdapter.loadPage(0);
    }

    /**
     * The history has answered, success or error; the header waits for the balance too.
     */
    void hidePreProgress() {
        logLoaded = true;
    }

    @Override
    public void refreshHeader() {
        // The header refreshes only after both the balance and the history have answered.
        if (logLoaded && balanceLoaded) {
            super.refreshHeader();
        }
    }
}
