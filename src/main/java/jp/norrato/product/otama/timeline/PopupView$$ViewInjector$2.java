/*
 * Forwards clicks on the bottom close button to PopupView.onCloseButtonBottomClick, which
 * dismisses the popup window.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PopupView$$ViewInjector$2 extends DebouncingOnClickListener {
    final PopupView target;

    PopupView$$ViewInjector$2(PopupView popupView) {
        this.target = popupView;
    }

    @Override
    public final void doClick(View view) {
        this.target.onCloseButtonBottomClick();
    }
}
