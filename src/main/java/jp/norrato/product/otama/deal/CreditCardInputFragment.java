/*
 * Collects a credit card number, a two-digit expiry month and year, and a security code for one
 * item's purchase, then charges the card through ItemApi once the user confirms a dialog.
 * newInstance packs the item, point, commission and payment method into the arguments, and
 * onCreate reads them back. The view shows those amounts and wires the four fields with length
 * limits, zero padding when focus leaves, and IME "next" chaining. Tapping OK validates the
 * fields, builds an "MM/YY" expiry string and, on success, opens PaymentConfirmFragment with the
 * Payment the server returned. padSingleDigit is shared by the focus, IME, keyboard and submit
 * paths, so month and year are padded however the user leaves them.
 */
package jp.norrato.product.otama.deal;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MyButton;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

public final class CreditCardInputFragment extends BaseOtamaFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    
    private EditText cardNumberEdit, securityCodeEdit;
    EditText monthEdit, yearEdit;
    
    private DealPaymentValuesView valuesView;
    private MyButton okButton;
    private CheckBox saveCheckBox;
    
    private Payment.PaymentMethod method;
    /**
     * Read from the arguments in onCreate; both go to the values view and to the payment call.
     */
    long commission, point;
    
    private Payment payment;
    Item item;
    
    private int currentYear;
    
    @Override
    public String getScreenName() {
        return "クレジットカード情報入力画面";
    }
    
    /**
     * The keys written here must match the ones onCreate reads back; item and method travel as
     * Serializable.
     */
    public static CreditCardInputFragment newInstance(Item item, long point, long commission, Payment.PaymentMethod method) {
        CreditCardInputFragment f = new CreditCardInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putSerializable("bundle_method", method);
        bundle.putLong("bundle_point", point);
        bundle.putLong("bundle_commission", commission);
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        item = (Item) args.getSerializable("item");
        method = (Payment.PaymentMethod) args.getSerializable("bundle_method");
        
        commission = args.getLong("bundle_commission");
        point = args.getLong("bundle_point");
        // Built from the argument values and the item's price; a missing item argument makes
        // item.getPrice() throw here.
        payment = new Payment(method, commission, point, item.getPrice());
        
        Calendar c = Calendar.getInstance();
        // Keeps only the last two digits of the year, e.g. 2025 gives 25.
        currentYear = c.get(Calendar.YEAR) % 100;
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_payment_input_creditcard_info_fragment, container, false);
        
        navigationBar.setTitleText(R.string.payment_credit_card_input_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);
        
        valuesView = (DealPaymentValuesView) view.findViewById(R.id.payment_credit_card_values_view);
        valuesView.updateValues(item, commission, point);
        
        LinearLayout creditCard = (LinearLayout) view.findViewById(R.id.payment_credit_card);
        creditCard.setVisibility(View.VISIBLE);
        cardNumberEdit = (EditText) view.findViewById(R.id.payment_credit_card_number);
        // setFilters replaces any filters already on the field, so each of these caps is that
        // field's only filter: 16 characters for the card number, 2 for month, 2 for year, 4 for
        // the security code.
        cardNumberEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        
        monthEdit = (EditText) findAndBindClick(view, R.id.payment_credit_card_month);
        monthEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
        monthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Pads when the user leaves the field, so a typed "7" is shown as "07".
                if (hasFocus == false) {
                    padSingleDigit(monthEdit);
                }
            }
        });
        
        
        yearEdit = (EditText) findAndBindClick(view, R.id.payment_credit_card_year);
        yearEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
        yearEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    padSingleDigit(yearEdit);
                }
            }
        });
        
        securityCodeEdit = (EditText) view.findViewById(R.id.payment_credit_card_security_code);
        securityCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        
        saveCheckBox = (CheckBox) view.findViewById(R.id.deal_payment_input_credit_card_info_fragment_save_check_box);
        
        // All four fields send their IME actions to onEditorAction, which moves focus along the
        // form.
        cardNumberEdit.setOnEditorActionListener(this);
        monthEdit.setOnEditorActionListener(this);
        yearEdit.setOnEditorActionListener(this);
        securityCodeEdit.setOnEditorActionListener(this);
        
        okButton = (MyButton) view.findViewById(R.id.payment_ok_button);
        okButton.setOnClickListener(this);
        return view;
    }
    
    @Override
    public void reload() {
        popFragment();
    }
    
    @Override
    public void scrollToTop() {}
    
    @Override
    public void onClick(View v) {
        if (R.id.payment_ok_button == v.getId()) {
            final String cardNo, secureNo;
            String month, year;
            final String expireDate;
            
            // Spaces are stripped before checking, e.g. "4111 1111" becomes "41111111"; input made
            // only of spaces ends up empty and fails the first check.
            cardNo = cardNumberEdit.getEditableText().toString().replaceAll(" ", "");
            secureNo = securityCodeEdit.getEditableText().toString();
            // padSingleDigit also writes the padded text back to the field, and it runs before
            // expireDate is built, so month "7" and year "25" give "07/25".
            year = padSingleDigit(yearEdit);
            month = padSingleDigit(monthEdit);
            expireDate = month + "/" + year;
            // Checks run in the order card number, month, year, security code; the first empty
            // field shows its message and stops the submit, and month and year share one message.
            if (cardNo == null || cardNo.length() == 0) {
                showErrorDialog(getString(R.string.payment_credit_error_no_card_number));
                return;
            } else if (month == null || month.length() == 0) {
                showErrorDialog(getString(R.string.payment_credit_error_no_expire));
                return;
            } else if (year == null || year.length() == 0) {
                showErrorDialog(getString(R.string.payment_credit_error_no_expire));
                return;
            } else if (secureNo == null || secureNo.length() == 0) {
                showErrorDialog(getString(R.string.payment_credit_error_no_secret_code));
                return;
            }
            
            // Read before the dialog opens, so the state of the box when OK was tapped is what
            // gets sent.
            final boolean saveFlag = saveCheckBox.isChecked();
            
            showConfirmCancel(R.string.payment_dialog_confirm, new ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    if (!confirm) {
                        return;
                    }
                    
                    // refreshDeals is called before the payment request starts.
                    refreshDeals();
                    // The method is passed as the CREDIT_CARD constant, not the method field;
                    // point and commission are the values from the arguments.
                    ItemApi.payByCreditCard(getActivity(), item.getItemId(), Payment.PaymentMethod.CREDIT_CARD, cardNo, expireDate, secureNo, -1l, saveFlag, null, point, commission, null, null, null, new ResultListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // The result must be a Payment; any other type throws
                            // ClassCastException here.
                            Payment result = (Payment) o;
                            refreshHeader();
                            
                            // The confirm screen gets the Payment returned by the server, not the
                            // one built in onCreate.
                            addFragmentDelayed(PaymentConfirmFragment.newInstance(item, result), "DealPaymentSelectConfirmFragment");
                        }
                        
                        @Override
                        public void onError(OtamaError error) {
                            // The header is refreshed on both success and error.
                            refreshHeader();
                            showError(error);
                        }
                    });
                }
            });
        }
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_NEXT is handled. Returning true consumes the action so the default focus
        // move does not also run; the security code field and every other action fall through to
        // false.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
            case R.id.payment_credit_card_number:
                monthEdit.requestFocus();
                return true;
                
            case R.id.payment_credit_card_month:
                padSingleDigit(monthEdit);
                yearEdit.requestFocus();
                return true;
                
            case R.id.payment_credit_card_year:
                padSingleDigit(yearEdit);
                securityCodeEdit.requestFocus();
                return true;
                
            default:
                break;
            }
        }
        return false;
    }
    
    /**
     * Returns the field's text after padding and writes it back only when it changes: "7" becomes
     * "07", while "0", "" and two-character values are returned unchanged, and a null field gives
     * null.
     */
    private static String padSingleDigit(EditText editText) {
        String value = null;
        if (editText != null && editText.getText() != null) {
            value = editText.getText().toString();
            if (value != null) {
                if (value.length() == 1) {
                    if (!"0".equals(value)) {
                        value = "0" + value;
                        editText.setText(value);
                    }
                }
            }
        }
        return value;
    }
    
    @Override
    public void setKeyboardVisible(boolean visible) {
        super.setKeyboardVisible(visible);
        
        padSingleDigit(monthEdit);
        padSingleDigit(yearEdit);
    }
    
}
