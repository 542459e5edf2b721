/*
 * Shows a purchase's payment summary: item price, payment fee, points used and the total to pay,
 * all set at once by updateValues.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;

public class DealPaymentValuesView extends LinearLayout{

	@InjectView(R.id.deal_payment_values_item_price_text) TextView mItemPriceTextView;
	@InjectView(R.id.deal_payment_values_payment_fee_text) TextView mFeeTextView;
	@InjectView(R.id.deal_payment_values_point_text) TextView mPointTextView;
	@InjectView(R.id.deal_payment_values_total_price_text) TextView mTotalPriceTextView;

	public DealPaymentValuesView(Context context) {
		super(context);
		initView();
	}

	public DealPaymentValuesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DealPaymentValuesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_payment_values_view, this);
		ButterKnife.inject(this);
	}

	public final void updateValues(Item item, long fee, long point) {
		mItemPriceTextView.setText(item.getPriceStr());
		// The format groups thousands with the default locale's separator and pads to at least
		// three characters, so 1234 shows as 1,234 and 5 as two spaces then 5.
		mFeeTextView.setText(String.format("%1$,3d", fee));
		// Points are shown negated as a deduction, so 300 appears as -300.
		mPointTextView.setText(String.format("%1$,3d", -point));
		// Example: price 1000, fee 200 and 300 points give 1000 + 200 - 300 = 900.
		long totalPrice = item.getPrice() + fee - point;
		mTotalPriceTextView.setText(String.format("%1$,3d", totalPrice));
	}

}
