/*
 * Shows the outcome of a payment: the method name, the amounts, and a description chosen by
 * method. Tapping OK or pressing back both lead to onAction, which posts the payment on the event
 * bus, pops this screen and as many earlier payment screens as the fragment list shows, then asks
 * web views to reload. For WEB_MONEY, OK first opens the payment URL in a browser.
 */
package jp.norrato.product.otama.deal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.view.MyButton;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.Payment;

public final class PaymentConfirmFragment extends BaseOtamaFragment {
    
    private Item item;
    Payment payment;
    
    private MyButton okButton;

    @Override
    public String getScreenName() {
        return "支払い方法確認画面";
    }
    
    public static PaymentConfirmFragment newInstance(Item item, Payment payment) {
        PaymentConfirmFragment fragment = new PaymentConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putSerializable("bundle_payment", payment);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        
        item = (Item) args.getSerializable("item");
        
        payment = (Payment) args.getSerializable("bundle_payment");
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_payment_select_confirm_fragment, container, false);
        
        navigationBar.setTitleText(R.string.payment_confirm_title);
        // The left button is hidden; going back is handled by onBackPressedHandled, which runs the
        // same onAction flow as OK.
        navigationBar.setLeftButtonVisible(View.INVISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);
        
        final TextView paymentMethodTv = (TextView) view.findViewById(R.id.payment_method);
        paymentMethodTv.setText(payment.getPaymentMethod().getStringId());
        
        DealPaymentValuesView valuesView = (DealPaymentValuesView) view.findViewById(R.id.deal_payment_select_confirm_flagment_values_view);
        valuesView.updateValues(item, payment.getCommission(), payment.getPoint());
        
        final TextView desc1 = (TextView) view.findViewById(R.id.deal_payment_select_confirm_flagment_desc1);
        // CREDIT_CARD and POINT get the completed text; every other method gets the web money
        // text.
        if (payment.getPaymentMethod() == Payment.PaymentMethod.CREDIT_CARD || payment.getPaymentMethod() == Payment.PaymentMethod.POINT) {
            desc1.setText(getString(R.string.payment_confirm_description_complete));
        } else {
            desc1.setText(getString(R.string.payment_confirm_description_web_money));
        }
        
        final TextView desc2 = (TextView) view.findViewById(R.id.deal_payment_select_confirm_flagment_desc2);
        // The second description is shown only for WEB_MONEY.
        desc2.setVisibility(payment.getPaymentMethod() == Payment.PaymentMethod.WEB_MONEY ? View.VISIBLE : View.GONE);
        
        okButton = (MyButton) view.findViewById(R.id.payment_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payment.getPaymentMethod() == Payment.PaymentMethod.WEB_MONEY) {
                    // The browser is started before onAction, so the URL still opens even though
                    // this screen is popped right after.
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payment.getPaymentUrl()));
                    startActivity(browseIntent);
                }
                onAction();
            }
        });
        return view;
    }
    
    /**
     * The fragment list is scanned before any pop, so the flags describe the stack as it stood.
     * Pops: one always, one more unless the method is POINT or WEB_MONEY, one more if a
     * DealPaymentSelectFragment exists, and one more if both SelectCreditCardFragment and
     * CreditCardInputFragment exist. For example, a CREDIT_CARD payment with all three of those
     * fragments present pops four times.
     */
    public void onAction() {
        EventBus.postWithArgs(AppEvent.DEAL_PAYMENT_UPDATE, payment);
        
        boolean usePayment = false;
        boolean selectCreditCard = false;
        boolean creditCardInput = false;
        // With no fragment manager, every flag stays false and only the method-based pops happen.
        if (getFragmentManager() != null) {
            List<Fragment> fragments = getFragmentManager().getFragments();
            // The null test sits in the loop condition, so a null list skips the loop.
            for (int i=0; (fragments != null && i<fragments.size()); i++) {
                Fragment f = fragments.get(i);
                if (f instanceof SelectCreditCardFragment) {
                    selectCreditCard = true;
                } else if (f instanceof CreditCardInputFragment) {
                    creditCardInput = true;
                } else if (f instanceof DealPaymentSelectFragment) {
                    usePayment = true;
                }
            }
        }
        popFragment();
        
        if (payment.getPaymentMethod() != Payment.PaymentMethod.POINT && payment.getPaymentMethod() != Payment.PaymentMethod.WEB_MONEY) {
            popFragment();
        }
        
        if (usePayment) {
            //戻る画面がお支払い方法選択画面
            popFragment();
        }
        
        if (selectCreditCard && creditCardInput) {
            //戻る画面がカード番号入力画面 && カード選択画面
            popFragment();
        }
        
        // Posted after all pops.
        EventBus.post(AppEvent.WEBVIEW_RELOAD);
    }
    
    @Override
    public void reload() {}

    @Override
    public void scrollToTop() {}

    @Override
    public boolean onBackPressedHandled() {
        onAction();
        return true;
    }
    
}
