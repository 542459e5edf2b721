/*
 * Shows the delivery side of a trade: method, delay, address and who pays shipping. bindTradeInfo
 * switches its sections by viewer role and by trade stage, judging the stage from the trade-log
 * array through DealFragment.isPaid and isDelivered. bindOpenDeliveryInfo serves the
 * purchase-request case, and setEditDeliveryInfoView swaps the address for an edit form when no
 * address is registered. Send, start and cost-help clicks go to an OtanekoListener, while a long
 * click on the address copies it to the clipboard.
 */
package jp.norrato.product.otama.deal;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.api.model.OtamaEnum.TradeEvent;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;
import jp.norrato.product.otama.view.EditDeliveryInfoView;
import jp.norrato.product.otama.view.MyButton;

public class DealDeliveryInfoView extends RelativeLayout {

	@InjectView(R.id.deal_delivery_info_view)
	View mBgView;
	@InjectView(R.id.deal_delivery_info_view_delivery_cost_view_group)
	View mDeliveryCostViewGroup;
	@InjectView(R.id.deal_delivery_cost_type_text)
	TextView mDeliveryCostTypeText;
	@InjectView(R.id.deal_delivery_info_view_delivery_cost_notice_view)
	View mDeliveryCostNoticeViewGroup;
	@InjectView(R.id.deal_delivery_info_view_delivery_cost_line)
	View mDeliveryCostNoticeLine;
	@InjectView(R.id.deal_delivery_info_tracking_view)
	View mTrackingView;

	@InjectView(R.id.deal_delivery_info_tracking_number_input)
	EditText mTrackingNumberInput;
	@InjectView(R.id.deal_delivery_info_delivery_method_notice_view)
	View mDeliveryMethodNotice;

	@InjectView(R.id.deal_delivery_info_send_button)
	MyButton mItemSendButton;
	@InjectView(R.id.deal_delivery_info_otaneko_start_button)
	MyButton mOtanekoStartButton;
	@InjectView(R.id.deal_delivery_info_method)
	TextView mDeliveryMethodText;
	@InjectView(R.id.deal_delivery_info_delay)
	TextView mDeliveryDelayText;
	/**
	 * Public, unlike most bound views. bindTradeInfo switches its long-clickability per stage,
	 * which controls whether the address can be copied.
	 */
	@InjectView(R.id.deal_delivery_info_address_text)
	public TextView mDeliveryAddressText;
	@InjectView(R.id.deal_delivery_info_notice_message)
	TextView mNoticeMessageBottom;
	/**
	 * The container that setEditDeliveryInfoView appends the edit form to.
	 */
	@InjectView(R.id.deal_delivery_info_layout)
	public LinearLayout mDeliveryInfoLayout;

	public DealDeliveryInfoView(Context context) {
		super(context);
		init();
	}

