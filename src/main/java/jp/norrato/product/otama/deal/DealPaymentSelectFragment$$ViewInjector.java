/*
 * Binds DealPaymentSelectFragment's view fields to views found by id under source, and attaches
 * listeners that forward clicks to its handlers. reset clears those fields again when the view is
 * torn down.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.R;

public class DealPaymentSelectFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes injection fail.
   * The quoted description names the field or method in that failure message.
   */
  public static void inject(Finder finder, final DealPaymentSelectFragment target, Object source) {
    target.mPaymentMethodTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_select_fragment_method_text, "field 'mPaymentMethodTextView'");
    target.mCurrentPointTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_select_fragment_current_point_textview, "field 'mCurrentPointTextView'");
    target.mPointInputEditText = (MyEditText) finder.findRequiredView(source, R.id.deal_payment_select_fragment_point_input, "field 'mPointInputEditText'");
    View view;
    // The buy-point view is both kept in a field and given a click listener, so one lookup serves
    // both purposes.
    view = finder.findRequiredView(source, R.id.deal_payment_select_fragment_buy_point_view, "field 'mBuyPointView' and method 'onBuyPointButtonClicked'");
    target.mBuyPointView = view;
    view.setOnClickListener(new DealPaymentSelectFragment$$ViewInjector$1(target));
    target.mCurrentSalesTextView = (TextView) finder.findRequiredView(source, R.id.deal_payment_select_fragment_current_sales_textview, "field 'mCurrentSalesTextView'");
    target.mPaymentValuesView = (DealPaymentValuesView) finder.findRequiredView(source, R.id.deal_payment_select_values, "field 'mPaymentValuesView'");
    // These ids only get listeners and are not stored on the fragment, so reset has nothing to
    // clear for them.
    finder.<View>findRequiredView(source, R.id.deal_payment_select_fragment_method, "method 'onMethodSelectButtonClicked'").setOnClickListener(
      new DealPaymentSelectFragment$$ViewInjector$2(target));
    finder.<View>findRequiredView(source, R.id.deal_payment_select_fragment_point_use_button, "method 'onUsePointButtonClicked'").setOnClickListener(
      new DealPaymentSelectFragment$$ViewInjector$3(target));
    finder.<View>findRequiredView(source, R.id.payment_ok_button, "method 'onPaymentOKButtonClicked'").setOnClickListener(
      new DealPaymentSelectFragment$$ViewInjector$4(target));
    // Two different ids both route to onPointTextViewClicked, each through its own listener
    // instance.
    finder.<View>findRequiredView(source, R.id.deal_payment_select_fragment_get_focus_view1, "method 'onPointTextViewClicked'").setOnClickListener(
      new DealPaymentSelectFragment$$ViewInjector$5(target));
    finder.<View>findRequiredView(source, R.id.deal_payment_select_fragment_get_focus_view2, "method 'onPointTextViewClicked'").setOnClickListener(
      new DealPaymentSelectFragment$$ViewInjector$6(target));
  }

  /**
   * Nulls only the six bound fields; the click listeners stay attached to the views, which are
   * discarded along with the fragment's view.
   */
  public static void reset(DealPaymentSelectFragment target) {
    target.mPaymentMethodTextView = null;
    target.mCurrentPointTextView = null;
    target.mPointInputEditText = null;
    target.mBuyPointView = null;
    target.mCurrentSalesTextView = null;
    target.mPaymentValuesView = null;
  }
}
