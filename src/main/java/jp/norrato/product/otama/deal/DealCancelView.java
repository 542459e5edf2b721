/*
 * A trade-cancel form that inflates its own layout, binds its views, and reports user actions to a
 * CancelCallbacks listener. setTradeLog shows when the trade started. setEstimate stores the
 * chosen estimate and updates its icon and label. The done button hands the stored estimate and
 * the typed message to the listener. Help-link taps arrive through PairCallback.onTextAction and
 * are forwarded the same way.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealCancelView extends RelativeLayout implements PairCallback {

	/**
	 * Holds the last estimate given to setEstimate. It is null before any choice or after NONE is
	 * set, and it is sent as-is when the done button is pressed.
	 */
	private OtamaEnum.EstimateValue estimate;

	@InjectView(R.id.deal_cancel_estimate_select_text)
	TextView mEstimateText;
	@InjectView(R.id.deal_cancel_select_image)
	ImageView mEstimateIcon;
	@InjectView(R.id.deal_cancel_estimate_message)
	EditText mEstimateMessage;
	@InjectView(R.id.deal_cancel_done_button)
	MyButton mCancelDoneButton;
	@InjectView(R.id.deal_cancel_starttime_text)
	TextView mDealStartDateText;
	@InjectView(R.id.deal_cancel_help_view)
	TextLinkWithIconView mHelpView;

	/**
	 * May be null. Every callback checks it first, so any action that happens before setListener
	 * is dropped.
	 */
	private CancelCallbacks listener;

	public void setListener(CancelCallbacks listener) {
		this.listener = listener;
	}

	public DealCancelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DealCancelView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_cancel_view, this);
		// Injection must come after inflation, because the bound ids live in the inflated layout;
		// otherwise the field uses below would find null.
		ButterKnife.inject(this);

		this.mHelpView.setListener(this);

		// 評価メッセージは500文字まで
		InputFilter.LengthFilter titleLengthFilter = new InputFilter.LengthFilter(500);
		// setFilters replaces any filters the layout declared, leaving only the 500-character cap.
		mEstimateMessage.setFilters(new InputFilter[] { titleLengthFilter });
		// 取引キャンセルヘルプ
		mHelpView.addLink(R.string.deal_cancel_label_deal_cancel, R.drawable.icon_link_question, "deal_cancel");
	}

	public void setTradeLog(TradeLog tradeLog) {
		// 取引開始日時
		String date = DealTodoView.formatDeadline(tradeLog.getCreatedAt(), 0);
		date += " 取引開始";
		this.mDealStartDateText.setText(date);
	}

	public void setEstimate(OtamaEnum.EstimateValue estimate) {
		this.estimate = estimate;

		// estimate must be non-null, because only NONE takes the clearing branch. NONE resets
		// everything: the field becomes null, the icon and label are emptied, and the typed
		// message is erased. Any other value shows its image and string resources and keeps the
		// message.
		if (!OtamaEnum.EstimateValue.NONE.equals(estimate)) {
			this.mEstimateIcon.setImageResource(estimate.getImageResId());
			this.mEstimateText.setText(estimate.getStrResId());
		} else {
			this.estimate = null;
			this.mEstimateIcon.setImageDrawable(null);
			this.mEstimateText.setText("");
			this.mEstimateMessage.getText().clear();
		}
	}

	@Override
	public void onTextAction(String url, String contentName) {
		// Only url is forwarded; contentName is not used.
		if (listener != null)
			listener.onHelpLinkClick(url);
	}

	/*
	 * 取引評価選択画面
	 */
	@OnClick(R.id.deal_cancel_estimate_select_button)
	public void onEstimateselectClick() {
		if (listener != null)
			listener.onOpenEstimateSelect();
	}

	/*
	 * キャンセル完了ボタン
	 */
	@OnClick(R.id.deal_cancel_done_button)
	public void onCancelDoneButtonClick() {
		// Sends the stored estimate, which is null before any choice or after NONE, together with
		// the message text, which may be empty.
		if (listener != null)
			listener.onEstimateChosen(estimate, mEstimateMessage.getText().toString());
	}

}
