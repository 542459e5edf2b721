/*
 * Wires a DealTradeMessageView to its inflated layout. inject looks up four views by id, stores
 * them in the view's package-visible fields and attaches click listeners to two of them; reset
 * clears those same fields.
 */
package jp.norrato.product.otama.deal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyImageButton2;
import jp.norrato.product.otama.view.MyTextView;

public class DealTradeMessageView$$ViewInjector {
  public static void inject(Finder finder, final jp.norrato.product.otama.deal.DealTradeMessageView target, Object source) {
    View view;
    // findRequiredView throws, quoting this description, when the id is absent under source; the
    // shared local view lets one lookup serve both the field and its listener.
    view = finder.findRequiredView(source, R.id.deal_message_other_count, "field 'mOtherMessageCount' and method 'onMessageOtherCount'");
    target.mOtherMessageCount = (MyTextView) view;
    view.setOnClickListener(new DealTradeMessageView$$ViewInjector$1(target));
    target.mMessageArea = (LinearLayout) finder.findRequiredView(source, R.id.deal_message_content_area, "field 'mMessageArea'");
    view = finder.findRequiredView(source, R.id.deal_message_go_message_view_button, "field 'mGoMessageViewButton' and method 'onGoMessageButtonClick'");
    target.mGoMessageViewButton = (MyImageButton2) view;
    view.setOnClickListener(new DealTradeMessageView$$ViewInjector$2(target));
    target.mMessageNoneLabel = (TextView) finder.findRequiredView(source, R.id.deal_message_none_text, "field 'mMessageNoneLabel'");
  }

  /**
   * Only the field references are nulled; the listeners set by inject stay attached to the views.
   */
  public static void reset(jp.norrato.product.otama.deal.DealTradeMessageView target) {
    target.mOtherMessageCount = null;
    target.mMessageArea = null;
    target.mGoMessageViewButton = null;
    target.mMessageNoneLabel = null;
  }
}
