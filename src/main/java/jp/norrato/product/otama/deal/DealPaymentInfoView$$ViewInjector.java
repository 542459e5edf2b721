/*
 * Binds the views of an inflated payment-info layout to the fields of a DealPaymentInfoView,
 * attaches its click listeners, and later clears those fields. inject looks up each id through the
 * Butter Knife Finder on the source object and stores the view in the matching field. It also
 * gives seven clickable ids a debouncing listener that calls one target method, and four of those
 * views are kept in fields as well. reset nulls each field that inject assigns and leaves the
 * listeners on the views. inject must run after the layout has been inflated into the source, as
 * initView does.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealPaymentInfoView$$ViewInjector
{
    /**
     * Runs in a fixed order and stops at the first failure: findRequiredView throws when an id is
     * absent from the source, so fields before that point stay set and later ones stay null. The
     * quoted string only names the field or method in that error. The explicit casts turn each
     * found view into the field's type, so a layout element of another class fails here with a
     * ClassCastException. For the four clickable views stored in fields, the field is assigned
     * inside the same expression that attaches the listener, so it is set before the click wiring.
     */
    public static void inject(final Finder finder, final DealPaymentInfoView dealPaymentInfoView, final Object o) {
        // Before-payment panel, made visible when showPaymentInfo gets no payment and by
        // showBeforePaymentInfo.
        dealPaymentInfoView.mBeforePaymentView = finder.<View>findRequiredView(o, R.id.deal_payment_info_before_payment_view, "field 'mBeforePaymentView'");
        dealPaymentInfoView.mItemPriceTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_item_price_text, "field 'mItemPriceTextView'");
        // Panel toggled by onCommissionViewVisibleChange; its toggle button has no field and is
        // wired near the end.
        dealPaymentInfoView.mCommissionView = finder.<View>findRequiredView(o, R.id.deal_payment_info_commission_view, "field 'mCommissionView'");
        dealPaymentInfoView.mCVSCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_cvs, "field 'mCVSCommitionTextView'");
        dealPaymentInfoView.mCVSCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_cvs_yen, "field 'mCVSCommitionYen'");
        dealPaymentInfoView.mWebMoneyCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_web_money, "field 'mWebMoneyCommitionTextView'");
        dealPaymentInfoView.mWebMoneyCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_web_money_yen, "field 'mWebMoneyCommitionYen'");
        // Carrier rows keep their layouts too, because updateCommissions shows a whole row only
        // for a carrier whose flag says it has started.
        dealPaymentInfoView.mDocomoCommitionLayout = (LinearLayout)finder.<LinearLayout>findRequiredView(o, R.id.deal_payment_info_commission_docomo_layout, "field 'mDocomoCommitionLayout'");
        dealPaymentInfoView.mDocomoCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_docomo, "field 'mDocomoCommitionTextView'");
        dealPaymentInfoView.mDocomoCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_docomo_yen, "field 'mDocomoCommitionYen'");
        dealPaymentInfoView.mAuCommitionLayout = (LinearLayout)finder.<LinearLayout>findRequiredView(o, R.id.deal_payment_info_commission_au_layout, "field 'mAuCommitionLayout'");
        dealPaymentInfoView.mAuCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_au, "field 'mAuCommitionTextView'");
        dealPaymentInfoView.mAuCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_au_yen, "field 'mAuCommitionYen'");
        dealPaymentInfoView.mSoftbankCommitionLayout = (LinearLayout)finder.<LinearLayout>findRequiredView(o, R.id.deal_payment_info_commission_softbank_layout, "field 'mSoftbankCommitionLayout'");
        dealPaymentInfoView.mSoftbankCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_softbank, "field 'mSoftbankCommitionTextView'");
        dealPaymentInfoView.mSoftbankCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_softbank_yen, "field 'mSoftbankCommitionYen'");
        dealPaymentInfoView.mCreditCardCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_credit_card, "field 'mCreditCardCommitionTextView'");
        dealPaymentInfoView.mCreditCardCommitionYen = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_credit_card_yen, "field 'mCreditCardCommitionYen'");
        dealPaymentInfoView.mPointCommitionTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_point, "field 'mPointCommitionTextView'");
        // Delivery cost text for the before-payment panel; mDelyveryCostTextView2 further down is
        // its copy in the payment state.
        dealPaymentInfoView.mDeliveryCostTextView = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_delivery_cost_type, "field 'mDeliveryCostTextView'");
        dealPaymentInfoView.mPostageNoticeView = finder.<View>findRequiredView(o, R.id.deal_payment_info_postage_extra_notice, "field 'mPostageNoticeView'");
        (dealPaymentInfoView.mPaymentMethodSelectButton = (MyButton)finder.<View>findRequiredView(o, R.id.deal_payment_info_select_method, "field 'mPaymentMethodSelectButton' and method 'onMethodSelectClick'")).setOnClickListener(new DealPaymentInfoView$$ViewInjector$1(dealPaymentInfoView));
        dealPaymentInfoView.mCampaignImage = finder.<View>findRequiredView(o, R.id.deal_payment_info_campaign_iamge, "field 'mCampaignImage'");
        // This field and those that follow, up to the delivery-cost copy, hold the views of the
        // payment state that showPaymentInfo fills once a payment exists.
        dealPaymentInfoView.mPayingView = finder.<View>findRequiredView(o, R.id.deal_payment_info_paying_view, "field 'mPayingView'");
        dealPaymentInfoView.mPaymentReceivedMessage = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_received_message, "field 'mPaymentReceivedMessage'");
        dealPaymentInfoView.mTotalPaymentText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_total_payment_text, "field 'mTotalPaymentText'");
        dealPaymentInfoView.mItemPriceSmallText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_item_price_text_small, "field 'mItemPriceSmallText'");
        dealPaymentInfoView.mCommissionTypeText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_type_text, "field 'mCommissionTypeText'");
        dealPaymentInfoView.mCommissionText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_commission_text, "field 'mCommissionText'");
        dealPaymentInfoView.mPointDiscountView = finder.<View>findRequiredView(o, R.id.deal_payment_info_point_discount, "field 'mPointDiscountView'");
        dealPaymentInfoView.mPointDiscountText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_point_discount_text, "field 'mPointDiscountText'");
        // CVS group, shown for unpaid payments other than WebMoney.
        dealPaymentInfoView.mCVSPaymentInfoViewGroup = finder.<View>findRequiredView(o, R.id.deal_payment_info_cvs_info_group, "field 'mCVSPaymentInfoViewGroup'");
        (dealPaymentInfoView.mPaymentPlaceButton = (MyLinearLayout)finder.<View>findRequiredView(o, R.id.deal_payment_info_payment_place_button, "field 'mPaymentPlaceButton' and method 'onPaymentPlaceButtonClick'")).setOnClickListener(new DealPaymentInfoView$$ViewInjector$2(dealPaymentInfoView));
        dealPaymentInfoView.mPaymentPlaceText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_payment_place_text, "field 'mPaymentPlaceText'");
        dealPaymentInfoView.mPayEasyLine = finder.<View>findRequiredView(o, R.id.deal_payment_info_for_payeasy_line, "field 'mPayEasyLine'");
        dealPaymentInfoView.mPayEasyView = finder.<View>findRequiredView(o, R.id.deal_payment_info_for_payeasy_view, "field 'mPayEasyView'");
        dealPaymentInfoView.mPayEasyNumberText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_payeasy_number_text, "field 'mPayEasyNumberText'");
        dealPaymentInfoView.mCustomerNumberTitle = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_customer_number_title, "field 'mCustomerNumberTitle'");
        dealPaymentInfoView.mCustomerNumberText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_customer_number, "field 'mCustomerNumberText'");
        dealPaymentInfoView.mCheckNumberView = finder.<View>findRequiredView(o, R.id.deal_payment_info_check_number_view, "field 'mCheckNumberView'");
        dealPaymentInfoView.mCheckNumberLine = finder.<View>findRequiredView(o, R.id.deal_payment_info_check_number_line, "field 'mCheckNumberLine'");
        dealPaymentInfoView.mCheckNumberText = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_check_number, "field 'mCheckNumberText'");
        // WebMoney group, shown only for an unpaid WebMoney payment.
        dealPaymentInfoView.mWebMoneyPaymentInfoViewGroup = finder.<View>findRequiredView(o, R.id.deal_payment_info_webmoney_info_group, "field 'mWebMoneyPaymentInfoViewGroup'");
        (dealPaymentInfoView.mWebMoneyPayButton = (MyButton)finder.<View>findRequiredView(o, R.id.deal_payment_info_webmoney_pay_button, "field 'mWebMoneyPayButton' and method 'onWebMoneyPayButtonClick'")).setOnClickListener(new DealPaymentInfoView$$ViewInjector$3(dealPaymentInfoView));
        dealPaymentInfoView.mGoPaymentMessage = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_go_payment_message, "field 'mGoPaymentMessage'");
        (dealPaymentInfoView.mPaymentMethodChangebutton = (MyButton)finder.<View>findRequiredView(o, R.id.deal_payment_info_change_method_button, "field 'mPaymentMethodChangebutton' and method 'onPaymentMethodChengeButtonClick'")).setOnClickListener(new DealPaymentInfoView$$ViewInjector$4(dealPaymentInfoView));
        dealPaymentInfoView.mDelyveryCostTextView2 = (TextView)finder.<TextView>findRequiredView(o, R.id.deal_payment_info_delivery_cost_type2, "field 'mDelyveryCostTextView2'");
        // mHelpView must be assigned here, since initView calls setListener on it right after
        // injection.
        dealPaymentInfoView.mHelpView = (TextLinkWithIconView)finder.<TextLinkWithIconView>findRequiredView(o, R.id.deal_payment_info_help_view, "field 'mHelpView'");
        dealPaymentInfoView.mBgView = finder.<View>findRequiredView(o, R.id.deal_payment_info_bg, "field 'mBgView'");
        // Three ids are bound to handlers only, with no field, so reset has nothing of theirs to
        // clear.
        finder.<View>findRequiredView(o, R.id.deal_payment_info_commission_view_button, "method 'onCommissionViewVisibleChange'").setOnClickListener(new DealPaymentInfoView$$ViewInjector$5(dealPaymentInfoView));
        // Each of the two help ids gets its own listener instance, and both call
        // onDeliveryCostTypeHelpClick.
        finder.<View>findRequiredView(o, R.id.deal_payment_info_delivery_cost_type_help, "method 'onDeliveryCostTypeHelpClick'").setOnClickListener(new DealPaymentInfoView$$ViewInjector$6(dealPaymentInfoView));
        finder.<View>findRequiredView(o, R.id.deal_payment_info_delivery_cost_type_help2, "method 'onDeliveryCostTypeHelpClick'").setOnClickListener(new DealPaymentInfoView$$ViewInjector$7(dealPaymentInfoView));
    }
    
    /**
     * Drops the target's references to the inflated views. The listeners stay on the views and
     * still hold the target, and a later inject assigns the fields again.
     */
    public static void reset(final DealPaymentInfoView dealPaymentInfoView) {
        dealPaymentInfoView.mBeforePaymentView = null;
        dealPaymentInfoView.mItemPriceTextView = null;
        dealPaymentInfoView.mCommissionView = null;
        dealPaymentInfoView.mCVSCommitionTextView = null;
        dealPaymentInfoView.mCVSCommitionYen = null;
        dealPaymentInfoView.mWebMoneyCommitionTextView = null;
        dealPaymentInfoView.mWebMoneyCommitionYen = null;
        dealPaymentInfoView.mDocomoCommitionLayout = null;
        dealPaymentInfoView.mDocomoCommitionTextView = null;
        dealPaymentInfoView.mDocomoCommitionYen = null;
        dealPaymentInfoView.mAuCommitionLayout = null;
        dealPaymentInfoView.mAuCommitionTextView = null;
        dealPaymentInfoView.mAuCommitionYen = null;
        dealPaymentInfoView.mSoftbankCommitionLayout = null;
        dealPaymentInfoView.mSoftbankCommitionTextView = null;
        dealPaymentInfoView.mSoftbankCommitionYen = null;
        dealPaymentInfoView.mCreditCardCommitionTextView = null;
        dealPaymentInfoView.mCreditCardCommitionYen = null;
        dealPaymentInfoView.mPointCommitionTextView = null;
        dealPaymentInfoView.mDeliveryCostTextView = null;
        dealPaymentInfoView.mPostageNoticeView = null;
        dealPaymentInfoView.mPaymentMethodSelectButton = null;
        dealPaymentInfoView.mCampaignImage = null;
        dealPaymentInfoView.mPayingView = null;
        dealPaymentInfoView.mPaymentReceivedMessage = null;
        dealPaymentInfoView.mTotalPaymentText = null;
        dealPaymentInfoView.mItemPriceSmallText = null;
        dealPaymentInfoView.mCommissionTypeText = null;
        dealPaymentInfoView.mCommissionText = null;
        dealPaymentInfoView.mPointDiscountView = null;
        dealPaymentInfoView.mPointDiscountText = null;
        dealPaymentInfoView.mCVSPaymentInfoViewGroup = null;
        dealPaymentInfoView.mPaymentPlaceButton = null;
        dealPaymentInfoView.mPaymentPlaceText = null;
        dealPaymentInfoView.mPayEasyLine = null;
        dealPaymentInfoView.mPayEasyView = null;
        dealPaymentInfoView.mPayEasyNumberText = null;
        dealPaymentInfoView.mCustomerNumberTitle = null;
        dealPaymentInfoView.mCustomerNumberText = null;
        dealPaymentInfoView.mCheckNumberView = null;
        dealPaymentInfoView.mCheckNumberLine = null;
        dealPaymentInfoView.mCheckNumberText = null;
        dealPaymentInfoView.mWebMoneyPaymentInfoViewGroup = null;
        dealPaymentInfoView.mWebMoneyPayButton = null;
        dealPaymentInfoView.mGoPaymentMessage = null;
        dealPaymentInfoView.mPaymentMethodChangebutton = null;
        dealPaymentInfoView.mDelyveryCostTextView2 = null;
        dealPaymentInfoView.mHelpView = null;
        dealPaymentInfoView.mBgView = null;
    }
}
