/*
 * Binds a DealUserInfoView's fields to views found in its inflated layout and clears them again.
 * inject looks up twelve ids, casts each view to the field's declared type, and gives the rating
 * cell and the user row click listeners that call back into the target; reset nulls the same
 * twelve fields. A missing id or a view of another type makes inject throw, so the layout and the
 * field types must match.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyLinearLayout;

public class DealUserInfoView$$ViewInjector {
  public static void inject(Finder finder, final jp.norrato.product.otama.deal.DealUserInfoView target, Object source) {
    View view;
    target.mUserIconImageView = (ImageView) finder.findRequiredView(source, R.id.deal_user_info_icon, "field 'mUserIconImageView'");
    target.mTitleImage = (ImageView) finder.findRequiredView(source, R.id.deal_user_info_title_image, "field 'mTitleImage'");
    target.mUserNameTextView = (TextView) finder.findRequiredView(source, R.id.deal_user_info_name, "field 'mUserNameTextView'");
    target.mEstimateBadCount = (TextView) finder.findRequiredView(source, R.id.deal_user_info_estimate_bad, "field 'mEstimateBadCount'");
    target.mEstimateNormalCount = (TextView) finder.findRequiredView(source, R.id.deal_user_info_estimate_normal, "field 'mEstimateNormalCount'");
    target.mEstimateGoodCount = (TextView) finder.findRequiredView(source, R.id.deal_user_info_estimate_good, "field 'mEstimateGoodCount'");
    // The same found view is both stored and given the listener, so the click target is exactly
    // the field's view.
    view = finder.findRequiredView(source, R.id.deal_user_info_estimate_cell, "field 'mEstimateViewGroup' and method 'onEstimateButtonClick'");
    target.mEstimateViewGroup = (MyLinearLayout) view;
    view.setOnClickListener(new DealUserInfoView$$ViewInjector$1(target));
    view = finder.findRequiredView(source, R.id.deal_user_info_user_button, "field 'mUserButton' and method 'onUserButtonClick'");
    target.mUserButton = (MyLinearLayout) view;
    view.setOnClickListener(new DealUserInfoView$$ViewInjector$2(target));
    target.mForwordView = (ImageView) finder.findRequiredView(source, R.id.deal_user_info_forword, "field 'mForwordView'");
    target.mEstimateForwordView = (ImageView) finder.findRequiredView(source, R.id.deal_user_info_estimate_forword, "field 'mEstimateForwordView'");
    target.mEstimateCellLayout = (LinearLayout) finder.findRequiredView(source, R.id.deal_user_info_estimate_cell_layout, "field 'mEstimateCellLayout'");
    // mLine is stored as a plain View, so its layout element may be of any view type.
    target.mLine = finder.findRequiredView(source, R.id.deal_user_info_line, "field 'mLine'");
  }

  /**
   * Only references are dropped; the click listeners set by inject stay on the views.
   */
  public static void reset(jp.norrato.product.otama.deal.DealUserInfoView target) {
    target.mUserIconImageView = null;
    target.mTitleImage = null;
    target.mUserNameTextView = null;
    target.mEstimateBadCount = null;
    target.mEstimateNormalCount = null;
    target.mEstimateGoodCount = null;
    target.mEstimateViewGroup = null;
    target.mUserButton = null;
    target.mForwordView = null;
    target.mEstimateForwordView = null;
    target.mEstimateCellLayout = null;
    target.mLine = null;
  }
}
