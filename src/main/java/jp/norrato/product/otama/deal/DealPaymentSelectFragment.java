/*
 * Runs the payment step for one item: the user picks a payment method, optionally applies points,
 * sees the price breakdown and confirms. On view creation it starts three independent requests,
 * for commissions, enabled payment methods and the point and sales balance. Each result listener
 * stores its value on the fragment, and only the one that completes the set fills the balance
 * labels. The method arrives through the DEAL_SET_USE_PAYMENT event, typed points are clamped by
 * applyPointInput, and updateValues redraws the breakdown. The OK button routes by method to a
 * card flow, a confirmation dialog followed by createPayment, or PaymentInfoFragment.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.CreditCardApi;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.api.model.PointsAndSales;
import jp.norrato.product.otama.mypage.sales.PointExchangeFragment;
import jp.norrato.product.otama.util.AppUtils;

/**
 * <p>
 * 支払い方法選択のView(画面)
 */
public class DealPaymentSelectFragment extends BaseOtamaFragment implements View.OnFocusChangeListener,
        TextView.OnEditorActionListener, TextChangeListener {
    /**
     * Views are bound by ButterKnife in onCreateContentView and cleared in onDestroyView, so callbacks
     * must check the view still exists before touching them.
     */
    @InjectView(R.id.deal_payment_select_fragment_method_text)
    TextView mPaymentMethodTextView;
    @InjectView(R.id.deal_payment_select_fragment_current_point_textview)
    TextView mCurrentPointTextView;
    @InjectView(R.id.deal_payment_select_fragment_point_input)
    MyEditText mPointInputEditText;
    @InjectView(R.id.deal_payment_select_fragment_buy_point_view)
    View mBuyPointView;
    @InjectView(R.id.deal_payment_select_fragment_current_sales_textview)
    TextView mCurrentSalesTextView;
    @InjectView(R.id.deal_payment_select_values)
    DealPaymentValuesView mPaymentValuesView;

    /**
     * Commission entries per payment method. This stays null until CommissionsListener succeeds;
     * updateValues and the method picker check for null before using it.
     */
    OtamaList<Commission> commissions;
    /**
     * Flags for the enabled payment methods, set by PaymentMethodsFlagsListener. The method picker
     * does not open while this is null.
     */
    PaymentMethodsFlags paymentMethodsFlags;
    /**
     * The chosen method, or null when none is chosen. It is set by the DEAL_SET_USE_PAYMENT event,
     * switched to POINT when points cover the whole price, and cleared when a POINT selection
     * drops below the price.
     */
    Payment.PaymentMethod selectedMethod;
    /**
     * Set only in onPaymentOKButtonClicked, then read by the confirm listeners and
     * CreditCardsListener for the fee. If no entry matches the method, it keeps its previous
     * value.
     */
    Commission selectedCommission;
    /**
     * The point and sales balance. applyPointInput and the use-point button do nothing while this
     * is null.
     */
    PointsAndSales pointsAndSales;

    /**
     * Points subtracted from the price. The two paths that derive it from the balance keep it
     * between 0 and item.getPrice(), and choosing POINT sets it to the full price.
     */
    long pointsToUse;
    Item item;
    /**
     * When true, every popFragment call posts DEAL_PAYMENT_UPDATE before leaving.
     */
    private boolean needUpdate;

    @Override
    public final String getScreenName() {
        return "支払い画面";
    }

    /**
     * The argument keys written here must match the ones onCreate reads back. The item travels as
     * a Serializable copy inside the Bundle.
     */
    public static DealPaymentSelectFragment newInstance(Item item, boolean needUpdate) {
        DealPaymentSelectFragment fragment = new DealPaymentSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putBoolean("bundle_need_update", needUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assumes the arguments exist, so the fragment has to be created through newInstance;
     * otherwise getArguments returns null and the reads fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        item = (Item) args.getSerializable("item");
        needUpdate = args.getBoolean("bundle_need_update");
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_payment_select_fragment, container, false);
        // Injection must come before the listener setup below, because those lines dereference the
        // bound fields.
        ButterKnife.inject(this, view);

        navigationBar.setTitleText(R.string.payment_select_title);

        // The fragment itself handles text change, editor action and focus events for the points
        // field.
        mPointInputEditText.setOnTextChangedListener(this);
        mPointInputEditText.setOnEditorActionListener(this);
        mPointInputEditText.setOnFocusChangeListener(this);

        // Starts the balance fetch. The commission and flag fetches follow, so the three requests
        // run together and can finish in any order.
        onAction();

        ItemApi.fetchCommissions(getActivity(), item.getItemId(), new CommissionsListener(this));

        ItemApi.fetchPaymentMethodsFlags(getActivity(), item.getItemId(), new PaymentMethodsFlagsListener(this));

        // The buy-points row is shown only for verified accounts.
        if (!Account.getSharedInstance(getActivity()).isVerified()) {
            mBuyPointView.setVisibility(View.GONE);
        } else {
            mBuyPointView.setVisibility(View.VISIBLE);
        }

        // Fills the breakdown before any method or points are chosen.
        mPaymentValuesView.updateValues(item, 0, 0);

        return view;
    }

    /**
     * After ButterKnife.reset the bound fields are null. The result listeners therefore check
     * getView() before touching them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Reloading leaves the screen instead of refetching. It goes through popFragment, so the
     * needUpdate event still fires.
     */
    @Override
    public final void reload() {
        popFragment();
    }

    @Override
    public final void scrollToTop() {
    }

    /**
     * Also called on POINT_EXCHANGE_FINISH, so a balance changed elsewhere is fetched again. Only
     * the balance is refetched; commissions and flags are not.
     */
    private void onAction() {
        refreshDeals();
        PointApi.fetchPointsAndSales(getActivity(), new PointsAndSalesListener(this));
    }

    /**
     * Does nothing until commissions is non-empty and the flags have arrived.
     */
    @OnClick(R.id.deal_payment_select_fragment_method)
    public void onMethodSelectButtonClicked() {
        if (isRapidClick())
            return;

        if (commissions == null || commissions.size() <= 0 || paymentMethodsFlags == null)
            return;

        // usePoint is true only when the loaded balance covers the whole price. For example, a
        // balance of 1200 against a price of 1000 gives true, and 900 gives false.
        boolean usePoint = (pointsAndSales != null && pointsAndSales.getPointBalance().getTotal() >= item.getPrice());
        PaymentMethodFragment fragment = new PaymentMethodFragment();
        Bundle args = new Bundle();
        args.putBoolean("use_point", usePoint);
        args.putSerializable("commission_list", commissions);
        args.putSerializable("method_flags", paymentMethodsFlags);
        fragment.setArguments(args);
        pushFragment(fragment);
    }

    /**
     * Applies as many points as possible. With a balance of 500 and a price of 1000, pointsToUse
     * becomes 500 and the method is unchanged. With a balance of 1500 it is capped at 1000 and the
     * method becomes POINT.
     */
    @OnClick(R.id.deal_payment_select_fragment_point_use_button)
    public void onUsePointButtonClicked() {
        if (isRapidClick())
            return;

        if (pointsAndSales == null || pointsAndSales.getPointBalance().getTotal() <= 0)
            return;

        pointsToUse = pointsAndSales.getPointBalance().getTotal();
        if (pointsToUse >= item.getPrice()) {
            pointsToUse = item.getPrice();
            selectedMethod = Payment.PaymentMethod.POINT;
        }
        mPointInputEditText.setText(String.valueOf(pointsToUse));
        updateValues();
    }

    /**
     * Redraws the method label and the breakdown from selectedMethod, commissions and pointsToUse.
     * It reads no input field, so callers must update those fields first.
     */
    private void updateValues() {
        if (selectedMethod != null)
            mPaymentMethodTextView.setText(selectedMethod.getStringId());
        else
            mPaymentMethodTextView.setText(null);

        // コンビニATM払いの手数料はコンビニ払いのものを使う
        Payment.PaymentMethod commissionMethod = selectedMethod == Payment.PaymentMethod.CONVENIENCE_STORE_ATM
                ? Payment.PaymentMethod.CONVENIENCE_STORE : selectedMethod;
        // Takes the first commission whose method matches. With no method, no list or no match,
        // the fee shows "0" and no fee is added to the total.
        Commission commission = null;
        if (commissionMethod != null && commissions != null) {
            for (Commission candidate : commissions) {
                if (candidate.getMethod() == commissionMethod) {
                    commission = candidate;
                    break;
                }
            }
        }

        mPaymentValuesView.mItemPriceTextView.setText(item.getPriceStr());
        mPaymentValuesView.mFeeTextView.setText(commission != null ? commission.getCommissionStr() : "0");
        // The points line is shown negated. The "%1$,3d" format groups thousands and pads to width
        // 3, so 200 points shows as "-200" and 0 shows as "  0".
        mPaymentValuesView.mPointTextView.setText(String.format("%1$,3d", -pointsToUse));
        // Total is fee plus price minus points. For example, price 1000, fee 300 and 200 points
        // give 1100, shown as "1,100". Fully covering the price with points and a fee of 0 gives
        // 0.
        long total;
        if (commission != null) {
            total = commission.getCommission() + item.getPrice() - pointsToUse;
        } else {
            total = item.getPrice() - pointsToUse;
        }
        mPaymentValuesView.mTotalPriceTextView.setText(String.format("%1$,3d", total));
    }

    /**
     * Opens the point exchange screen on the back stack. When its POINT_EXCHANGE_FINISH event
     * arrives, onEvent refetches the balance.
     */
    @OnClick(R.id.deal_payment_select_fragment_buy_point_view)
    public void onBuyPointButtonClicked() {
        if (isRapidClick())
            return;

        this.pushFragmentWithStack(new PointExchangeFragment(), true, "point_exchange");
    }

    @OnClick(R.id.payment_ok_button)
    public void onPaymentOKButtonClicked() {
        if (isRapidClick())
            return;

        // The typed points are committed first. That can change selectedMethod: it becomes POINT
        // when points cover the price, and null when a POINT choice falls short.
        applyPointInput();

        if (selectedMethod == null) {
            showErrorMessage(R.string.payment_error_no_method);
        } else {
            Payment.PaymentMethod paymentMethod = selectedMethod;
            // Convenience-store ATM shares the convenience-store commission, as it does in
            // updateValues.
            if (selectedMethod == Payment.PaymentMethod.CONVENIENCE_STORE_ATM) {
                paymentMethod = Payment.PaymentMethod.CONVENIENCE_STORE;
            }
            // This loop has no break, so the last matching entry wins, whereas updateValues takes
            // the first.
            for (Commission commission : commissions) {
                if (commission.getMethod() == paymentMethod) {
                    selectedCommission = commission;
                }
            }

            // The credit card route first fetches saved cards; CreditCardsListener then chooses
            // the next screen.
            if (selectedMethod == Payment.PaymentMethod.CREDIT_CARD) {
                refreshDeals();
                CreditCardApi.fetchCreditCards(getActivity(), new CreditCardsListener(this));
            } else if (selectedMethod == Payment.PaymentMethod.POINT) {
                // Point, web money and carrier payments each ask for confirmation, and their
                // listeners create the payment only when it is given.
                showConfirmCancel(R.string.payment_dialog_confirm, new PointPaymentConfirmListener(this));
            } else if (selectedMethod == Payment.PaymentMethod.WEB_MONEY) {
                showConfirm(getString(R.string.payment_dialog_confirm), new WebMoneyPaymentConfirmListener(this));
            } else if (selectedMethod == Payment.PaymentMethod.CARRIER_DOCOMO
                    || selectedMethod == Payment.PaymentMethod.CARRIER_AU
                    || selectedMethod == Payment.PaymentMethod.CARRIER_SOFTBANK) {
                showConfirm(getString(R.string.payment_dialog_confirm), new CarrierPaymentConfirmListener(this));
            } else {
                // Every other method, including the convenience-store ones, goes to an info input
                // screen. It carries the item, the method, the points and the fee.
                PaymentInfoFragment fragment = new PaymentInfoFragment();
                Bundle args = new Bundle();
                args.putSerializable("bundle_item", item);
                args.putSerializable("bundle_method", selectedMethod);
                args.putLong("bundle_point", pointsToUse);
                args.putLong("bundle_commission", selectedCommission.getCommission());
                fragment.setArguments(args);
                pushFragmentWithStack(fragment, true, "DealPaymentInfoInputFragment");
            }
        }
    }

    /**
     * Posts the update event before popping, so it goes out while this fragment is still attached.
     */
    @Override
    public final void popFragment() {
        if (needUpdate)
            EventBus.post(AppEvent.DEAL_PAYMENT_UPDATE);
        super.popFragment();
    }

    /**
     * Routes back presses through popFragment so the needUpdate event still fires. Returning true
     * consumes the press.
     */
    @Override
    public final boolean onBackPressedHandled() {
        this.popFragment();
        return true;
    }

    /**
     * Handles two events and passes every event on to super.onEvent afterwards.
     */
    @Override
    public final void onEvent(AppEvent event, Object... args) {
        if (event == AppEvent.POINT_EXCHANGE_FINISH) {
            onAction();
        } else if (event == AppEvent.DEAL_SET_USE_PAYMENT) {
            if (args == null || args.length == 0)
                return;

            // The method comes from args[0]; an empty or null args array is ignored.
            Payment.PaymentMethod preMethod = selectedMethod;
            selectedMethod = (Payment.PaymentMethod) args[0];

            // Leaving POINT resets the points to 0 and clears the field. Choosing POINT sets the
            // points to the full price: with price 1000 the field shows "1000". Otherwise the
            // points are kept.
            if (preMethod == Payment.PaymentMethod.POINT
                    && preMethod != selectedMethod) {
                pointsToUse = 0;
                mPointInputEditText.setText(null);
            } else if (selectedMethod == Payment.PaymentMethod.POINT) {
                pointsToUse = item.getPrice();
                mPointInputEditText.setText(String.valueOf(pointsToUse));
            }
            updateValues();
        }

        super.onEvent(event, args);
    }

    /**
     * Turns the typed text into pointsToUse and may change selectedMethod. It calls updateValues
     * in every branch and writes the clamped value back into the field.
     */
    private void applyPointInput() {
        // 入力されたポイントを所持ポイントと商品価格の範囲に収めて反映する
        if (pointsAndSales == null)
            return;
        String input = mPointInputEditText.getEditableText().toString();
        // Empty text means 0 points. Text that does not parse, or overflows a long, stays at
        // Long.MAX_VALUE and is then capped at the balance.
        long point = 0;
        if (input != null && !input.isEmpty()) {
            point = Long.MAX_VALUE;
            try {
                point = Long.parseLong(input);
            } catch (NumberFormatException e) {
            }
        }

        if (point < 0) {
            point = 0;
        }

        // Example with balance 800 and price 1000: input "abc" becomes 800, and input "-5" becomes
        // 0.
        if (pointsAndSales.getPointBalance().getTotal() < point) {
            point = pointsAndSales.getPointBalance().getTotal();
        }
        // Example with balance 2000 and price 1000: input "1500" gives pointsToUse 1000 and the
        // method POINT.
        if (item.getPrice() <= point) {
            pointsToUse = item.getPrice();
            selectedMethod = Payment.PaymentMethod.POINT;
            updateValues();
        } else if ((point < item.getPrice()) && selectedMethod == Payment.PaymentMethod.POINT) {
            pointsToUse = point;
            selectedMethod = null;
            updateValues();
        } else {
            pointsToUse = point;
            updateValues();
        }
        // Shows the value actually applied, so clamped input is visible to the user.
        mPointInputEditText.setText(String.valueOf(pointsToUse));
    }

    /**
     * Typing does not recompute anything. Values update only on DONE, on the layout check below,
     * or on OK.
     */
    @Override
    public final void onTextChanged(CharSequence s) {
    }

    @Override
    public final void onLayoutChanged(int l, int t, int r, int b) {
        // When the second argument exceeds the fourth by more than 350 and the balance is loaded,
        // the typed points are applied.
        if (t > b + 350 && pointsAndSales != null) {
            applyPointInput();

            // フォーカスを一度外して付け直す
            mPointInputEditText.setFocusable(false);
            mPointInputEditText.setFocusable(true);
            mPointInputEditText.setFocusableInTouchMode(true);
        }

        super.onLayoutChanged(l, t, r, b);
    }

    /**
     * Only IME_ACTION_DONE is consumed. Returning false for other actions leaves them to the
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            applyPointInput();
            updateValues();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A lone "0" is cleared on focus so typing starts from empty, and the cursor moves to the
        // end. Any exception from setSelection is ignored.
        if (hasFocus && view instanceof MyEditText) {
            MyEditText edit = (MyEditText) view;
            if (edit.getEditableText().toString().equals("0"))
                edit.setText(null);
            try {
                edit.setSelection(edit.getText().toString().length());
            } catch (Throwable e) {
            }
            // Calls hideKeyboardFrom on the field after adjusting the text.
            hideKeyboardFrom(view);
        }
    }

    /**
     * Both focus views share this handler, and it hides the keyboard for the points field.
     */
    @OnClick({R.id.deal_payment_select_fragment_get_focus_view1, R.id.deal_payment_select_fragment_get_focus_view2})
    public void onPointTextViewClicked() {
        hideKeyboardFrom(mPointInputEditText);
    }

    /**
     * Receives the payment-method flags. A result that arrives after the view is gone is dropped.
     * The labels are filled only if commissions and the balance are already present, so whichever
     * of the three listeners arrives last fills them.
     */
    static final class PaymentMethodsFlagsListener implements ResultListener {
        final DealPaymentSelectFragment fragment;
        PaymentMethodsFlagsListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onSuccess(Object result) {
            PaymentMethodsFlags paymentMethodsFlags = (PaymentMethodsFlags) result;
            if (fragment.getActivity() == null || fragment.getView() == null) {
                fragment.refreshHeader();
                return;
            }

            fragment.paymentMethodsFlags = paymentMethodsFlags;

            if (fragment.commissions == null || fragment.paymentMethodsFlags == null || fragment.pointsAndSales == null) return;

            fragment.refreshHeader();
            fragment.mCurrentPointTextView.setText(fragment.getString(R.string.payment_select_use_point_current_point, fragment.pointsAndSales.getPointBalance().getTotalStr()));
            fragment.mCurrentSalesTextView.setText(fragment.getString(R.string.payment_select_use_point_current_sales, fragment.pointsAndSales.getUserSalesTotal().getProfitTotalStr()));
        }

        @Override
        public final void onError(OtamaError error) {
            fragment.refreshHeader();
            // On error the dialog's button leaves the screen through
            // PaymentMethodsFlagsErrorListener.
            fragment.showErrorWithListener(error, new PaymentMethodsFlagsErrorListener(this));
        }
    }

    /**
     * Dismisses the dialog and pops the back stack, leaving the payment screen.
     */
    static final class PaymentMethodsFlagsErrorListener implements DialogInterface.OnClickListener {
        final PaymentMethodsFlagsListener parent;
        PaymentMethodsFlagsErrorListener(PaymentMethodsFlagsListener parent) {
            this.parent = parent;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            parent.fragment.popBackStackSafely();
        }
    }

    /**
     * Receives the commission list through an unchecked cast. It stores the list and fills the
     * labels with the same drop-if-detached and all-three-present rules as the flags listener.
     */
    static final class CommissionsListener implements ResultListener {
        final DealPaymentSelectFragment fragment;
        CommissionsListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onSuccess(Object result) {
            OtamaList<Commission> commissions = (OtamaList<Commission>) result;
            if (fragment.getActivity() == null || fragment.getView() == null) {
                fragment.refreshHeader();
                return;
            }

            fragment.commissions = commissions;

            if (fragment.commissions == null || fragment.paymentMethodsFlags == null || fragment.pointsAndSales == null) return;

            fragment.refreshHeader();
            fragment.mCurrentPointTextView.setText(fragment.getString(R.string.payment_select_use_point_current_point, fragment.pointsAndSales.getPointBalance().getTotalStr()));
            fragment.mCurrentSalesTextView.setText(fragment.getString(R.string.payment_select_use_point_current_sales, fragment.pointsAndSales.getUserSalesTotal().getProfitTotalStr()));
        }

        @Override
        public final void onError(OtamaError error) {
            fragment.refreshHeader();
            // A commission failure also leaves the screen once the dialog is closed.
            fragment.showErrorWithListener(error, new CommissionsErrorListener(this));
        }
    }

    /**
     * Dismisses the dialog and leaves the screen.
     */
    static final class CommissionsErrorListener implements DialogInterface.OnClickListener {
        final CommissionsListener parent;
        CommissionsErrorListener(CommissionsListener parent) {
            this.parent = parent;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            parent.fragment.popBackStackSafely();
        }
    }

    /**
     * Receives the point and sales balance. Unlike the other two listeners, it calls refreshHeader
     * before the attachment check, so the header refreshes even when the result is dropped.
     */
    static final class PointsAndSalesListener implements ResultListener {
        final DealPaymentSelectFragment fragment;
        PointsAndSalesListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onSuccess(Object data) {
            PointsAndSales result = (PointsAndSales) data;
            fragment.refreshHeader();

            if (fragment.getActivity() == null || fragment.getView() == null) {
                return;
            }

            fragment.pointsAndSales = result;

            if (fragment.commissions == null || fragment.paymentMethodsFlags == null || fragment.pointsAndSales == null)
                return;

            fragment.refreshHeader();
            fragment.mCurrentPointTextView.setText(fragment.getString(R.string.payment_select_use_point_current_point, fragment.pointsAndSales.getPointBalance().getTotalStr()));
            fragment.mCurrentSalesTextView.setText(fragment.getString(R.string.payment_select_use_point_current_sales, fragment.pointsAndSales.getUserSalesTotal().getProfitTotalStr()));
        }

        /**
         * The error text depends on AppUtils.isNetworkConnected. Closing the alert leaves the
         * screen.
         */
        @Override
        public final void onError(OtamaError error) {
            fragment.refreshHeader();
            if (fragment.getActivity() == null || fragment.getView() == null) {
                return;
            }
            String message;
            if (!AppUtils.isNetworkConnected(fragment.getActivity())) {
                message = fragment.getString(R.string.deal_dialog_message_failed_get_point_network_error);
            } else {
                message = fragment.getString(R.string.deal_dialog_message_failed_get_point);
            }

            fragment.showAlert(null, message, new PointsAndSalesErrorListener(this));
        }
    }

    /**
     * Dismisses the alert and leaves the screen.
     */
    static final class PointsAndSalesErrorListener implements DialogInterface.OnClickListener {
        final PointsAndSalesListener parent;
        PointsAndSalesErrorListener(PointsAndSalesListener parent) {
            this.parent = parent;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            parent.fragment.popBackStackSafely();
        }
    }

    /**
     * Chooses the card screen from the fetched list. With a null or empty list the card input
     * screen gets the method; otherwise the selection screen gets the cards. Both read pointsToUse
     * and selectedCommission as they are when the response arrives.
     */
    static final class CreditCardsListener implements ResultListener {
        final DealPaymentSelectFragment fragment;
        CreditCardsListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onSuccess(Object result) {
            ArrayList creditCards = (ArrayList) result;
            fragment.refreshHeader();
            if (creditCards == null || creditCards.isEmpty()) {
                CreditCardInputFragment inputFragment = CreditCardInputFragment.newInstance(this.fragment.item, this.fragment.pointsToUse, this.fragment.selectedCommission.getCommission(), this.fragment.selectedMethod);
                this.fragment.pushFragmentWithStack(inputFragment, true, "InputCreditCardInfoFragment");
            } else {
                SelectCreditCardFragment selectFragment = SelectCreditCardFragment.newInstance(this.fragment.item, this.fragment.pointsToUse, this.fragment.selectedCommission.getCommission(), creditCards);
                this.fragment.pushFragmentWithStack(selectFragment, true, "SelectCreditCardFragment");
            }
        }

        @Override
        public final void onError(OtamaError error) {
            fragment.refreshHeader();
            fragment.showError(error);
        }
    }

    /**
     * After a positive confirmation it creates a POINT payment with the current points and fee. A
     * declined confirmation does nothing.
     */
    static final class PointPaymentConfirmListener implements ConfirmListener {
        final DealPaymentSelectFragment fragment;
        PointPaymentConfirmListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onConfirm(boolean confirmed) {
            if (confirmed) {
                fragment.refreshDeals();
                FragmentActivity activity = fragment.getActivity();
                long itemId = fragment.item.getItemId();
                long pointsUsed = fragment.pointsToUse;
                long commission = fragment.selectedCommission.getCommission();
                ResultListener listener = new PointPaymentListener(this);
                ItemApi.createPayment(activity, itemId, Payment.PaymentMethod.POINT, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
            }
        }
    }

    /**
     * On success it opens the confirmation screen with the returned Payment; on error it shows the
     * error.
     */
    static final class PointPaymentListener implements ResultListener {
        final PointPaymentConfirmListener parent;
        PointPaymentListener(PointPaymentConfirmListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onSuccess(Object result) {
            Payment payment = (Payment) result;
            parent.fragment.refreshHeader();
            parent.fragment.pushFragmentWithStack(PaymentConfirmFragment.newInstance(parent.fragment.item, payment), true, "DealPaymentSelectConfirmFragment");
        }

        @Override
        public final void onError(OtamaError error) {
            parent.fragment.refreshHeader();
            parent.fragment.showError(error);
        }
    }

    /**
     * Same as the point flow, but creates a WEB_MONEY payment.
     */
    static final class WebMoneyPaymentConfirmListener implements ConfirmListener {
        final DealPaymentSelectFragment fragment;
        WebMoneyPaymentConfirmListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onConfirm(boolean confirmed) {
            if (confirmed) {
                fragment.refreshDeals();
                FragmentActivity activity = fragment.getActivity();
                long itemId = fragment.item.getItemId();
                long pointsUsed = fragment.pointsToUse;
                long commission = fragment.selectedCommission.getCommission();
                ResultListener listener = new WebMoneyPaymentListener(this);
                ItemApi.createPayment(activity, itemId, Payment.PaymentMethod.WEB_MONEY, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
            }
        }
    }

    /**
     * Opens the confirmation screen with the created web money Payment, or shows the error.
     */
    static final class WebMoneyPaymentListener implements ResultListener {
        final WebMoneyPaymentConfirmListener parent;
        WebMoneyPaymentListener(WebMoneyPaymentConfirmListener parent) {
            this.parent = parent;
        }
        @Override
        public final void onSuccess(Object result) {
            Payment payment = (Payment) result;
            parent.fragment.refreshHeader();
            parent.fragment.pushFragmentWithStack(PaymentConfirmFragment.newInstance(parent.fragment.item, payment), true, "DealPaymentSelectConfirmFragment");
        }

        @Override
        public final void onError(OtamaError error) {
            parent.fragment.refreshHeader();
            parent.fragment.showError(error);
        }
    }

    /**
     * Passes selectedMethod as read at confirmation time, so one listener serves all three
     * carriers.
     */
    static final class CarrierPaymentConfirmListener implements ConfirmListener {
        final DealPaymentSelectFragment fragment;
        CarrierPaymentConfirmListener(DealPaymentSelectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onConfirm(boolean confirmed) {
            if (confirmed) {
                fragment.refreshDeals();
                FragmentActivity activity = fragment.getActivity();
                long itemId = fragment.item.getItemId();
                Payment.PaymentMethod paymentMethod = fragment.selectedMethod;
                long pointsUsed = fragment.pointsToUse;
                long commission = fragment.selectedCommission.getCommission();
                ResultListener listener = new CarrierPaymentListener(this);
                ItemApi.createPayment(activity, itemId, paymentMethod, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
            }
        }
    }

    /**
     * On success it opens the returned payment URL in a WebView through pushFragment rather than
     * pushFragmentWithStack.
     */
    static final class CarrierPaymentListener implements ResultListener {
        final CarrierPaymentConfirmListener parent;
        CarrierPaymentListener(CarrierPaymentConfirmListener parent) {
            this.parent = parent;
        }
        @Override
        public final void onSuccess(Object result) {
            Payment payment = (Payment) result;
            parent.fragment.refreshHeader();
            parent.fragment.pushFragment(WebViewFragment.newCarrierPaymentInstance(payment.getPaymentUrl()));
        }

        @Override
        public final void onError(OtamaError error) {
            parent.fragment.refreshHeader();
            parent.fragment.showError(error);
        }
    }
}
