/*
 * Payment method picker that shows each method's commission. It hides the point row when use_point
 * is false and any carrier row whose flag says it has not started. onCreate reads use_point,
 * commission_list and method_flags from arguments the caller must supply; a missing list or flags
 * object throws a NullPointerException while the view is built. A tap on a method row pops this
 * screen and posts DEAL_SET_USE_PAYMENT carrying that method, so whatever listens on the event bus
 * receives the choice rather than this fragment holding it.
 */
package jp.norrato.product.otama.deal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;

public final class PaymentMethodFragment extends BaseOtamaFragment {
    
    private View layoutRoot;
    
    private View docomoButton, auButton, softbankButton, pointButton;
    
    private boolean usePoint = false;
    private List<Commission> commissions;
    private PaymentMethodsFlags methodFlags;

    @Override
    public String getScreenName() {
        return "支払い方法選択画面";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        Bundle args = getArguments();
        usePoint = args.getBoolean("use_point");
        
        // The stored value must be an OtamaList, or this cast throws.
        commissions = (OtamaList) args.getSerializable("commission_list");
        methodFlags = (PaymentMethodsFlags) args.getSerializable("method_flags");
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_payment_select_method_fragment, container, false);
        
        navigationBar.setTitleText(R.string.payment_select_title);
        showBackNavigation();
        
        findAndBindClick(view, R.id.deal_payment_select_method_fragment_convenience_atm);
        findAndBindClick(view, R.id.deal_payment_select_method_fragment_credit_card);
        findAndBindClick(view, R.id.deal_payment_select_method_fragment_web_money);
        
        docomoButton = findAndBindClick(view, R.id.deal_payment_select_method_fragment_docomo);
        auButton = findAndBindClick(view, R.id.deal_payment_select_method_fragment_au);
        softbankButton = findAndBindClick(view, R.id.deal_payment_select_method_fragment_softbank);
        
        pointButton = findAndBindClick(view, R.id.deal_payment_select_method_fragment_point);
        // Only the row is hidden; its commission label is still filled by the loop below.
        if (!usePoint) {
            pointButton.setVisibility(View.GONE);
        }
        
        layoutRoot = view.findViewById(R.id.deal_payment_select_method_fragment_layout);
        
        // All seven labels are looked up under layoutRoot, so that container must hold them.
        TextView creditCard = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_credit_card_commission);
        TextView atm = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_convenience_atm_commission);
        TextView webmoney = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_web_money_commission);
        TextView point = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_point_commission);
        TextView docomo = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_docomo_commission);
        TextView au = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_au_commission);
        TextView softbank = (TextView) layoutRoot.findViewById(R.id.deal_payment_select_method_fragment_softbank_commission);
        
        // Each commission writes its yen string into the label for its method. Methods with no
        // matching label are ignored, a method listed twice keeps the later entry's text, and a
        // label with no entry keeps the layout's text.
        for (int i=0; i<commissions.size(); i++) {
            Commission c = commissions.get(i);
            if (c.getMethod() == Payment.PaymentMethod.CREDIT_CARD) {
                creditCard.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.CONVENIENCE_STORE) {
                atm.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.WEB_MONEY) {
                webmoney.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.POINT) {
                point.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.CARRIER_DOCOMO) {
                docomo.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.CARRIER_AU) {
                au.setText(c.getCommissionYenStr());
            } else if (c.getMethod() == Payment.PaymentMethod.CARRIER_SOFTBANK) {
                softbank.setText(c.getCommissionYenStr());
            }
        }
        
        // The three carrier buttons are made visible first and then hidden by flag, so their
        // visibility depends only on methodFlags each time the view is built.
        docomoButton.setVisibility(View.VISIBLE);
        auButton.setVisibility(View.VISIBLE);
        softbankButton.setVisibility(View.VISIBLE);
        
        if (!methodFlags.isCarrierDocomoStarted()) {
            docomoButton.setVisibility(View.GONE);
        }
        
        if (!methodFlags.isCarrierAuStarted()) {
            auButton.setVisibility(View.GONE);
        }
        
        if (!methodFlags.isCarrierSoftbankStarted()) {
            softbankButton.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    @Override
    public void reload() {
        // Reloading just closes this screen.
        popFragment();
    }
    
    @Override
    public void scrollToTop() {}
    
    @Override
    public void onClick(View v) {
        // Each branch pops this screen first, then posts the chosen method; taps on any other view
        // do nothing.
        int id = v.getId();
        if (id == R.id.deal_payment_select_method_fragment_convenience_atm) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.CONVENIENCE_STORE_ATM);
        } else if (id == R.id.deal_payment_select_method_fragment_credit_card) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.CREDIT_CARD);
        } else if (id == R.id.deal_payment_select_method_fragment_docomo) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.CARRIER_DOCOMO);
        } else if (id == R.id.deal_payment_select_method_fragment_au) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.CARRIER_AU);
        } else if (id == R.id.deal_payment_select_method_fragment_softbank) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.CARRIER_SOFTBANK);
        } else if (id == R.id.deal_payment_select_method_fragment_web_money) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.WEB_MONEY);
        } else if (id == R.id.deal_payment_select_method_fragment_point) {
            popFragment();
            EventBus.postWithArgs(AppEvent.DEAL_SET_USE_PAYMENT, Payment.PaymentMethod.POINT);
        }
    }
    
}
