/*
 * Lets the user turn sales balance, shown in yen, into points. Two fetches start together, one for
 * the sales total and one for the point balance. Each one sets its loaded flag on success or
 * error, and the refreshHeader override does nothing until both flags are set. While the user
 * types, onTextChanged updates a preview of the points to add and the balances afterwards.
 * onAction does the same, but also rejects amounts that are not positive and caps the amount at
 * the sales total, writing the capped value back into the field. The done button checks the input,
 * asks for confirmation and sends a PointPurchaseRequest. On success it posts
 * POINT_EXCHANGE_FINISH, shows an alert and leaves the screen.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.PointPurchaseRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.SalesTotalApi;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointBalance;
import jp.norrato.product.otama.api.model.UserSalesTotal;
import jp.norrato.product.otama.view.MyButton;

public final class PointExchangeFragment extends BaseOtamaFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeListener {

    TextView currentSalesBalanceView;
    private MyEditText exchangePointInput;
    TextView currentPointBalanceView;
    private TextView willAddPointView;
    TextView afterAddPointView;
    TextView afterSalesBalanceView;
    private MyButton doneButton;
    UserSalesTotal salesTotal;
    PointBalance pointBalance;
    /**
     * Each flag becomes true when its fetch answers, success or error, and refreshDeals sets both
     * back to false.
     */
    boolean salesLoaded;
    boolean pointLoaded;

    public PointExchangeFragment() {
    }

    @Override
    public String getScreenName() {
        return "ポイント交換画面1";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.point_exchange_fragment, container);
        navigationBar.setTitleText(R.string.point_transfer_input_amount_title);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        currentSalesBalanceView = (TextView)rootView.findViewById(R.id.current_sales_balance);
        exchangePointInput = (MyEditText)rootView.findViewById(R.id.exchange_point_input);
        exchangePointInput.setOnTextChangedListener(this);
        exchangePointInput.setOnEditorActionListener(this);
        exchangePointInput.setRawInputType(0x3);
        currentPointBalanceView = (TextView) rootView.findViewById(R.id.current_point_balance);
        willAddPointView = (TextView) rootView.findViewById(R.id.will_add_point);
        afterAddPointView = (TextView) rootView.findViewById(R.id.after_add_point);
        afterSalesBalanceView = (TextView) rootView.findViewById(R.id.after_sales_balance);

        doneButton = (MyButton) rootView.findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
        // Resets both loaded flags before the two fetches start, so the header waits for both of
        // them.
        refreshDeals();
        // 売上残高
        SalesTotalApi.fetchSalesTotal(getActivity(), new ResultListener<UserSalesTotal>() {
            @Override
            public void onSuccess(UserSalesTotal result) {
                // The flag and refreshHeader come before the activity and view checks, so the
                // header is still released if the view has gone.
                salesLoaded = true;
                refreshHeader();
                if (getActivity() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }

                salesTotal = result;
                // Before any input, the after-exchange sales balance equals the current one.
                currentSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal()));
                afterSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal()));
            }

            @Override
            public void onError(OtamaError error) {
                salesLoaded = true;
                refreshHeader();
                showErrorWithListener(error, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popFragment();
                    }
                });
            }
        });
        // ポイント
        PointApi.fetchPointBalance(getActivity(), new ResultListener<PointBalance>() {
            @Override
            public void onSuccess(PointBalance result) {
                pointLoaded = true;
                refreshHeader();
                if (getActivity() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }

                pointBalance = result;
                // The after-exchange point total starts equal to the current total.
                currentPointBalanceView.setText(getString(R.string.payment_pt_format, pointBalance.getTotal()));
                afterAddPointView.setText(getString(R.string.payment_pt_format, pointBalance.getTotal()));

            }

            @Override
            public void onError(OtamaError error) {
                pointLoaded = true;
                refreshHeader();
                showErrorWithListener(error, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popFragment();
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void refreshDeals() {
        // Clears the flags before the base class starts its refresh, so a callback from an earlier
        // round cannot open the header gate early.
        salesLoaded = false;
        pointLoaded = false;
        super.refreshDeals();
    }

    @Override
    public void refreshHeader() {
        // The header refreshes only after both flags are set.
        if (pointLoaded && salesLoaded) {
            super.refreshHeader();
        }
    }

    @Override
    public void reload() {
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        final int viewId = v.getId();
        if (R.id.done_button == viewId) {
            // Validates the input, and may cap it, before the confirmation dialog; a non-empty
            // message stops the submission.
            String errorMessage = onAction();
            if (!errorMessage.isEmpty()) {
                showErrorDialog(errorMessage);
                return;
            }
            // Parsed after onAction, so it picks up the capped value. With a sales total of 3000
            // and an input of 5000, onAction rewrites the field to 3000 and the confirmation shows
            // 3000.
            final long amount = parsePrice(exchangePointInput);
            final String confirmTitle = getString(R.string.point_transer_confirm_title);
            final String confirmMessage = getString(R.string.point_transer_confirm_message_android, amount);
            String confirmButton = getString(R.string.point_transer_confirm_exchange_button);
            String cancelButton = getString(R.string.cancel);
            ConfirmListener listener = new ConfirmListener() {

                @Override
                public void onConfirm(boolean confirm) {
                    if (!confirm) {
                        return;
                    }

                    // refreshDeals clears both flags, and both callbacks set them back together,
                    // so refreshHeader runs once per request.
                    refreshDeals();
                    FragmentActivity context = getActivity();
                    ResultListener<Object> resultListener = new ResultListener<Object>() {

                        @Override
                        public void onSuccess(Object result) {
                            salesLoaded = true;
                            pointLoaded = true;
                            refreshHeader();
                            EventBus.post(AppEvent.POINT_EXCHANGE_FINISH);
                            // The alert is shown and then the screen pops, so the user lands on
                            // the previous screen with the result message.
                            showSimpleAlert(getString(R.string.point_transer_done_title), getString(R.string.point_transer_done_message_android, amount));
                            popBackStackSafely();
                        }

                        @Override
                        public void onError(OtamaError error) {
                            salesLoaded = true;
                            pointLoaded = true;
                            refreshHeader();
                            showError(error);
                        }
                    };
                    CookieHttpRequest httpRequest = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                    // The amount is the value that was confirmed, captured when the button was
                    // pressed, not the field's contents when the request runs.
                    PointPurchaseRequest exchangeRequest = new PointPurchaseRequest(context, httpRequest, resultListener, amount, resultListener);
                    httpRequest.setListener(exchangeRequest);
                    httpRequest.execute();
                }
            };
            showCustomConfirm(confirmTitle, confirmMessage, confirmButton, cancelButton, listener);
        } else {
            // Clicks on any other view go to the base class.
            super.onClick(v);
        }
    }

    /**
     * Returns an error text for zero, negative or unparsable input; returns an empty string,
     * allowing submission, while either balance is still unknown.
     */
    private String onAction() {
        String errorMessage = "";
        // Both balances are dereferenced below, so both must have been fetched.
        if (pointBalance == null || salesTotal == null) {
            return errorMessage;
        }
        long inputPoint = parsePrice(exchangePointInput);

        // Zero, a negative number or unparsable input clears the points-to-add line and shows the
        // current balances unchanged.
        if (inputPoint <= 0) {
            errorMessage = getString(R.string.point_transfer_input_amount_error_point);
            willAddPointView.setText("");
            afterAddPointView.setText(getString(R.string.payment_pt_format, pointBalance.getTotal()));
            afterSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal()));
        } else {
            // Caps the amount at the sales total and writes it back into the field before
            // formatting. With a sales total of 3000, a point total of 200 and an input of 5000,
            // the field becomes 3000, the points to add 3000 pt, the points afterwards 3200 pt and
            // the sales afterwards 0 yen.
            if (inputPoint > salesTotal.getProfitTotal()) {
                inputPoint = salesTotal.getProfitTotal();
                exchangePointInput.setText(String.valueOf(inputPoint));
            }
            formatPriceInput(exchangePointInput);
            willAddPointView.setText(getString(R.string.payment_pt_format, inputPoint));
            afterAddPointView.setText(getString(R.string.payment_pt_format, inputPoint + pointBalance.getTotal()));
            afterSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal() - inputPoint));
        }
        return errorMessage;
    }

    // TextChangeListener.onTextChanged()
    @Override
    public void onTextChanged(CharSequence s) {
        // This runs on every change to the text. It shows the same preview as onAction, but it
        // only caps the number shown and never rewrites or formats the field.
        if (pointBalance == null || salesTotal == null) {
            return;
        }

        long inputPoint = parsePrice(exchangePointInput);
        if (inputPoint <= 0) {
            willAddPointView.setText("");
            afterAddPointView.setText(getString(R.string.payment_pt_format, pointBalance.getTotal()));
            afterSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal()));
        } else {
            if (inputPoint > salesTotal.getProfitTotal()) {
                inputPoint = salesTotal.getProfitTotal();
            }
            willAddPointView.setText(getString(R.string.payment_pt_format, inputPoint));
            afterAddPointView.setText(getString(R.string.payment_pt_format, inputPoint + pointBalance.getTotal()));
            afterSalesBalanceView.setText(getString(R.string.payment_yen_format, salesTotal.getProfitTotal() - inputPoint));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            String errorMessage = onAction();
            if (!errorMessage.isEmpty()) {
                showErrorDialog(errorMessage);
            }
        }
        // Returns true for every editor action, so the action is always consumed, and only the
        // done action triggers validation.
        return true;
    }

    // レイアウト変化に応じて入力欄を更新する
    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        // When top is less than bottom: if the input field has focus, its formatting is removed
        // and its text cleared, then the base handler runs once; otherwise only the base handler
        // runs.
        if (top < bottom) {
            if (exchangePointInput.isFocused()) {
                stripPriceFormatting(exchangePointInput);
                Editable editable = exchangePointInput.getEditableText();
                editable.clear();
            } else {
                super.onLayoutChanged(left, top, right, bottom);
                return;
            }
        } else if (top >= bottom + 350) {
            onAction();
        }
        super.onLayoutChanged(left, top, right, bottom);
    }
}
