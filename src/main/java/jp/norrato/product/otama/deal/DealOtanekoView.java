/*
 * Shows a deal's otaneko shipping controls and reports their use to one OtanekoButtonListener.
 * setOtanekoInfo shows the block only when otaneko is used, binding each of the setting, QR code
 * and stop controls the info supplies and hiding the rest. Button clicks pass the control's
 * OtanekoButton to the listener, and help link taps are forwarded as text actions.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo.OtanekoButton;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyTextView;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealOtanekoView extends LinearLayout implements PairCallback {

	@InjectView(R.id.deal_otaneko_view_setting_button) MyButton mSettingButton;
	@InjectView(R.id.deal_otaneko_view_qrcode_button) MyButton mQRCodeButton;
	@InjectView(R.id.deal_otaneko_view_stop_button) MyTextView mStopButton;
	@InjectView(R.id.deal_otaneko_view_help) TextLinkWithIconView mHelpLink;

	/**
	 * Null until setListener is called; both callbacks drop events silently while it is null.
	 */
	private OtanekoButtonListener listener;

	public void setListener(OtanekoButtonListener listener) {
		this.listener = listener;
	}

	public DealOtanekoView(Context context) {
		super(context);
		initView();
	}

	public DealOtanekoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DealOtanekoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_otaneko_view, this);
		ButterKnife.inject(this);
		mHelpLink.addLink(R.string.help_how_to_send_otaneko, R.drawable.icon_link_question,
				"how_to_send_otaneko");
		// This view is the help link's callback, so its onTextAction forwards link taps, tagged
		// how_to_send_otaneko, to the listener.
		mHelpLink.setListener(this);
	}

	public void setOtanekoInfo(TradeTimelineOtanekoInfo otanekoInfo) {
		// Null info, or info with otaneko unused, hides the whole block and leaves the children as
		// they were.
		if(otanekoInfo != null && otanekoInfo.isUseOtaneko()) {
			setVisibility(View.VISIBLE);
			TradeTimelineOtanekoInfo.OtanekoButton settingButton = otanekoInfo.getSettingButton();
			TradeTimelineOtanekoInfo.OtanekoButton qrcodeButton = otanekoInfo.getQrcodeButton();
			TradeTimelineOtanekoInfo.OtanekoButton stopButton = otanekoInfo.getStopButton();
			// A control missing from the info is hidden with GONE, so it takes no space and cannot
			// be clicked.
			if(settingButton != null) {
				settingButton.setOtanekoButton(mSettingButton);
				mSettingButton.setVisibility(View.VISIBLE);
			} else {
				mSettingButton.setVisibility(View.GONE);
			}
			if(qrcodeButton != null) {
				qrcodeButton.setOtanekoButton(mQRCodeButton);
				mQRCodeButton.setVisibility(View.VISIBLE);
			} else {
				mQRCodeButton.setVisibility(View.GONE);
			}
			if(stopButton != null) {
				stopButton.setOtanekoButton(mStopButton);
				mStopButton.setVisibility(View.VISIBLE);
				// Underline is reapplied on each bind, after setOtanekoButton has set up the stop
				// control.
				mStopButton.setUnderLine(true);
			} else {
				mStopButton.setVisibility(View.GONE);
			}

		} else {
			setVisibility(View.GONE);
		}
	}

	@OnClick({R.id.deal_otaneko_view_setting_button, R.id.deal_otaneko_view_qrcode_button, R.id.deal_otaneko_view_stop_button})
	void onOtanekoButtonClicked(View view) {
		if(listener != null) {
			// The listener receives the clicked control's tag cast to OtanekoButton; a tag of
			// another type throws ClassCastException, and a missing tag passes null.
			listener.onOtanekoButtonClick((TradeTimelineOtanekoInfo.OtanekoButton)(view.getTag()));
		}
	}

	@Override
	public final void onTextAction(String tag, String action) {
		if(listener != null) {
			listener.onTextAction(tag, action);
		}
	}
}
