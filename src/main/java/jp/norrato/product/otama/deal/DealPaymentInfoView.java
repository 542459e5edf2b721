/*
 * Shows a deal's payment block in two states: commission rows per payment method before a payment
 * exists, and the chosen payment's breakdown, total and paying instructions once one does. The
 * three constructors inflate the layout into this RelativeLayout and bind fields through Butter
 * Knife. Callers then fill the view with showPaymentInfo or showBeforePaymentInfo; both clear the
 * help links, and both fill the commission rows through updateCommissions. Button clicks and
 * help-link text actions are forwarded to the DealActionListener set by setEventListener and are
 * dropped when none is set. Views a branch does not touch keep the visibility, text and colors
 * left by earlier calls.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import jp.norrato.android.util.DebugMode;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealPaymentInfoView extends RelativeLayout implements PairCallback {

    /**
     * Each annotated field is filled by the injector during initView and nulled by its reset. Each
     * id must exist in the inflated layout, or injection throws.
     */
    @InjectView(R.id.deal_payment_info_before_payment_view)
    View mBeforePaymentView;

    @InjectView(R.id.deal_payment_info_item_price_text)
    TextView mItemPriceTextView;

    @InjectView(R.id.deal_payment_info_commission_view)
    View mCommissionView;

    /**
     * Each commission row pairs an amount text with a unit text, so that both turn orange together
     * when the fee is zero.
     */
    @InjectView(R.id.deal_payment_info_commission_cvs)
    TextView mCVSCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_cvs_yen)
    TextView mCVSCommitionYen;

    @InjectView(R.id.deal_payment_info_commission_web_money)
    TextView mWebMoneyCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_web_money_yen)
    TextView mWebMoneyCommitionYen;

    /**
     * Carrier rows also have a layout field, because updateCommissions makes the whole row visible
     * only for carriers whose flag says they have started.
     */
    @InjectView(R.id.deal_payment_info_commission_docomo_layout)
    LinearLayout mDocomoCommitionLayout;
    @InjectView(R.id.deal_payment_info_commission_docomo)
    TextView mDocomoCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_docomo_yen)
    TextView mDocomoCommitionYen;

    @InjectView(R.id.deal_payment_info_commission_au_layout)
    LinearLayout mAuCommitionLayout;
    @InjectView(R.id.deal_payment_info_commission_au)
    TextView mAuCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_au_yen)
    TextView mAuCommitionYen;

    @InjectView(R.id.deal_payment_info_commission_softbank_layout)
    LinearLayout mSoftbankCommitionLayout;
    @InjectView(R.id.deal_payment_info_commission_softbank)
    TextView mSoftbankCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_softbank_yen)
    TextView mSoftbankCommitionYen;


    @InjectView(R.id.deal_payment_info_commission_credit_card)
    TextView mCreditCardCommitionTextView;
    @InjectView(R.id.deal_payment_info_commission_credit_card_yen)
    TextView mCreditCardCommitionYen;

    /**
     * The point row only receives its amount text and is never recolored.
     */
    @InjectView(R.id.deal_payment_info_commission_point)
    TextView mPointCommitionTextView;

    @InjectView(R.id.deal_payment_info_delivery_cost_type)
    TextView mDeliveryCostTextView;

    @InjectView(R.id.deal_payment_info_postage_extra_notice)
    View mPostageNoticeView;

    /**
     * Made visible in the no-payment branch of showPaymentInfo; hidden in the payment branch and
     * in showBeforePaymentInfo.
     */
    @InjectView(R.id.deal_payment_info_select_method)
    MyButton mPaymentMethodSelectButton;

    @InjectView(R.id.deal_payment_info_campaign_iamge)
    View mCampaignImage;

    /**
     * Container of the views that the payment branch of showPaymentInfo fills in.
     */
    @InjectView(R.id.deal_payment_info_paying_view)
    View mPayingView;
    @InjectView(R.id.deal_payment_info_received_message)
    TextView mPaymentReceivedMessage;
    @InjectView(R.id.deal_payment_info_total_payment_text)
    TextView mTotalPaymentText;
    @InjectView(R.id.deal_payment_info_item_price_text_small)
    TextView mItemPriceSmallText;
    @InjectView(R.id.deal_payment_info_commission_type_text)
    TextView mCommissionTypeText;
    @InjectView(R.id.deal_payment_info_commission_text)
    TextView mCommissionText;
    @InjectView(R.id.deal_payment_info_point_discount)
    View mPointDiscountView;
    @InjectView(R.id.deal_payment_info_point_discount_text)
    TextView mPointDiscountText;
    @InjectView(R.id.deal_payment_info_cvs_info_group)
    View mCVSPaymentInfoViewGroup;
    @InjectView(R.id.deal_payment_info_payment_place_button)
    MyLinearLayout mPaymentPlaceButton;
    @InjectView(R.id.deal_payment_info_payment_place_text)
    TextView mPaymentPlaceText;
    @InjectView(R.id.deal_payment_info_for_payeasy_line)
    View mPayEasyLine;
    @InjectView(R.id.deal_payment_info_for_payeasy_view)
    View mPayEasyView;
    @InjectView(R.id.deal_payment_info_payeasy_number_text)
    TextView mPayEasyNumberText;
    @InjectView(R.id.deal_payment_info_customer_number_title)
    TextView mCustomerNumberTitle;
    @InjectView(R.id.deal_payment_info_customer_number)
    TextView mCustomerNumberText;
    @InjectView(R.id.deal_payment_info_check_number_view)
    View mCheckNumberView;
    @InjectView(R.id.deal_payment_info_check_number_line)
    View mCheckNumberLine;
    @InjectView(R.id.deal_payment_info_check_number)
    TextView mCheckNumberText;
    @InjectView(R.id.deal_payment_info_webmoney_info_group)
    View mWebMoneyPaymentInfoViewGroup;
    @InjectView(R.id.deal_payment_info_webmoney_pay_button)
    MyButton mWebMoneyPayButton;
    @InjectView(R.id.deal_payment_info_go_payment_message)
    TextView mGoPaymentMessage;
    @InjectView(R.id.deal_payment_info_change_method_button)
    MyButton mPaymentMethodChangebutton;
    @InjectView(R.id.deal_payment_info_delivery_cost_type2)
    TextView mDelyveryCostTextView2;

    @InjectView(R.id.deal_payment_info_help_view)
    TextLinkWithIconView mHelpView;

    @InjectView(R.id.deal_payment_info_bg)
    View mBgView;


    // ------------- event ------------------

    private DealActionListener eventListener;
    /**
     * Stores a single listener and replaces any earlier one. Passing null turns the forwarded
     * clicks and text actions into no-ops, while the commission toggle still works without a
     * listener.
     */
    public void setEventListener(DealActionListener eventListener) {
        this.eventListener = eventListener;

    }

    /**
     * Called through PairCallback, the interface under which initView registers this view with
     * mHelpView; tag and text are passed on unchanged.
     */
    @Override
    public final void onTextAction(final String tag, final String text) {
        if (eventListener != null)
            eventListener.onTextAction(tag, text);
    }


    // ------------- lifecycle ------------------

    public DealPaymentInfoView(final Context context) {
        // All three constructors end in initView, so the layout is inflated and the fields bound
        // however the view is created, from code or from XML.
        super(context);
        initView();
    }

    public DealPaymentInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DealPaymentInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout with this view as parent, then binds. The order matters: the injector
     * searches this view's children and throws on any missing id. mHelpView is null until binding,
     * so setListener must come last.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.deal_payment_info_view, this);
        ButterKnife.inject(this);
        mHelpView.setListener(this);
    }



    /**
     * Chooses between the no-payment and payment states from payment alone. item must be non-null
     * in both; commissionList and paymentMethodsFlags are used only when payment is null, and
     * tradeLogs only when it is not.
     */
    public final void showPaymentInfo(TradeLog[] tradeLogs, List<Commission> commissionList, PaymentMethodsFlags paymentMethodsFlags, Payment payment, Item item) {
        // Clears help links first, so repeated calls don't pile up the link that the paid state
        // adds.
        mHelpView.removeAllViews();

        if (payment == null) {

            // With no payment yet, the commission table is shown and the select button lets the
            // user pick a method.
            mBeforePaymentView.setVisibility(View.VISIBLE);
            mPayingView.setVisibility(View.GONE);
            mPaymentMethodSelectButton.setVisibility(View.VISIBLE);

            mDeliveryCostTextView.setText(item.getDeliveryCostType().getStringId2());
            mDeliveryCostTextView.setCompoundDrawablesWithIntrinsicBounds(item.getDeliveryCostType().getImageId(), 0, 0, 0);
            // The extra-postage notice appears only when the item's delivery cost type is
            // COST_TYPE_BUYER.
            mPostageNoticeView.setVisibility(OtamaEnum.DeliveryCostType.COST_TYPE_BUYER.equals(item.getDeliveryCostType())
                    ? View.VISIBLE : View.GONE);

            mItemPriceTextView.setText(item.getPriceStr());
            updateCommissions(commissionList, paymentMethodsFlags);

        } else {

            mBeforePaymentView.setVisibility(View.GONE);

            mPaymentMethodSelectButton.setVisibility(View.GONE);
            mPayingView.setVisibility(View.VISIBLE);
            // The received message starts hidden and is shown again only in the paid branch below.
            mPaymentReceivedMessage.setVisibility(View.GONE);


            mItemPriceSmallText.setText(item.getYenPriceStr());

            // The point label is the default. It stays when the method is null or matches none of
            // the methods listed below, for example POINT.
            int commissionStringId = R.string.deal_payment_commission_point;

            jp.norrato.product.otama.api.model.Payment.PaymentMethod paymentMethod = payment.getPaymentMethod();
            // A null method only raises a toast in debug mode; the rest of the method still runs
            // with the default label.
            if (paymentMethod == null) {
                if (DebugMode.isEnabled())
                    Toast.makeText(getContext(), "\u30c0\u30df\u30fc\u6c7a\u6e08?", Toast.LENGTH_LONG).show();
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.CONVENIENCE_STORE)
                    || paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.PAY_EASY)) {
                // Convenience-store and PayEasy payments share the CVS commission label.
                commissionStringId = R.string.deal_payment_commission_cvs;
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.CREDIT_CARD)) {
                commissionStringId = R.string.deal_payment_commission_creditcard;
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.WEB_MONEY)) {
                commissionStringId = R.string.deal_payment_commission_webmoney;
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_DOCOMO)) {
                commissionStringId = R.string.deal_payment_commission_docomo;
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_AU)) {
                commissionStringId = R.string.deal_payment_commission_au;
            } else if (paymentMethod.equals(jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_SOFTBANK)) {
                commissionStringId = R.string.deal_payment_commission_softbank;
            }

            mCommissionTypeText.setText(commissionStringId);
            // The commission amount comes from the payment itself, not from a commission list.
            mCommissionText.setText(payment.getCommissionStr());


            // Points are subtracted only when positive, so a zero or negative value leaves the
            // total as price plus commission. For example, price 1000, commission 300 and 200
            // points show a total of 1100.
            long point = 0;

            if (payment.getPoint() > 0) {
                mPointDiscountView.setVisibility(View.VISIBLE);
                mPointDiscountText.setText("-" + Item.addPriceUnit(payment.getPoint()));
                point = payment.getPoint();
            } else {
                mPointDiscountView.setVisibility(View.GONE);
            }
            mTotalPaymentText.setText(Item.addPriceUnit(item.getPrice() + payment.getCommission() - point));

            // The paid state is decided from the trade logs by DealFragment.isPaid, independently
            // of the payment method.
            if (DealFragment.isPaid(tradeLogs)) {

                mGoPaymentMessage.setVisibility(View.GONE);
                mCVSPaymentInfoViewGroup.setVisibility(View.GONE);
                mWebMoneyPaymentInfoViewGroup.setVisibility(View.GONE);

                mPaymentReceivedMessage.setVisibility(View.VISIBLE);

                // tradeLogs is indexed by the PAID event's ordinal, so the array must reach that
                // index and hold a non-null entry there.
                final String paidDate = DealTodoView.formatDeadline(tradeLogs[OtamaEnum.TradeEvent.PAID.ordinal()].getCreatedAt(), 0);
                mPaymentReceivedMessage.setText(getResources().getString(R.string.deal_message_payed, paidDate));

                // This is the only help link added; unpaid states leave mHelpView empty after the
                // clear at the top.
                mHelpView.addLink(R.string.deal_label_payment_commission, R.drawable.icon_link_question, "payment_commission");

                // Hidden here and never made visible in this class, so after a paid call the
                // change-method button stays hidden on later calls.
                mPaymentMethodChangebutton.setVisibility(View.GONE);

            } else {

                // Unpaid WebMoney shows only its own pay group. Every other method, including a
                // null method, takes the else branch.
                if (payment.getPaymentMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.WEB_MONEY) {

                    mGoPaymentMessage.setVisibility(View.GONE);
                    mCVSPaymentInfoViewGroup.setVisibility(View.GONE);
                    mWebMoneyPaymentInfoViewGroup.setVisibility(View.VISIBLE);

                } else {

                    mGoPaymentMessage.setVisibility(View.VISIBLE);
                    mCVSPaymentInfoViewGroup.setVisibility(View.VISIBLE);
                    mWebMoneyPaymentInfoViewGroup.setVisibility(View.GONE);

                    // Default place text for PayEasy; the convenience branch replaces it with the
                    // store's display name.
                    String paymentPlaceText = getResources().getString(R.string.payment_atm_post_office);
                    // equals is called on the constant, so a null method falls to the convenience
                    // branch instead of throwing here.
                    if (jp.norrato.product.otama.api.model.Payment.PaymentMethod.PAY_EASY.equals(paymentMethod)) {

                        mPayEasyView.setVisibility(View.VISIBLE);
                        mPayEasyLine.setVisibility(View.VISIBLE);

                        // PayEasy reuses the customer and check number rows for its own numbers.
                        // The customer-number title and the check-number row visibility are not
                        // set here, so they keep their earlier state.
                        mPayEasyNumberText.setText(payment.getShunoKikanNo());
                        mCustomerNumberText.setText(payment.getCustomerNo());
                        mCheckNumberText.setText(payment.getConfirmNo());


                        mGoPaymentMessage.setText(R.string.deal_label_payment_atm_post_office);


                    } else {
                        mPayEasyView.setVisibility(View.GONE);
                        mPayEasyLine.setVisibility(View.GONE);

                        mGoPaymentMessage.setText(R.string.deal_label_payment_convenience);

                        // The store type from the payment selects both the display name and which
                        // number rows apply.
                        OtamaEnum.PayPlace payPlace = OtamaEnum.PayPlace.valueOf(payment.getConvenienceType());
                        paymentPlaceText = payPlace.getDisplayString(getContext());

                        // Yamazaki shows a single payment code and no check number.
                        if (payPlace == OtamaEnum.PayPlace.DAILY_YAMAZAKI) {
                            mCheckNumberLine.setVisibility(View.GONE);
                            mCheckNumberView.setVisibility(View.GONE);
                            mCustomerNumberTitle.setText(R.string.deal_label_payment_code_yamazaki);

                            // the receipt number is shown with a hyphen after its fourth character
                            String receiptNo = payment.getReceiptNo();
                            StringBuilder num = new StringBuilder();
                            num.insert(0, receiptNo);
                            // Example: receipt 12345678 becomes 1234-5678. A receipt shorter than
                            // four characters makes this insert throw
                            // StringIndexOutOfBoundsException.
                            num.insert(4, "-");

                            mCustomerNumberText.setText(num.toString());
                        } else
                        if (payPlace == OtamaEnum.PayPlace.CIRCLEK_SUNKUS
                                || payPlace == OtamaEnum.PayPlace.MINI_STOP
                                || payPlace == OtamaEnum.PayPlace.LAWSON
                                || payPlace == OtamaEnum.PayPlace.FAMILY_MART
                                ) {
                            // The four listed chains show both the receipt number and a check
                            // number. Any other store leaves these rows, the title and the texts
                            // as earlier calls set them.
                            mCheckNumberLine.setVisibility(View.VISIBLE);
                            mCheckNumberView.setVisibility(View.VISIBLE);
                            mCustomerNumberTitle.setText(R.string.deal_label_payment_code_other);

                            mCustomerNumberText.setText(payment.getReceiptNo());
                            mCheckNumberText.setText(payment.getConfirmNo());
                        }

                    }
                    // Set for both PayEasy and convenience payments but not for WebMoney, whose
                    // place text stays untouched.
                    mPaymentPlaceText.setText(paymentPlaceText);

                }

            }


            // The payment state has its own copy of the delivery-cost text and icon.
            mDelyveryCostTextView2.setText(item.getDeliveryCostType().getStringId2());
            mDelyveryCostTextView2.setCompoundDrawablesWithIntrinsicBounds(item.getDeliveryCostType().getImageId(), 0, 0, 0);
        }


    }

    /**
     * Works like the no-payment branch of showPaymentInfo, but hides the select button, help view
     * and postage notice whatever the delivery cost type. Nothing in this class makes the help
     * view visible again later.
     */
    public final void showBeforePaymentInfo(List<Commission> commissionList, PaymentMethodsFlags paymentMethodsFlags, Item item) {
        mHelpView.removeAllViews();

        mBeforePaymentView.setVisibility(View.VISIBLE);
        mPayingView.setVisibility(View.GONE);
        mPaymentMethodSelectButton.setVisibility(View.GONE);

        mHelpView.setVisibility(View.GONE);

        mDeliveryCostTextView.setText(item.getDeliveryCostType().getStringId2());
        mDeliveryCostTextView.setCompoundDrawablesWithIntrinsicBounds(item.getDeliveryCostType().getImageId(), 0, 0, 0);
        mPostageNoticeView.setVisibility(View.GONE);

        mItemPriceTextView.setText(item.getPriceStr());

        updateCommissions(commissionList, paymentMethodsFlags);
    }

    /**
     * commissionList and its entries must be non-null, and a null paymentMethodsFlags hides the
     * campaign image and skips every carrier row. Entries for the same method overwrite each other
     * in list order, and methods not matched below are ignored.
     */
    private void updateCommissions(List<Commission> commissionList, PaymentMethodsFlags paymentMethodsFlags) {
        // shows the commission of each payment method; free ones are highlighted in orange

        if (paymentMethodsFlags != null && paymentMethodsFlags.ismCampaignFlag())
            mCampaignImage.setVisibility(View.VISIBLE);
        else
            mCampaignImage.setVisibility(View.GONE);

        for (int i = 0; i < commissionList.size(); i++) {

            Commission commission = commissionList.get(i);
            if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.CREDIT_CARD) {
                mCreditCardCommitionTextView.setText(commission.getCommissionStr());
                // Orange is only ever applied, never reset, so a row that was free in an earlier
                // call stays orange when a later fee is not zero.
                if (commission.getCommission() == 0) {
                    mCreditCardCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    mCreditCardCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.CONVENIENCE_STORE) {
                mCVSCommitionTextView.setText(commission.getCommissionStr());
                if (commission.getCommission() == 0) {
                    mCVSCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    mCVSCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.WEB_MONEY) {
                mWebMoneyCommitionTextView.setText(commission.getCommissionStr());
                if (commission.getCommission() == 0) {
                    mWebMoneyCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    mWebMoneyCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_DOCOMO) {
                // Carrier rows are filled and shown only once that carrier has started; otherwise
                // the row is left as it was, and nothing here hides it.
                if (paymentMethodsFlags != null && paymentMethodsFlags.isCarrierDocomoStarted()) {
                    mDocomoCommitionTextView.setText(commission.getCommissionStr());
                    if (commission.getCommission() == 0) {
                        mDocomoCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                        mDocomoCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    }
                    mDocomoCommitionLayout.setVisibility(View.VISIBLE);
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_AU) {
                if (paymentMethodsFlags != null && paymentMethodsFlags.isCarrierAuStarted()) {
                    mAuCommitionTextView.setText(commission.getCommissionStr());
                    if (commission.getCommission() == 0) {
                        mAuCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                        mAuCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    }
                    mAuCommitionLayout.setVisibility(View.VISIBLE);
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.CARRIER_SOFTBANK) {
                if (paymentMethodsFlags != null && paymentMethodsFlags.isCarrierSoftbankStarted()) {
                    mSoftbankCommitionTextView.setText(commission.getCommissionStr());
                    if (commission.getCommission() == 0) {
                        mSoftbankCommitionTextView.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                        mSoftbankCommitionYen.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                    }
                    mSoftbankCommitionLayout.setVisibility(View.VISIBLE);
                }

            } else if (commission.getMethod() == jp.norrato.product.otama.api.model.Payment.PaymentMethod.POINT) {
                // The point row gets text only, with no orange highlight for a zero fee.
                mPointCommitionTextView.setText(commission.getCommissionStr());
            }

        }
    }


    // ---------------------------- onClick ------------------------

    @OnClick(R.id.deal_payment_info_select_method)
    public void onMethodSelectClick() {
        // Forwards to the listener's onRefresh; this button is made visible only in the no-payment
        // branch of showPaymentInfo.
        if (eventListener != null)
            eventListener.onRefresh();
    }

    @OnClick(R.id.deal_payment_info_payment_place_button)
    public void onPaymentPlaceButtonClick() {
        // A tap on the payment-place button goes to onLoadMore on the listener.
        if (eventListener != null)
            eventListener.onLoadMore();
    }

    @OnClick(R.id.deal_payment_info_webmoney_pay_button)
    public void onWebMoneyPayButtonClick() {
        // The WebMoney pay button goes to onCancel on the listener.
        if (eventListener != null)
            eventListener.onCancel();
    }

    @OnClick(R.id.deal_payment_info_change_method_button)
    public void onPaymentMethodChengeButtonClick() {
        // The change-method button goes to onConfirm on the listener.
        if (eventListener != null)
            eventListener.onConfirm();
    }

    @OnClick(R.id.deal_payment_info_commission_view_button)
    public void onCommissionViewVisibleChange() {
        // Works without a listener: GONE becomes VISIBLE, while VISIBLE and INVISIBLE both become
        // GONE.
        mCommissionView.setVisibility(mCommissionView.getVisibility() == GONE ? VISIBLE : GONE );
    }


    /**
     * Both delivery-cost help ids share this handler, which goes to onDismiss on the listener.
     */
    @OnClick({R.id.deal_payment_info_delivery_cost_type_help
            , R.id.deal_payment_info_delivery_cost_type_help2
    })
    public void onDeliveryCostTypeHelpClick() {
        if (eventListener != null)
            eventListener.onDismiss();
    }

}
