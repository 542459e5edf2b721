/*
 * Binds the two child views of a DealEstimatedView by id and clears them again.
 */
package jp.norrato.product.otama.deal;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.BalloonMessageView;

public class DealEstimatedView$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing either id fails here with a message naming the
   * field, instead of leaving a null.
   */
  public static void inject(Finder finder, final DealEstimatedView target, Object source) {
    target.mEstimateTextView = (TextView) finder.findRequiredView(source, R.id.deal_estimated_view_text, "field 'mEstimateTextView'");
    target.mBalloonView = (BalloonMessageView) finder.findRequiredView(source, R.id.deal_estimate_view_cell, "field 'mBalloonView'");
  }

  public static void reset(DealEstimatedView target) {
    target.mEstimateTextView = null;
    target.mBalloonView = null;
  }
}
