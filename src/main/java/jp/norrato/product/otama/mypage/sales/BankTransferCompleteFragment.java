/*
 * Shows the result of a bank transfer application, built from a BankTransferLog and a
 * request_check flag that newInstance puts in the arguments. onCreateContentView reads the
 * arguments, fills in the application date, the destination account and the deposit date, and then
 * picks one of two modes. With the flag set, a cancel button and back navigation appear, and a
 * confirmed cancel sends a BankTransferCancelRequest. Without the flag, only a finish button
 * shows, and finish or back pops four screens. The requestCheck field is set during view creation
 * and read later by onAction, so the view must be created before any button or back press is
 * handled.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.BankTransferCancelRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.DateUtil;

public final class BankTransferCompleteFragment extends BaseOtamaFragment implements View.OnClickListener {

    /**
     * 振込申請の場合はtrue
     */
    private boolean requestCheck;

    public BankTransferCompleteFragment() {
    }

    @Override
    public String getScreenName() {
        return "振込申請画面4";
    }

    /**
     * Builds the fragment with its arguments, and is the only code shown that sets them. The keys
     * must match the ones read in onCreateContentView, and the log travels as a Serializable in
     * the Bundle.
     */
    public static BankTransferCompleteFragment newInstance(BankTransferLog log, boolean requestCheck) {
        final BankTransferCompleteFragment fragment = new BankTransferCompleteFragment();
        Bundle args = new Bundle();
        args.putSerializable("bank_transfer_log", log);
        args.putBoolean("request_check", requestCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bank_transfer_fragment4, container);

        navigationBar.setTitleText(R.string.bank_transfer_complete_title);
        navigationBar.setRightButtonVisible(View.INVISIBLE);
        navigationBar.setLeftButtonVisible(View.INVISIBLE);

        Bundle args = getArguments();
        // A fragment made with the bare constructor has no arguments, so getArguments returns null
        // and this line throws; create it through newInstance.
        BankTransferLog bankTransferLog = (BankTransferLog) args.getSerializable("bank_transfer_log");
        // Stored in a field because onAction runs after view creation and chooses how many screens
        // to pop from this value.
        requestCheck = args.getBoolean("request_check");

        // 申請日を表示
        final String requestDate = DateUtil.formatDate(bankTransferLog.getStartDate(), "yyyy/M/d");
        TextView requestDateView = (TextView) findAndBindClick(rootView, R.id.bank_transfer_request_date_value);
        requestDateView.setText(requestDate);

        // 送金先表示
        StringBuffer sendToValue = new StringBuffer();
        sendToValue.append(bankTransferLog.getBankName()).append("\n");
        sendToValue
                .append(getString(R.string.bank_transfer_input_account_branch_code_title))
                .append(" ")
                .append(bankTransferLog.getBranchCodeStr())
                .append("\n");
        sendToValue
                .append(bankTransferLog.getAccountType().getDisplayString(getActivity()))
                .append("　")
                .append(bankTransferLog.getAccountNoStr())
                .append("　")
                .append(bankTransferLog.getAccountHolder());
        TextView sendToValueView = (TextView) rootView.findViewById(R.id.bank_transfer_send_to_value);
        sendToValueView.setText(sendToValue.toString());

        // 送金日表示
        final String date = DateUtil.formatDate(bankTransferLog.getDepositDate(), "yyyy/M/d");
        TextView dateView = (TextView) findAndBindClick(rootView, R.id.bank_transfer_date_value);
        // The deposit date is followed directly by a message from the string resources.
        dateView.setText(date + getString(R.string.bank_transfer_date_message));

        View finishButton = findAndBindClick(rootView, R.id.bank_transfer_finish_button);
        View cancelButton = findAndBindClick(rootView, R.id.bank_transfer_cancel_button);
        // In request mode the title set at the top is replaced, and only the cancel button stays
        // in the layout. The finish button becomes GONE, so it takes no space.
        if (requestCheck) {
            cancelButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
            showBackNavigation();
            navigationBar.setTitleText(R.string.sales_total_bank_transfer_status_requesting);
        } else {
            finishButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void reload() {
        // Reloading does not fetch again; it leaves this screen.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public boolean onBackPressedHandled() {
        // Returns true so the back press counts as handled and the default back handling does not
        // also run; this pops the same number of screens as the finish button.
        onAction();
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bank_transfer_finish_button) {
            onAction();
        } else if (viewId == R.id.bank_transfer_cancel_button) {
            // Cancel runs only after the user accepts the confirmation dialog; a refusal does
            // nothing.
            ConfirmListener listener = new ConfirmListener() {

                @Override
                public void onConfirm(boolean confirm) {
                    if (confirm) {
                        // refreshDeals is called before the request starts, and each callback
                        // below calls refreshHeader, whether the request succeeds or fails.
                        refreshDeals();
                        FragmentActivity context = getActivity();
                        ResultListener<Object> resultListener = new ResultListener<Object>() {

                            @Override
                            public void onSuccess(Object result) {
                                refreshHeader();
                                // Tells other screens that the sales data changed before this
                                // screen pops.
                                EventBus.post(AppEvent.SALES_CHECK_FRAGMENT_UPDATE);
                                popFragment();
                            }

                            @Override
                            public void onError(OtamaError error) {
                                refreshHeader();
                                showError(error);
                            }
                        };
                        // The same listener is given twice to the request, and the HTTP request is
                        // told to report to the request object. That wiring must be in place
                        // before execute.
                        CookieHttpRequest httpRequest = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                        BankTransferCancelRequest bankTransferCancelRequest = new BankTransferCancelRequest(context, httpRequest, resultListener, resultListener);
                        httpRequest.setListener(bankTransferCancelRequest);
                        httpRequest.execute();
                    }
                }
            };
            showConfirmRes(R.string.bank_transfer_cancel_dialog_message, listener);
        }
    }

    /**
     * In request mode this screen sits one level deep, so one pop goes back. After a new
     * application, four pops return past the earlier input screens.
     */
    private void onAction() {
        if (requestCheck) {
            popFragment();
        } else {
            // スタックを4つpopする
            popFragment();
            popFragment();
            popFragment();
            popFragment();
        }
    }
}
