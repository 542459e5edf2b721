/*
 * Binds the DealOtanekoView buttons and help link by id and routes clicks on all three buttons to
 * its onOtanekoButtonClicked.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyTextView;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class DealOtanekoView$$ViewInjector {
  public static void inject(Finder finder, final DealOtanekoView target, Object source) {
    // The same local is reused for each button so it can be both cast into the field and given a
    // click listener.
    View view;
    view = finder.findRequiredView(source, R.id.deal_otaneko_view_setting_button, "field 'mSettingButton' and method 'onOtanekoButtonClicked'");
    target.mSettingButton = (MyButton) view;
    // The debouncing listener drops a further click that arrives before the current one has been
    // handled, so a quick double tap sends one callback.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public final void doClick(
          android.view.View clickedView
        ) {
          target.onOtanekoButtonClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.deal_otaneko_view_qrcode_button, "field 'mQRCodeButton' and method 'onOtanekoButtonClicked'");
    target.mQRCodeButton = (MyButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public final void doClick(
          android.view.View clickedView
        ) {
          target.onOtanekoButtonClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.deal_otaneko_view_stop_button, "field 'mStopButton' and method 'onOtanekoButtonClicked'");
    // The stop control is a text view rather than a button but is wired to the same handler.
    target.mStopButton = (MyTextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public final void doClick(
          android.view.View clickedView
        ) {
          target.onOtanekoButtonClicked(clickedView);
        }
      });
    // The help link gets no click listener here; the view attaches one itself after injection.
    target.mHelpLink = (TextLinkWithIconView) finder.findRequiredView(source, R.id.deal_otaneko_view_help, "field 'mHelpLink'");
  }

  public static void reset(DealOtanekoView target) {
    target.mSettingButton = null;
    target.mQRCodeButton = null;
    target.mStopButton = null;
    target.mHelpLink = null;
  }
}
