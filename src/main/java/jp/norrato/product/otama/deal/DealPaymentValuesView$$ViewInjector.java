/*
 * Binds the four amount text views of a DealPaymentValuesView by id and nulls them on reset.
 */
package jp.norrato.product.otama.deal;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;

public class DealPaymentValuesView$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails with a message naming the
   * field.
   */
  public static void inject(Finder finder, final DealPaymentValuesView target, Object source) {
    target.mItemPriceTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_values_item_price_text, "field 'mItemPriceTextView'");
    target.mFeeTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_values_payment_fee_text, "field 'mFeeTextView'");
    target.mPointTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_values_point_text, "field 'mPointTextView'");
    target.mTotalPriceTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_values_total_price_text, "field 'mTotalPriceTextView'");
  }

  /**
   * Clears every field set by inject, after which updateValues fails on a null field until inject
   * runs again.
   */
  public static void reset(DealPaymentValuesView target) {
    target.mItemPriceTextView = null;
    target.mFeeTextView = null;
    target.mPointTextView = null;
    target.mTotalPriceTextView = null;
  }
}
