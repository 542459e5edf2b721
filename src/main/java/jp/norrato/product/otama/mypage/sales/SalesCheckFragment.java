/*
 * Shows the sales screen: the profit balance, the state of the latest bank transfer request, and
 * buttons for transfer requests, point exchange, the passbook and identity verification. On first
 * view creation it starts the sales total and transfer log requests together. SalesTotalCallback
 * and TransferStatusCallback fill salesTotal and bankTransferLog and share loadCount, so the
 * header is refreshed once both have answered. updateBalance decides which buttons respond to taps
 * from the balance and the account's verified flag, and app events reload or restyle the screen.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.BankTransferApi;
import jp.norrato.product.otama.api.SalesTotalApi;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.BankTransferLog.BankTransferStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.UserSalesTotal;

public final class SalesCheckFragment extends BaseOtamaFragment implements View.OnClickListener {
    /**
     * Kept hidden while the first sales total request is pending; both the success and error paths
     * of SalesTotalCallback make it visible.
     */
    View salesCheckLayout;

    TextView balanceText;

    ImageView transferStatusImage;

    private Button transferRequestButton;

    private Button changePointButton;

    private Button passbookButton;

    private Button verifyButton;

    private View verifyMessage;

    private View bankTransferDateMessage;

    /**
     * Null until SalesTotalCallback succeeds; a value held here lets a rebuilt view skip the
     * reload.
     */
    UserSalesTotal salesTotal;

    /**
     * Newest transfer log from TransferStatusCallback, or null when none has been received;
     * onClick branches on its status.
     */
    BankTransferLog bankTransferLog;

    /**
     * Number of the two requests from loadData that have finished, successfully or not; the header
     * is refreshed when it reaches 2.
     */
    int loadCount = 0;

    @Override
    public String getScreenName() {
        return "売上確認画面";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sales_check_fragment, container, false);

        navigationBar.setTitleText(R.string.sales_total_title);
        showBackNavigation();

        this.salesCheckLayout = view.findViewById(R.id.sales_check_fragment_layout);

        this.balanceText = (TextView) view.findViewById(R.id.sales_balance);
        // Shows 0 yen until the total arrives.
        this.balanceText.setText(getString(R.string.payment_yen_format, 0));

        this.transferRequestButton = (Button) findAndBindClick(view,
                R.id.sales_transfer_request_button);
        this.changePointButton = (Button) findAndBindClick(view, R.id.sales_chenge_point_button);
        this.passbookButton = (Button) findAndBindClick(view, R.id.sales_passbook_button);
        this.verifyButton = (Button) findAndBindClick(view, R.id.sales_verify_button);

        this.verifyMessage = (TextView) view.findViewById(R.id.sales_verify_message);

        this.bankTransferDateMessage = view.findViewById(R.id.sales_total_bank_transfer_date_message);
        this.transferStatusImage = (ImageView) view.findViewById(R.id.sales_transfer_request_status_image);

        // 本人確認が終わっている場合は本人確認ボタンを消す
        if (Account.getSharedInstance(this.getActivity()).isVerified()) {
            this.verifyButton.setVisibility(View.GONE);
            this.verifyMessage.setVisibility(View.GONE);
            // The transfer date message is shown only to verified accounts, the opposite of the
            // verify button and its message.
            this.bankTransferDateMessage.setVisibility(View.VISIBLE);
        } else {
            this.verifyButton.setVisibility(View.VISIBLE);
            this.verifyMessage.setVisibility(View.VISIBLE);
            this.bankTransferDateMessage.setVisibility(View.GONE);
        }

        // With no total yet, the content stays hidden and both requests start; otherwise the view
        // is built from the held total without a request.
        if (this.salesTotal == null) {
            this.salesCheckLayout.setVisibility(View.GONE);
            this.loadData();
        } else {
            this.updateBalance();
        }

        setupHelpItems(view);
        return view;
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
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.sales_transfer_request_button == vId) {
            // 振込申請
            if (this.bankTransferLog == null) {
                // 未取得の場合、取得して表示
                this.refreshDeals();
                // With no log yet, the transfer info is fetched first, and TransferRequestCallback
                // opens the input form with whatever bankTransferLog holds when the response
                // arrives.
                BankTransferApi.fetchBankTransferInfo(this.getActivity(),
                        new TransferRequestCallback(this));
                return;
            } else {
                // An ERROR log reopens the input form with the log and the flag true, and a
                // REQUESTING log shows the completed screen. Any other status fetches the transfer
                // info again through TransferRetryCallback.
                if (BankTransferStatus.ERROR.equals(this.bankTransferLog.getStatus())) {
                    // エラーの場合
                    BankTransferInputFragment btif = BankTransferInputFragment
                            .newInstance(this.bankTransferLog, true);
                    this.addFragmentDelayed(btif, "bank_transfer1");
                } else if (BankTransferStatus.REQUESTING.equals(this.bankTransferLog.getStatus())) {
                    // 申請済みの場合
                    addFragmentDelayed(
                            BankTransferCompleteFragment.newInstance(this.bankTransferLog, true),
                            null);
                } else {
                    // 未取得として取得する
                    this.refreshDeals();
                    BankTransferApi.fetchBankTransferInfo(this.getActivity(),
                            new TransferRetryCallback(this));
                }
            }
        } else if (R.id.sales_chenge_point_button == vId) {
            // ポイント交換
            if (this.salesTotal == null || this.salesTotal.getProfitTotal() == 0) {
                // Point exchange needs a loaded, non-zero profit total; otherwise an error dialog
                // is shown and super.onClick is skipped.
                this.showErrorDialog(getString(R.string.sales_total_error_no_profit_total));
                return;
            }

            PointExchangeFragment pef = new PointExchangeFragment();
            this.pushFragmentWithStack(pef, true, "point_exchange");
        } else if (R.id.sales_passbook_button == vId) {
            SalesPassbookFragment spf = new SalesPassbookFragment();
            this.pushFragmentWithStack(spf, true, "sales_passbook");
        } else if (R.id.sales_verify_button == vId) {
            this.pushFragmentWithStack(new AccountVerifyPhoneFragment(), true,
                    "account_verification_tag");
        }
        // Reached by every branch except the two early returns above.
        super.onClick(v);
    }

    /**
     * loadCount is reset before both requests so the header refresh fires after the second answer
     * of this pair. Logs of every status are fetched newest first, and TransferStatusCallback
     * reads the first one.
     */
    private void loadData() {
        this.refreshDeals();

        this.loadCount = 0;
        SalesTotalApi.fetchSalesTotal(this.getActivity(), new SalesTotalCallback(this));
        BankTransferApi.fetchBankTransferLogs(this.getActivity(), BankTransferStatus.values(),
                OrderBy.NEW, new TransferStatusCallback(this));
    }

    /**
     * All three buttons are made active first, so only a non-zero balance on an unverified account
     * disables anything. Example: a profit of 0 shows 0 in gray with every button active, while a
     * profit of 500 on an unverified account shows the amount in black and turns the transfer and
     * exchange buttons gray with no listener.
     */
    final void updateBalance() {
        // 必要な要素だけを有効にする
        this.styleButton(this.transferRequestButton, true);
        this.styleButton(this.changePointButton, true);
        this.styleButton(this.passbookButton, true);

        if ((this.salesTotal == null) || (this.salesTotal.getProfitTotal()==0)) {
            // 残高がない場合は未設定の時のデータ
            this.balanceText.setText(getString(R.string.payment_yen_format, 0));
            this.balanceText.setTextColor(getColorCompat(R.color.otama_text_color_gray));
        } else {
            this.balanceText.setText(getString(R.string.payment_yen_format, this.salesTotal
                    .getProfitTotal()));
            this.balanceText.setTextColor(getColorCompat(R.color.otama_text_color_black));

            // 本人確認が終わっていない場合は表示だけして、申請ができないようにする
            if (!Account.getSharedInstance(this.getActivity()).isVerified()) {
                this.styleButton(this.transferRequestButton, false);
                this.styleButton(this.changePointButton, false);
            }
        }
    }

    /**
     * Disabling only removes the listener and the disclosure arrow. The button stays clickable
     * either way, so a tap on a disabled button is consumed but does nothing.
     */
    private void styleButton(Button b, boolean enabled) {
        if (enabled) {
            b.setTextColor(this.getColorCompat(R.color.otama_text_color_black));
            this.setTextDrawables(b, 0, 0, R.drawable.disclosure_gray, 0);
            b.setOnClickListener(this);
        } else {
            b.setTextColor(this.getColorCompat(R.color.otama_text_color_gray));
            this.setTextDrawables(b, 0, 0, 0, 0);
            b.setOnClickListener(null);
        }
        b.setClickable(true);
    }

    @Override
    public final void onEvent(AppEvent event, Object... args) {
        // Both events fetch the total and the transfer logs again.
        if (AppEvent.SALES_CHECK_FRAGMENT_UPDATE.equals(event)
                || AppEvent.POINT_EXCHANGE_FINISH.equals(event)) {
            this.loadData();
        } else if (AppEvent.ACCOUNT_VERIFY.equals(event)) {
            // 本人確認が終わっている場合は本人確認ボタンを消す
            if (Account.getSharedInstance(this.getActivity()).isVerified()) {
                this.verifyButton.setVisibility(View.GONE);
                this.verifyMessage.setVisibility(View.GONE);
            } else {
                this.verifyButton.setVisibility(View.VISIBLE);
                this.verifyMessage.setVisibility(View.VISIBLE);
            }
            // updateBalance runs again because the verified flag decides whether the transfer and
            // exchange buttons stay active.
            this.updateBalance();
        }
        // Every event, handled here or not, is passed on to the base class.
        super.onEvent(event, args);
    }
}
