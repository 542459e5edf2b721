/*
 * Shows a deal's income breakdown: item price, commission, optional delivery cost and the net
 * result. setTradeInfo fills all rows from an Item and the otaneko delivery info, and the
 * commission help link is handed to the callback given by setHelpClickListener.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealIncomeView extends RelativeLayout {

	@InjectView(R.id.deal_income_text) TextView mIncomeText;
	@InjectView(R.id.deal_income_item_price_text) TextView mPriceText;
	@InjectView(R.id.deal_income_commission_text) TextView mCommisionText;
	@InjectView(R.id.deal_income_bottom_help_view) TextLinkWithIconView mHelpView;
	@InjectView(R.id.deal_income_delivery_cost) View mDeliveryCost;
	@InjectView(R.id.deal_income_delivery_cost_text) TextView mDealDeliveryCostText;

	public DealIncomeView(Context context) {
		super(context);
		initView();
	}

	public DealIncomeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_income_view, this);
		ButterKnife.inject(this);
		// Registers the commission help link under the tag system_commission; this class attaches
		// no callback to it until setHelpClickListener is called.
		mHelpView.addLink(R.string.deal_label_system_commission, R.drawable.icon_link_question,
				"system_commission");
	}

	public void setHelpClickListener(PairCallback callback) {
		mHelpView.setListener(callback);
	}

	/**
	 * Price minus the commission, and minus the delivery cost when the deal ships through
	 * otaneko with a known cost (-1 means none was given).
	 */
	public void setTradeInfo(Item item, TradeTimelineOtanekoInfo otanekoInfo) {
		// Starts at zero so the income is unchanged when no otaneko cost applies. Example: price
		// 1000, commission 100 and cost 300 give 600; with no otaneko info the same item gives
		// 900.
		long deliveryCost = 0;
		// A cost of 0 still shows the delivery row, with a zero amount.
		if (otanekoInfo != null && otanekoInfo.isUseOtaneko() && otanekoInfo.getDeliveryCost() >= 0) {
			deliveryCost = otanekoInfo.getDeliveryCost();
			mDealDeliveryCostText.setText(Item.addPriceUnit(deliveryCost));
			mDeliveryCost.setVisibility(View.VISIBLE);
		} else {
			mDeliveryCost.setVisibility(View.GONE);
		}
		mPriceText.setText(item.getYenPriceStr());
		mCommisionText.setText(item.getCommisionStr());
		mIncomeText.setText(Item.addPriceUnit(item.getPrice() - item.getCommision() - deliveryCost));
	}

}
