/*
 * Binds the six child views of a DealIncomeView by id and nulls them on reset.
 */
package jp.norrato.product.otama.deal;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealIncomeView$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails with a message naming the field. The
   * delivery-cost row is kept as a plain View because only its visibility changes, while its
   * amount goes in the separate text view.
   */
  public static void inject(Finder finder, final DealIncomeView target, Object source) {
    target.mIncomeText = (TextView) finder.findRequiredView(source, R.id.deal_income_text, "field 'mIncomeText'");
    target.mPriceText = (TextView) finder.findRequiredView(source, R.id.deal_income_item_price_text, "field 'mPriceText'");
    target.mCommisionText = (TextView) finder.findRequiredView(source, R.id.deal_income_commission_text, "field 'mCommisionText'");
    target.mHelpView = (TextLinkWithIconView) finder.findRequiredView(source, R.id.deal_income_bottom_help_view, "field 'mHelpView'");
    target.mDeliveryCost = finder.findRequiredView(source, R.id.deal_income_delivery_cost, "field 'mDeliveryCost'");
    target.mDealDeliveryCostText = (TextView) finder.findRequiredView(source, R.id.deal_income_delivery_cost_text, "field 'mDealDeliveryCostText'");
  }

  /**
   * Nulls every field set by inject, so the view no longer holds its children.
   */
  public static void reset(DealIncomeView target) {
    target.mIncomeText = null;
    target.mPriceText = null;
    target.mCommisionText = null;
    target.mHelpView = null;
    target.mDeliveryCost = null;
    target.mDealDeliveryCostText = null;
  }
}
