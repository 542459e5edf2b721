/*
 * Binds DealCancelView's six annotated fields to views found in source and attaches two click
 * listeners to them. reset nulls those same six fields but leaves the listeners on the views.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealCancelView$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is not present in source, and its third argument
   * names the field or method in the error. The cast that follows fixes the type the field
   * expects.
   */
  public static void inject(ButterKnife.Finder finder, final DealCancelView target, Object source) {
    View view;
    target.mEstimateText = (TextView) finder.findRequiredView(source, R.id.deal_cancel_estimate_select_text, "field 'mEstimateText'");
    target.mEstimateIcon = (ImageView) finder.findRequiredView(source, R.id.deal_cancel_select_image, "field 'mEstimateIcon'");
    target.mEstimateMessage = (EditText) finder.findRequiredView(source, R.id.deal_cancel_estimate_message, "field 'mEstimateMessage'");
    // One lookup of the done button serves both purposes: the button is stored in
    // mCancelDoneButton and also receives listener $1.
    view = finder.findRequiredView(source, R.id.deal_cancel_done_button, "field 'mCancelDoneButton' and method 'onCancelDoneButtonClick'");
    target.mCancelDoneButton = (MyButton) view;
    view.setOnClickListener(new DealCancelView$$ViewInjector$1(target));
    target.mDealStartDateText = (TextView) finder.findRequiredView(source, R.id.deal_cancel_starttime_text, "field 'mDealStartDateText'");
    target.mHelpView = (TextLinkWithIconView) finder.findRequiredView(source, R.id.deal_cancel_help_view, "field 'mHelpView'");
    // The estimate-select button has no field; it is looked up only so that listener $2 can be
    // attached.
    view = finder.findRequiredView(source, R.id.deal_cancel_estimate_select_button, "method 'onEstimateselectClick'");
    view.setOnClickListener(new DealCancelView$$ViewInjector$2(target));
  }

  public static void reset(DealCancelView target) {
    target.mEstimateText = null;
    target.mEstimateIcon = null;
    target.mEstimateMessage = null;
    target.mCancelDoneButton = null;
    target.mDealStartDateText = null;
    target.mHelpView = null;
  }
}