	public DealDeliveryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DealDeliveryInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors end here. Injection must follow inflation so the bound ids exist.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_delivery_info_view, this);
		ButterKnife.inject(this);
	}

	/**
	 * tradeLogs is indexed by OtamaEnum.TradeEvent ordinal. deliveryInfo must be non-null in every
	 * case that formats the address.
	 */
	public void bindTradeInfo(TradeLog[] tradeLogs, DeliveryInfo deliveryInfo, Item tradeItem,
			TradeTimelineOtanekoInfo otanekoInfo, boolean isExhibitor) {

		// Method and delay are set here and again at the end, so both role branches show the same
		// item values.
		mDeliveryMethodText.setText(tradeItem.getDeliveryMethodObjName());
		mDeliveryDelayText.setText(tradeItem.getDeliveryDelayType().getStringId());

		// For the exhibitor there are three stages in order: unpaid, then paid but not shipped,
		// then shipped.
		if (isExhibitor) {

			mNoticeMessageBottom.setText(R.string.deal_message_about_delivery);

			mDeliveryMethodNotice.setVisibility(View.VISIBLE);
			// 未入金の場合
			if (DealFragment.isPaid(tradeLogs) == false) {
				// Before payment only the buyer's prefecture, taken from the BUY_REQUEST slot, is
				// shown, and the address is made non-long-clickable so it cannot be copied. That
				// slot must be non-null.
				TradeLog tradeLog = tradeLogs[OtamaEnum.TradeEvent.BUY_REQUEST.ordinal()];
				mDeliveryAddressText.setText(tradeLog.getBuyerPrefecture().getPrefName());
				mNoticeMessageBottom.setVisibility(View.VISIBLE);
				// The cost notice shows only when the buyer pays shipping (COST_TYPE_BUYER); any
				// other cost type hides it. The same rule is applied again in the paid stage.
				mDeliveryCostNoticeViewGroup.setVisibility(
						tradeItem.getDeliveryCostType().equals(OtamaEnum.DeliveryCostType.COST_TYPE_BUYER) ? View.VISIBLE : View.GONE);

				mDeliveryMethodNotice.setVisibility(View.GONE);
				mOtanekoStartButton.setVisibility(View.GONE);
				mDeliveryAddressText.setLongClickable(false);
				// 未発送の場合
			} else if (DealFragment.isDelivered(tradeLogs) == false) {
				// After payment but before shipping, the full address is shown and can be copied.
				// The tracking input and send button appear, and deliveryInfo must be non-null.
				mDeliveryAddressText.setText(formatAddress(deliveryInfo));
				// 入金後に住所コピー可能化
				mDeliveryAddressText.setLongClickable(true);
				mNoticeMessageBottom.setVisibility(View.GONE);
				mTrackingView.setVisibility(View.VISIBLE);

				mDeliveryCostNoticeViewGroup.setVisibility(
						tradeItem.getDeliveryCostType().equals(OtamaEnum.DeliveryCostType.COST_TYPE_BUYER) ? View.VISIBLE : View.GONE);

				mItemSendButton.setVisibility(View.VISIBLE);

				// The start button shows only when the otaneko info supplies a start button. That
				// button object is handed mOtanekoStartButton to set up.
				if (otanekoInfo != null && otanekoInfo.getStartButton() != null) {
					otanekoInfo.getStartButton().setOtanekoButton(mOtanekoStartButton);
					mOtanekoStartButton.setVisibility(View.VISIBLE);
				} else {
					mOtanekoStartButton.setVisibility(View.GONE);
				}
				// 発送済みの場合
			} else {
				// Once shipped, the tracking, send, notice, cost-notice, method-notice and start
				// views are all hidden. The address remains copyable.
				mDeliveryAddressText.setText(formatAddress(deliveryInfo));
				// 発送済みの場合も住所コピー可能化
				mDeliveryAddressText.setLongClickable(true);
				mNoticeMessageBottom.setVisibility(View.GONE);

				mTrackingView.setVisibility(View.GONE);
				/* 送料負担者非表示 */
				mDeliveryCostNoticeViewGroup.setVisibility(View.GONE);
				mItemSendButton.setVisibility(View.GONE);
				mDeliveryMethodNotice.setVisibility(View.GONE);
				mOtanekoStartButton.setVisibility(View.GONE);
			}

			// In every exhibitor stage the cost group and its line are shown, and the cost-type
			// text gets its label with the type's icon on the left.
			mDeliveryCostViewGroup.setVisibility(View.VISIBLE);

			mDeliveryCostNoticeLine.setVisibility(View.VISIBLE);

			mDeliveryCostTypeText.setText(tradeItem.getDeliveryCostType().getStringId2());
			mDeliveryCostTypeText.setCompoundDrawablesWithIntrinsicBounds(tradeItem.getDeliveryCostType().getImageId(), 0, 0, 0);

			// This runs after the stage branch, so otaneko use overrides the stage. For example,
			// in the paid-but-unshipped stage the send button is made visible earlier but ends up
			// hidden here.
			if (otanekoInfo != null && otanekoInfo.isUseOtaneko()) {
				mTrackingView.setVisibility(View.GONE);
				mDeliveryMethodNotice.setVisibility(View.GONE);
				mItemSendButton.setVisibility(View.GONE);
			}

			// 落札者表示
		} else {
			// The buyer side hides every cost view and the start button. It always shows the full,
			// copyable address, so deliveryInfo must be non-null.
			mDeliveryCostNoticeViewGroup.setVisibility(View.GONE); // 送料負担者非表示
			mDeliveryCostViewGroup.setVisibility(View.GONE); // 送料負担者非表示
			mOtanekoStartButton.setVisibility(View.GONE);
			mDeliveryCostNoticeLine.setVisibility(View.GONE);

			mDeliveryAddressText.setText(formatAddress(deliveryInfo));
			// 落札者は常に住所コピー可能化
			mDeliveryAddressText.setLongClickable(true);
			// 支払い済みか
			boolean isPaid = DealFragment.isPaid(tradeLogs);
			// A paid buyer sees the buyer delivery message. An unpaid buyer sees the same
			// description that bindOpenDeliveryInfo uses.
			int stringId = isPaid ? R.string.deal_delivery_info_notice_message_for_buyer : R.string.item_buy_open_delivery_info_description;
			mNoticeMessageBottom.setText(stringId);
		}
		mDeliveryMethodText.setText(tradeItem.getDeliveryMethodObjName());
		mDeliveryDelayText.setText(tradeItem.getDeliveryDelayType().getStringId());
	}

	/*
	 * 購入申請時のみの表示
	 */
	public void bindOpenDeliveryInfo(DeliveryInfo deliveryInfo, Item tradeItem) {
		// Hides every cost-related view and the method notice. tradeItem must be non-null.
		mDeliveryMethodText.setText(tradeItem.getDeliveryMethodObjName());
		mDeliveryDelayText.setText(tradeItem.getDeliveryDelayType().getStringId());
		mDeliveryCostNoticeViewGroup.setVisibility(View.GONE); // 送料負担者非表示
		mDeliveryCostViewGroup.setVisibility(View.GONE); // 送料負担者非表示
		mDeliveryCostNoticeLine.setVisibility(View.GONE);
		mDeliveryMethodNotice.setVisibility(View.GONE);
		mDeliveryCostTypeText.setVisibility(View.GONE);

		// When deliveryInfo is null the address text keeps whatever it already showed.
		if (deliveryInfo != null) {
			mDeliveryAddressText.setText(formatAddress(deliveryInfo));
		}
		mNoticeMessageBottom.setText(R.string.item_buy_open_delivery_info_description);

		mDeliveryMethodText.setText(tradeItem.getDeliveryMethodObjName());
		mDeliveryDelayText.setText(tradeItem.getDeliveryDelayType().getStringId());
	}

	/*
	 * 購入申請時: 配送先が未登録なら住所の代わりに入力欄を表示
	 */
	public void setEditDeliveryInfoView(EditDeliveryInfoView editView, boolean isRegistered) {
		// A registered address leaves the view unchanged. An unregistered one hides the address
		// text and appends editView below it in mDeliveryInfoLayout.
		if (!isRegistered) {
			mDeliveryAddressText.setVisibility(View.GONE);
			mDeliveryInfoLayout.addView(editView);
		}
	}

	/**
	 * Builds the address from these lines: zip code; prefecture name joined with address1;
	 * address2 if present; family name and first name separated by a space; then "( tel: phone)".
	 * With a null or empty address2 the result has five lines, and the last line has no trailing
	 * newline.
	 */
	private static String formatAddress(DeliveryInfo deliveryInfo) {
		StringBuffer addressBuffer = new StringBuffer();
		addressBuffer.append(deliveryInfo.getFormatedZipCode()).append("\n");
		addressBuffer.append(deliveryInfo.getPrefectureCode().getPrefName()).append(deliveryInfo.getAddress1()).append("\n");
		// address2が空の場合は表示しない
		if (deliveryInfo.getAddress2() != null && deliveryInfo.getAddress2().isEmpty() == false)
			addressBuffer.append(deliveryInfo.getAddress2()).append("\n");
		addressBuffer.append(deliveryInfo.getFamilyName()).append(" ").append(deliveryInfo.getFirstName()).append("\n");
		addressBuffer.append("( tel: ").append(deliveryInfo.getFormatedPhoneNumber()).append(")");
		return addressBuffer.toString();
	}

	/**
	 * May be null; each click handler checks it and does nothing when it is unset.
	 */
	private OtanekoListener listener;

	public void setListener(OtanekoListener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.deal_delivery_info_send_button)
	void onSendButtonClicked() {
		if (listener != null) {
			// Passes the tracking number exactly as typed, possibly empty, to onLinkClick.
			listener.onLinkClick(mTrackingNumberInput.getText().toString());
		}
	}

	@OnClick(R.id.deal_delivery_info_otaneko_start_button)
	void onStartOtanekoButtonClicked(MyButton button) {
		// The button's tag must hold a TradeTimelineOtanekoInfo.OtanekoButton, or the cast fails.
		if (listener != null)
			listener.onOtanekoButtonClick((TradeTimelineOtanekoInfo.OtanekoButton) button.getTag());
	}

	@OnLongClick(R.id.deal_delivery_info_address_text)
	boolean onDeliveryAddressLongClicked() {
		// クリップボードに住所をコピーする
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the address text as currently displayed, under the label "text_data". Returning
		// true consumes the long click.
		ClipData data = new ClipData(new ClipDescription("text_data", new String[] { ClipDescription.MIMETYPE_TEXT_URILIST }),
				new ClipData.Item(mDeliveryAddressText.getText()));
		cm.setPrimaryClip(data);
		// アドレスコピーのトースト表示
		Toast.makeText(getContext(), R.string.text_copy_done_message_address, Toast.LENGTH_LONG).show();
		return true;
	}

	@OnClick(R.id.deal_delivery_info_delivery_cost_type_help)
	void onDeliveryCostTypeHelpClick() {
		// A tap on the cost-type help view calls the listener's onDismiss.
		if (listener != null)
			listener.onDismiss();
	}

}
