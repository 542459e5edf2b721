/*
 * Wires DealDeliveryInfoView. inject looks up each annotated view in source, casts it to its field
 * type and stores it. It also attaches four listeners, three for clicks and one for a long click,
 * each a small class that calls back into the target. reset clears the same fifteen fields that
 * inject fills but does not remove the listeners.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;

public class DealDeliveryInfoView$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so every id here must exist in the inflated layout. A
   * missing id stops injection with a message naming the field or method given in the third
   * argument.
   */
  public static void inject(ButterKnife.Finder finder, final DealDeliveryInfoView target, Object source) {
    View view;
    // Fields declared as plain View need no cast. Typed fields are cast, so a view of a different
    // class fails at its cast.
    target.mBgView = finder.findRequiredView(source, R.id.deal_delivery_info_view, "field 'mBgView'");
    target.mDeliveryCostViewGroup = finder.findRequiredView(source, R.id.deal_delivery_info_view_delivery_cost_view_group, "field 'mDeliveryCostViewGroup'");
    target.mDeliveryCostTypeText = (TextView) finder.findRequiredView(source, R.id.deal_delivery_cost_type_text, "field 'mDeliveryCostTypeText'");
    target.mDeliveryCostNoticeViewGroup = finder.findRequiredView(source, R.id.deal_delivery_info_view_delivery_cost_notice_view, "field 'mDeliveryCostNoticeViewGroup'");
    target.mDeliveryCostNoticeLine = finder.findRequiredView(source, R.id.deal_delivery_info_view_delivery_cost_line, "field 'mDeliveryCostNoticeLine'");
    target.mTrackingView = finder.findRequiredView(source, R.id.deal_delivery_info_tracking_view, "field 'mTrackingView'");
    target.mTrackingNumberInput = (EditText) finder.findRequiredView(source, R.id.deal_delivery_info_tracking_number_input, "field 'mTrackingNumberInput'");
    target.mDeliveryMethodNotice = finder.findRequiredView(source, R.id.deal_delivery_info_delivery_method_notice_view, "field 'mDeliveryMethodNotice'");
    // The send and start buttons are each stored and given a click listener from a single lookup.
    // The start listener passes the clicked view back, which is why its handler takes a MyButton.
    view = finder.findRequiredView(source, R.id.deal_delivery_info_send_button, "field 'mItemSendButton' and method 'onSendButtonClicked'");
    target.mItemSendButton = (MyButton) view;
    view.setOnClickListener(new DealDeliveryInfoView$$ViewInjector$1(target));
    view = finder.findRequiredView(source, R.id.deal_delivery_info_otaneko_start_button, "field 'mOtanekoStartButton' and method 'onStartOtanekoButtonClicked'");
    target.mOtanekoStartButton = (MyButton) view;
    view.setOnClickListener(new DealDeliveryInfoView$$ViewInjector$2(target));
    target.mDeliveryMethodText = (TextView) finder.findRequiredView(source, R.id.deal_delivery_info_method, "field 'mDeliveryMethodText'");
    target.mDeliveryDelayText = (TextView) finder.findRequiredView(source, R.id.deal_delivery_info_delay, "field 'mDeliveryDelayText'");
    // The address text gets a long-click listener rather than a click listener. Setting it makes
    // the view long-clickable, but bindTradeInfo may turn that off again for a given stage.
    view = finder.findRequiredView(source, R.id.deal_delivery_info_address_text, "field 'mDeliveryAddressText' and method 'onDeliveryAddressLongClicked'");
    target.mDeliveryAddressText = (TextView) view;
    view.setOnLongClickListener(new DealDeliveryInfoView$$ViewInjector$3(target));
    target.mNoticeMessageBottom = (TextView) finder.findRequiredView(source, R.id.deal_delivery_info_notice_message, "field 'mNoticeMessageBottom'");
    target.mDeliveryInfoLayout = (LinearLayout) finder.findRequiredView(source, R.id.deal_delivery_info_layout, "field 'mDeliveryInfoLayout'");
    // The cost-type help view is not kept in a field; it is looked up only to attach listener $4.
    view = finder.findRequiredView(source, R.id.deal_delivery_info_delivery_cost_type_help, "method 'onDeliveryCostTypeHelpClick'");
    view.setOnClickListener(new DealDeliveryInfoView$$ViewInjector$4(target));
  }

  /**
   * Nulls the same fifteen fields that inject assigns, in the same order.
   */
  public static void reset(DealDeliveryInfoView target) {
    target.mBgView = null;
    target.mDeliveryCostViewGroup = null;
    target.mDeliveryCostTypeText = null;
    target.mDeliveryCostNoticeViewGroup = null;
    target.mDeliveryCostNoticeLine = null;
    target.mTrackingView = null;
    target.mTrackingNumberInput = null;
    target.mDeliveryMethodNotice = null;
    target.mItemSendButton = null;
    target.mOtanekoStartButton = null;
    target.mDeliveryMethodText = null;
    target.mDeliveryDelayText = null;
    target.mDeliveryAddressText = null;
    target.mNoticeMessageBottom = null;
    target.mDeliveryInfoLayout = null;
  }
}
