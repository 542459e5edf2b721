/*
 * Shows one party's rating of a deal as a compound view: it inflates its own layout, binds the
 * text and balloon children, and setEstimate fills them from a TradeLog. The wording comes from
 * the log's event and estimate value, the icon from the estimate, and the balloon gets the whole
 * log.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;
import jp.norrato.product.otama.api.model.OtamaEnum.TradeEvent;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.view.BalloonMessageView;

public class DealEstimatedView extends RelativeLayout {

	@InjectView(R.id.deal_estimated_view_text) TextView mEstimateTextView;
	@InjectView(R.id.deal_estimate_view_cell) BalloonMessageView mBalloonView;

	public DealEstimatedView(Context context) {
		super(context);
		initView();
	}

	public DealEstimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Inflation must come before injection, because the injected ids only exist once the layout is
	 * attached to this view.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_estimated_view, this);
		ButterKnife.inject(this);
	}

	/**
	 * A missing log (a cancelled deal's side that gave no rating) or a log without an estimate
	 * leaves the view unchanged, so earlier content stays.
	 */
	public void setEstimate(TradeLog tradeLog) {
		if(tradeLog != null && tradeLog.getEstimate() != null) {
			String target = "";
			// A seller's estimate is worded with the buyer string and a buyer's with the seller
			// string; any other event leaves the name empty.
			if(tradeLog.getEvent() == OtamaEnum.TradeEvent.ESTIMATE_BY_SELLER) {
				target = getResources().getString(R.string.buyer);
			} else if(tradeLog.getEvent() == OtamaEnum.TradeEvent.ESTIMATE_BY_BUYER) {
				target = getResources().getString(R.string.seller);
			}
			// An estimate other than the three listed sets empty text, yet the icon below is still
			// taken from it.
			String estimateStr = "";
			if(tradeLog.getEstimate().equals(OtamaEnum.EstimateValue.GOOD)) {
				estimateStr = getResources().getString(R.string.estimate_estimated_good, target);
			} else if(tradeLog.getEstimate().equals(OtamaEnum.EstimateValue.NORMAL)) {
				estimateStr = getResources().getString(R.string.estimate_estimated_normal, target);
			} else if(tradeLog.getEstimate().equals(OtamaEnum.EstimateValue.BAD)) {
				estimateStr = getResources().getString(R.string.estimate_estimated_bad, target);
			}
			mEstimateTextView.setText(estimateStr);
			mEstimateTextView.setCompoundDrawablesWithIntrinsicBounds(tradeLog.getEstimate().getMiniImageResId(), 0, 0, 0);
			mBalloonView.bindTradeLog(tradeLog, true);
		}
	}
}
