/*
 * Shows a deal's most recent trade messages as chat balloons, plus a count of older messages and a
 * button leading to the full list. Construction inflates the layout and injects the fields;
 * callers set the listeners, then call updateMessages each time the log changes. Both clickable
 * views report through the same PaymentListener callback.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.UrlCallback;
import jp.norrato.product.otama.view.BalloonMessageAdminView;
import jp.norrato.product.otama.view.BalloonMessageBase;
import jp.norrato.product.otama.view.BalloonMessageOwnerView;
import jp.norrato.product.otama.view.BalloonMessageView;
import jp.norrato.product.otama.view.MyImageButton2;
import jp.norrato.product.otama.view.MyTextView;

public class DealTradeMessageView extends RelativeLayout {

    @InjectView(R.id.deal_message_content_area)
    LinearLayout mMessageArea;
    @InjectView(R.id.deal_message_other_count)
    MyTextView mOtherMessageCount;
    @InjectView(R.id.deal_message_go_message_view_button)
    MyImageButton2 mGoMessageViewButton;
    @InjectView(R.id.deal_message_none_text)
    TextView mMessageNoneLabel;

    private PaymentListener listener;
    /**
     * Passed only to admin balloons as they are built, so set it before updateMessages.
     */
    private UrlCallback spanClickListener;

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }


    public void setSpanClickListener(UrlCallback spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    public DealTradeMessageView(Context context) {
        super(context);
        initView();
    }

    public DealTradeMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must precede ButterKnife.inject, because the injected ids live in the inflated
     * layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.deal_trade_message_view, this);
        ButterKnife.inject(this);


        int paddingB = getResources().getDimensionPixelSize(R.dimen.otama_default_padding_x2);
        int paddingY = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);

        setPadding(paddingY, paddingB, paddingY, paddingY);
    }

    /**
     * Both handlers fire onPaymentDone, so the listener cannot tell which view was tapped; a null
     * listener makes the click a no-op.
     */
    @OnClick(R.id.deal_message_other_count)
    public void onMessageOtherCount() {
        if (listener != null) {
            listener.onPaymentDone();
        }
    }

    @OnClick(R.id.deal_message_go_message_view_button)
    public void onGoMessageButtonClick() {
        if (listener != null) {
            listener.onPaymentDone();
        }
    }

    /**
     * messageSize only drives the overflow label and is not checked against tradeLogs, which must
     * be non-null.
     */
    public final void updateMessages(boolean created, int messageSize, OtamaList<TradeLog> tradeLogs) {
        // Three balloons are shown, so the label counts the rest: messageSize 5 formats the string
        // with 2, while 3 or less hides the label.
        if (messageSize > 3) {
            mOtherMessageCount.setVisibility(View.VISIBLE);
            mOtherMessageCount.setText(getResources().getString(R.string.deal_message_has_other_message, messageSize - 3));
        } else {
            mOtherMessageCount.setVisibility(View.GONE);
        }
        // Only when created is true can an empty log swap the button for the no-message label.
        if (created) {
            if (tradeLogs.size() == 0) {
                mGoMessageViewButton.setVisibility(View.GONE);
                mMessageNoneLabel.setVisibility(View.VISIBLE);
            } else {
                mGoMessageViewButton.setVisibility(View.VISIBLE);
                mMessageNoneLabel.setVisibility(View.GONE);
            }
        } else {
            mMessageNoneLabel.setVisibility(View.GONE);
            mGoMessageViewButton.setVisibility(View.VISIBLE);
        }

        mMessageArea.removeAllViews();
        // walk back from the newest log, showing at most the last three entries
        for (int i = tradeLogs.size() - 1; i >= 0; i--) {

            // The window is by index, not by balloons added: with 5 logs only indices 4, 3 and 2
            // are visited, so a skipped non-message event still uses up a slot.
            if (i < tradeLogs.size() - 3) {
                break;
            }
            TradeLog tradeLog = tradeLogs.get(i);
            // A null entry ends the loop, hiding any older logs below it.
            if (tradeLog == null) {
                break;
            }

            // user stays null for admin messages; the admin branch is tested first, so
            // user.getId() is reached only for seller or buyer messages.
            User user = null;
            if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_SELLER) {
                user = tradeLog.getSeller();
            } else if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_BUYER) {
                user = tradeLog.getBuyer();
            } else if (tradeLog.getEvent() != OtamaEnum.TradeEvent.MESSAGE_FROM_ADMIN) {
                continue;
            }

            BalloonMessageBase messageView;

            if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_ADMIN) {
                messageView = new BalloonMessageAdminView(getContext(), spanClickListener);
            } else if (Account.getSharedInstance(getContext()).getId() == user.getId()) {
                messageView = new BalloonMessageOwnerView(getContext());
            } else {
                messageView = new BalloonMessageView(getContext());
            }
            messageView.bindTradeLog(tradeLog, false);

            // The newest log is added first, so it sits at the top of the area.
            mMessageArea.addView(messageView);
        }

    }
}
