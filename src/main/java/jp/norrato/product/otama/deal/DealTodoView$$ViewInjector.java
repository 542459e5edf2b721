/*
 * Binds DealTodoView's fields to the views of its inflated layout, wires five click handlers, and
 * can clear the fields again. inject looks up each view by resource ID in source through the
 * Finder, casts it to the field's type and stores it on target. For each clickable view it also
 * attaches a listener that calls the matching method on target. reset sets the same fields back to
 * null.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealTodoView$$ViewInjector {
  /**
   * target is final so the anonymous click listeners below can capture it, which means each click
   * reaches the DealTodoView bound here. source is the object searched for views; DealTodoView
   * passes itself through ButterKnife.inject(this).
   */
  public static void inject(Finder finder, final jp.norrato.product.otama.deal.DealTodoView target, Object source) {
    // findRequiredView throws, naming the quoted field, when the ID is missing from the layout, so
    // every binding here requires its view to exist. A view of a different class fails at the cast
    // instead.
    target.mTodoText = (TextView) finder.findRequiredView(source, R.id.deal_todo_todo_text, "field 'mTodoText'");
    target.mFrow1Icon = (TextView) finder.findRequiredView(source, R.id.deal_todo_flow1, "field 'mFrow1Icon'");
    target.mFrow2Icon = (TextView) finder.findRequiredView(source, R.id.deal_todo_flow2, "field 'mFrow2Icon'");
    target.mFrow3Icon = (TextView) finder.findRequiredView(source, R.id.deal_todo_flow3, "field 'mFrow3Icon'");
    target.mFrow4Icon = (TextView) finder.findRequiredView(source, R.id.deal_todo_flow4, "field 'mFrow4Icon'");
    target.mDealTodoDescription = (TextView) finder.findRequiredView(source, R.id.deal_todo_description_text, "field 'mDealTodoDescription'");
    target.mDealTodoNoticeAboutDelivery = (TextView) finder.findRequiredView(source, R.id.deal_todo_notice_about_delivery, "field 'mDealTodoNoticeAboutDelivery'");
    target.mDealPaymentLimitView = (View) finder.findRequiredView(source, R.id.deal_todo_payment_limit_view, "field 'mDealPaymentLimitView'");
    target.mDealPaymentLimitDateText = (TextView) finder.findRequiredView(source, R.id.deal_todo_payment_limit_date_text, "field 'mDealPaymentLimitDateText'");
    target.mOtanekoView = (DealOtanekoView) finder.findRequiredView(source, R.id.deal_todo_otaneko_view, "field 'mOtanekoView'");
    // One local is reused for each clickable view because it is needed twice: once cast into the
    // field, and once to attach the listener.
    View view;
    view = finder.findRequiredView(source, R.id.deal_todo_cancel_button, "field 'mCancelButton' and method 'onCancelButtonClick'");
    target.mCancelButton = (MyButton) view;
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a quick double tap runs the target method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onCancelButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.deal_todo_tracking_button, "field 'mTrackingButton' and method 'onTrackingButtonClick'");
    target.mTrackingButton = (MyButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onTrackingButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.deal_todo_otaneko_tracking_button, "field 'mOtanekoTrackingButton' and method 'onOtanekoTrackingButton'");
    target.mOtanekoTrackingButton = (MyButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // Unlike the other handlers, this one passes the clicked view on, because DealTodoView
          // reads the button's tag from it.
          target.onOtanekoTrackingButton(v);
        }
      });
    // Views without a click handler are bound and cast in a single statement.
    target.mEstimateViewGroup = (View) finder.findRequiredView(source, R.id.deal_todo_estimate_view_group, "field 'mEstimateViewGroup'");
    target.mEstimateText = (TextView) finder.findRequiredView(source, R.id.deal_todo_estimate_select_text, "field 'mEstimateText'");
    target.mEstimateIcon = (ImageView) finder.findRequiredView(source, R.id.deal_fragment_estimate_select_image, "field 'mEstimateIcon'");
    // A MyLinearLayout serves as the clickable row here, so the whole row triggers the estimate
    // selection on the target.
    view = finder.findRequiredView(source, R.id.deal_todo_estimate_select_button, "field 'mEstimateSelectButton' and method 'onEstimateSelectButtonClick'");
    target.mEstimateSelectButton = (MyLinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onEstimateSelectButtonClick();
        }
      });
    target.mEstimateMessage = (EditText) finder.findRequiredView(source, R.id.deal_todo_estimate_message, "field 'mEstimateMessage'");
    target.mDealTodoCheckBox1 = (CheckBox) finder.findRequiredView(source, R.id.deal_todo_check_box_1, "field 'mDealTodoCheckBox1'");
    target.mDealTodoCheckBox2 = (CheckBox) finder.findRequiredView(source, R.id.deal_todo_check_box_2, "field 'mDealTodoCheckBox2'");
    target.mDealTodoCheckEstimateCheckGroup = (View) finder.findRequiredView(source, R.id.deal_todo_estimate_check_group, "field 'mDealTodoCheckEstimateCheckGroup'");
    target.mEstimateNoticeText = (View) finder.findRequiredView(source, R.id.deal_todo_estimate_notice_text, "field 'mEstimateNoticeText'");
    view = finder.findRequiredView(source, R.id.deal_todo_estimate_done_button, "field 'mEstimateDoneButton' and method 'onEstiateDoneButtonClick'");
    target.mEstimateDoneButton = (MyButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onEstiateDoneButtonClick();
        }
      });
    target.mDealStartTimeText = (TextView) finder.findRequiredView(source, R.id.deal_todo_starttime_text, "field 'mDealStartTimeText'");
    target.mDealCompleteStamp = (ImageView) finder.findRequiredView(source, R.id.deal_todo_view_complete_stamp, "field 'mDealCompleteStamp'");
    target.mPaymentInfoView = (DealPaymentInfoView) finder.findRequiredView(source, R.id.deal_todo_payment_info_view, "field 'mPaymentInfoView'");
    target.mDeliveryInfoView = (DealDeliveryInfoView) finder.findRequiredView(source, R.id.deal_todo_delivery_info_view, "field 'mDeliveryInfoView'");
    target.mHelpView = (TextLinkWithIconView) finder.findRequiredView(source, R.id.deal_todo_bottom_help_view, "field 'mHelpView'");
  }

  /**
   * Clears every field that inject assigned, in the same order. The click listeners attached in
   * inject stay on their views and still reference target.
   */
  public static void reset(jp.norrato.product.otama.deal.DealTodoView target) {
    target.mTodoText = null;
    target.mFrow1Icon = null;
    target.mFrow2Icon = null;
    target.mFrow3Icon = null;
    target.mFrow4Icon = null;
    target.mDealTodoDescription = null;
    target.mDealTodoNoticeAboutDelivery = null;
    target.mDealPaymentLimitView = null;
    target.mDealPaymentLimitDateText = null;
    target.mOtanekoView = null;
    target.mCancelButton = null;
    target.mTrackingButton = null;
    target.mOtanekoTrackingButton = null;
    target.mEstimateViewGroup = null;
    target.mEstimateText = null;
    target.mEstimateIcon = null;
    target.mEstimateSelectButton = null;
    target.mEstimateMessage = null;
    target.mDealTodoCheckBox1 = null;
    target.mDealTodoCheckBox2 = null;
    target.mDealTodoCheckEstimateCheckGroup = null;
    target.mEstimateNoticeText = null;
    target.mEstimateDoneButton = null;
    target.mDealStartTimeText = null;
    target.mDealCompleteStamp = null;
    target.mPaymentInfoView = null;
    target.mDeliveryInfoView = null;
    target.mHelpView = null;
  }
}
