/*
 * Shows the to-do panel of a deal screen: which step the trade is in, and the controls the current
 * side needs at that step. The constructors inflate the layout, bind its views and register this
 * view as the listener of its child views. resetLayout takes the trade state and toggles the
 * label, blocks and buttons. It also stores the estimate value, Otaneko info, tracking code and
 * delivery method, which later click handlers read. Clicks and child events come back through the
 * handlers and are forwarded to the DealActionListener2 from setEventListener; until that is set,
 * every handler does nothing.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.DeliveryMethodObj;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

/**
 * Implements the child-view callback interfaces itself, so one object receives events from the
 * payment, delivery, help and Otaneko views and relays them to listener.
 */
public class DealTodoView extends RelativeLayout implements
        OtanekoListener, OtanekoButtonListener, DealActionListener, PairCallback {

    @InjectView(R.id.deal_todo_todo_text)
    TextView mTodoText;

    /**
     * Four step markers; resetLayout selects marker 1 and each further marker up to the current
     * step.
     */
    @InjectView(R.id.deal_todo_flow1)
    TextView mFrow1Icon;
    @InjectView(R.id.deal_todo_flow2)
    TextView mFrow2Icon;
    @InjectView(R.id.deal_todo_flow3)
    TextView mFrow3Icon;
    @InjectView(R.id.deal_todo_flow4)
    TextView mFrow4Icon;

    @InjectView(R.id.deal_todo_description_text)
    TextView mDealTodoDescription;

    @InjectView(R.id.deal_todo_notice_about_delivery)
    TextView mDealTodoNoticeAboutDelivery;

    /**
     * Hidden on every resetLayout call; nothing in this class makes it visible again.
     */
    @InjectView(R.id.deal_todo_payment_limit_view)
    View mDealPaymentLimitView;
    @InjectView(R.id.deal_todo_payment_limit_date_text)
    TextView mDealPaymentLimitDateText;

    @InjectView(R.id.deal_todo_otaneko_view)
    DealOtanekoView mOtanekoView;

    @InjectView(R.id.deal_todo_cancel_button)
    MyButton mCancelButton;
    @InjectView(R.id.deal_todo_tracking_button)
    MyButton mTrackingButton;
    @InjectView(R.id.deal_todo_otaneko_tracking_button)
    MyButton mOtanekoTrackingButton;
    //査定・値段決め
    @InjectView(R.id.deal_todo_estimate_view_group)
    View mEstimateViewGroup;
    @InjectView(R.id.deal_todo_estimate_select_text)
    TextView mEstimateText;
    @InjectView(R.id.deal_fragment_estimate_select_image)
    ImageView mEstimateIcon;
    @InjectView(R.id.deal_todo_estimate_select_button)
    MyLinearLayout mEstimateSelectButton;

    @InjectView(R.id.deal_todo_estimate_message)
    EditText mEstimateMessage;

    @InjectView(R.id.deal_todo_check_box_1)
    CheckBox mDealTodoCheckBox1;
    @InjectView(R.id.deal_todo_check_box_2)
    CheckBox mDealTodoCheckBox2;
    @InjectView(R.id.deal_todo_estimate_check_group)
    View mDealTodoCheckEstimateCheckGroup;
    @InjectView(R.id.deal_todo_estimate_notice_text)
    View mEstimateNoticeText;

    @InjectView(R.id.deal_todo_estimate_done_button)
    MyButton mEstimateDoneButton;

    @InjectView(R.id.deal_todo_starttime_text)
    TextView mDealStartTimeText;

    @InjectView(R.id.deal_todo_view_complete_stamp)
    ImageView mDealCompleteStamp;

    @InjectView(R.id.deal_todo_payment_info_view)
    DealPaymentInfoView mPaymentInfoView;
    @InjectView(R.id.deal_todo_delivery_info_view)
    DealDeliveryInfoView mDeliveryInfoView;

    @InjectView(R.id.deal_todo_bottom_help_view)
    TextLinkWithIconView mHelpView;

    /**
     * Receives every forwarded action; it is null until setEventListener is called, and each
     * handler checks for that.
     */
    private DealActionListener2 listener;
    /**
     * Set by the first showCompleteStamp call and never cleared, so the entry animation plays at
     * most once per view instance.
     */
    private boolean stampShown;

    /**
     * Both are set by resetLayout and passed unchanged to onTrackingClick.
     */
    String trackingCode;
    DeliveryMethodObj deliveryMethod;

    public DealTodoView(Context context) {
        super(context);
        initView();
    }

    public DealTodoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating must come before inject, because findRequiredView needs the views in this
     * hierarchy and throws otherwise.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.deal_todo_view, this);
        ButterKnife.inject(this);

        // Registering this view on each child routes the children's callbacks into the overridden
        // handlers below.
        mPaymentInfoView.setEventListener(this);
        // embedded info views drop their own background
        mPaymentInfoView.mBgView.setBackgroundResource(R.drawable.bg_square_transparent);
        // A minimum height of 0 lets the payment help row shrink to its content.
        mPaymentInfoView.mHelpView.setMinimumHeight(0);
        mDeliveryInfoView.setListener(this);
        mDeliveryInfoView.mBgView.setBackgroundResource(R.drawable.bg_square_transparent);
        // Default padding on the left and right, 12dp on top and none at the bottom; dpToPx
        // converts the 12 to pixels for the device density.
        int padding = mDeliveryInfoView.getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        int topPadding = DensityUtil.dpToPx(12);
        mDeliveryInfoView.mBgView.setPadding(padding, topPadding, padding, 0);
        mHelpView.setListener(this);
        mOtanekoView.setListener(this);

        // Caps the rating message at 500 characters; typed or pasted text past that length is cut
        // off.
        InputFilter filter = new InputFilter.LengthFilter(500);
        mEstimateMessage.setFilters(new InputFilter[]{filter});
    }

    @OnClick(R.id.deal_todo_tracking_button)
    void onTrackingButtonClick() {
        if(listener != null){
            listener.onTrackingClick(trackingCode, deliveryMethod);
        }
    }

    @OnClick(R.id.deal_todo_estimate_select_button)
    void onEstimateSelectButtonClick() {
        if(listener != null){
            listener.onEstimateClick();
        }
    }

    @OnClick(R.id.deal_todo_estimate_done_button)
    void onEstiateDoneButtonClick() {
        // Sends the value last passed to resetLayout, not the text on screen, so it is null if
        // resetLayout has not run. The message and both check box states are read at click time.
        if(listener != null){
            listener.onEstimateConfirm(estimateValue, mEstimateMessage.getText().toString(),
                    mDealTodoCheckBox1.isChecked(), mDealTodoCheckBox2.isChecked());
        }
    }

    @OnClick(R.id.deal_todo_cancel_button)
    void onCancelButtonClick() {
        if(listener != null){
            listener.openTradeDetail();
        }
    }

    @OnClick(R.id.deal_todo_otaneko_tracking_button)
    void onOtanekoTrackingButton(View v) {
        if(listener != null){
            // The tag must be an OtanekoButton or null; any other type makes the cast throw
            // ClassCastException.
            listener.onOtanekoButtonClick((TradeTimelineOtanekoInfo.OtanekoButton) v.getTag());
        }
    }

    /**
     * The interface method names do not describe these actions; each relay pairs one callback with
     * one listener action, so a rename must keep those pairs intact.
     */
    @Override public void onRefresh() {
        if (listener != null) {
            listener.onPaymentSelectClick();
        }
    }

    @Override public void onLoadMore() {
        if (listener != null) {
            listener.onPaymentInfoInputClick();
        }
    }

    @Override public void onCancel() {
        if (listener != null) {
            listener.onWebmoneyPayClick();
        }
    }

    @Override public void onLinkClick(String id) {
        if (listener != null) {
            listener.onSendConfirm(id);
        }
    }

    @Override public void onOtanekoButtonClick(TradeTimelineOtanekoInfo.OtanekoButton button) {
        if (listener != null) {
            listener.onOtanekoButtonClick(button);
        }
    }

    @Override public void onConfirm() {
        if (listener != null) {
            listener.onPaymentChangeClick();
        }
    }

    /**
     * Only the message is forwarded; data is dropped.
     */
    @Override public void onTextAction(String message, String data) {
        if (listener != null) {
            listener.onHelpLinkClick(message);
        }
    }

    @Override public void onDismiss() {
        if (listener != null) {
            listener.onDeliveryCostGuideClick();
        }
    }

    /**
     * On the first call the stamp scales from three times its size down to its own size around its
     * centre while fading from transparent to opaque, over 500 ms. Later calls only make it
     * visible.
     */
    void showCompleteStamp() {
        if(!stampShown) {
            stampShown = true;
            mDealCompleteStamp.setVisibility(VISIBLE);
            ScaleAnimation anim = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);

            AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
            aa.setDuration(500);

            AnimationSet as = new AnimationSet(true);
            as.setDuration(500);
            as.addAnimation(anim);
            as.addAnimation(aa);
            // Keeps the end scale and alpha applied after the animation finishes.
            as.setFillAfter(true);
            mDealCompleteStamp.startAnimation(as);
        } else {
            mDealCompleteStamp.setVisibility(VISIBLE);
        }
    }

    /**
     * Parses deadline with DateUtil.parseDate and adds days whole days, rolling over months. It
     * formats month and day without leading zeros, e.g. 5 March 10:30 plus 3 days gives 3/8 10:30,
     * and 30 January plus 3 gives 2/2.
     */
    static String formatDeadline(String deadline, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.parseDate(deadline));
        cal.add(Calendar.DATE, days);
        return (String) DateFormat.format("M/d k:mm", cal.getTime());
    }

    public void setEventListener(DealActionListener2 listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the panel for the deal's current step: the step label, the payment block for the
     * buyer until payment, the delivery block for the seller until shipping, the tracking buttons
     * until the buyer rates, and the rating form for whichever side rates next.
     */
    public void resetLayout(TradeLog[] tradeLogs, Item item, OtamaEnum.EstimateValue estimateValue,
            List<Commission> commissions, PaymentMethodsFlags paymentMethodsFlags, Payment payment,
            DeliveryInfo deliveryInfo, TradeTimelineOtanekoInfo otanekoInfo, boolean isSeller) {
        // These fields feed later clicks: estimateValue goes to onEstimateConfirm, and
        // deliveryMethod with trackingCode goes to onTrackingClick.
        this.estimateValue = estimateValue;
        this.otanekoInfo = otanekoInfo;
        deliveryMethod = item.getDeliveryMethodObj();
        // the delivery report carries the tracking number as its message
        TradeLog deliveredLog = tradeLogs[OtamaEnum.TradeEvent.DELIVERED.ordinal()];
        trackingCode = deliveredLog != null ? deliveredLog.getMessage() : null;
        boolean paid = DealFragment.isPaid(tradeLogs);
        boolean sent = DealFragment.isDelivered(tradeLogs);
        boolean buyerRated = DealFragment.isBuyerEstimated(tradeLogs);
        boolean sellerRated = DealFragment.isSellerEstimated(tradeLogs);

        // Step is never 1: unpaid gives 2, paid but unsent gives 3, sent gives 4. For example, a
        // paid, unsent deal selects markers 1 to 3.
        int step = !paid ? 2 : !sent ? 3 : 4;
        mFrow1Icon.setSelected(true);
        mFrow2Icon.setSelected(step >= 2);
        mFrow3Icon.setSelected(step >= 3);
        mFrow4Icon.setSelected(step >= 4);
        // The label names the first unfinished stage in the order payment, shipping, buyer rating,
        // seller rating, worded for the seller or the buyer.
        if (!paid) {
            mTodoText.setText(isSeller ? R.string.deal_status_payment_seller : R.string.deal_status_payment_buyer);
        } else if (!sent) {
            mTodoText.setText(isSeller ? R.string.deal_status_delivery_seller : R.string.deal_status_delivery_buyer);
        } else if (!buyerRated) {
            mTodoText.setText(isSeller ? R.string.deal_status_buyer_estimate_seller : R.string.deal_status_buyer_estimate_buyer);
        } else if (!sellerRated) {
            mTodoText.setText(isSeller ? R.string.deal_status_seller_estimate_seller : R.string.deal_status_seller_estimate_buyer);
        } else {
            mTodoText.setText(R.string.deal_status_completed);
        }
        mDealPaymentLimitView.setVisibility(GONE);

        if (!isSeller && !paid) {
            mPaymentInfoView.showPaymentInfo(tradeLogs, commissions, paymentMethodsFlags, payment, item);
            mPaymentInfoView.setVisibility(VISIBLE);
        } else {
            mPaymentInfoView.setVisibility(GONE);
        }
        // Otaneko info reaches its view only while the seller has to ship; otherwise null is
        // passed.
        if (isSeller && paid && !sent) {
            mDeliveryInfoView.bindTradeInfo(tradeLogs, deliveryInfo, item, otanekoInfo, true);
            mDeliveryInfoView.setVisibility(VISIBLE);
            mOtanekoView.setOtanekoInfo(otanekoInfo);
        } else {
            mDeliveryInfoView.setVisibility(GONE);
            mOtanekoView.setOtanekoInfo(null);
        }
        // Tracking buttons show from shipping until the buyer rates. The plain button also needs a
        // non-empty tracking code, and the Otaneko button needs a tracking button in otanekoInfo.
        boolean tracking = sent && !buyerRated;
        mTrackingButton.setVisibility(tracking && trackingCode != null && !trackingCode.isEmpty() ? VISIBLE : GONE);
        if (tracking && otanekoInfo != null && otanekoInfo.getTrackingButton() != null) {
            otanekoInfo.getTrackingButton().setOtanekoButton(mOtanekoTrackingButton);
            mOtanekoTrackingButton.setVisibility(VISIBLE);
        } else {
            mOtanekoTrackingButton.setVisibility(GONE);
        }

        // The buyer rates first once the item is sent, and the seller only after the buyer has.
        // For example, with buyerRated true and sellerRated false the seller sees the form and the
        // buyer does not. The check boxes appear only on the buyer's form.
        boolean rating = isSeller ? buyerRated && !sellerRated : sent && !buyerRated;
        mEstimateViewGroup.setVisibility(rating ? VISIBLE : GONE);
        mDealTodoCheckEstimateCheckGroup.setVisibility(rating && !isSeller ? VISIBLE : GONE);
        // A null estimateValue leaves the previous selection text and icon in place.
        if (estimateValue != null) {
            mEstimateText.setText(estimateValue.getStrResId());
            mEstimateIcon.setImageResource(estimateValue.getImageResId());
        }
        mCancelButton.setVisibility(isSeller && !paid ? VISIBLE : GONE);
        // The stamp depends only on the seller having rated, for either side.
        if (sellerRated) {
            showCompleteStamp();
        } else {
            mDealCompleteStamp.setVisibility(GONE);
        }
    }

    /**
     * Set by resetLayout; estimateValue is read by the done button handler and is null before the
     * first resetLayout.
     */
    TradeTimelineOtanekoInfo otanekoInfo;
    OtamaEnum.EstimateValue estimateValue;
}
