/*
 * Shows the popup currently held by the fragment's PopupManager; it runs 100 ms after the
 * POPUP_UPDATE_FINISH event. It refreshes the header first, then stores the window on the fragment
 * for PopupDismissListener to clear. The window is placed over the navigation bar the same way as
 * the completion popup.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.api.model.Popup;

final class PopupRunnable implements Runnable {
    final TimelineFragment outer;

    @Override
    public void run() {
        // Exceptions here are swallowed silently; if one is thrown before the window is assigned,
        // popupWindow keeps its previous value.
        try {
            outer.refreshHeader();
            PopupView view = new PopupView(outer.getActivity());
            Popup popup = outer.popupManager.getCurrentPopup();
            SearchWordListener searchWordListener = new PopupLinkListener(this);
            view.setData(popup, searchWordListener);
            outer.popupWindow = new TransparentPopupWindow(outer.getActivity(), view);
            outer.popupWindow.setOnDismissListener(new PopupDismissListener(this));
            outer.popupWindow.showAsDropDown(outer.navigationBar, 0, -outer.navigationBar.getHeight());
        } catch (Throwable e) {
        }
    }

    /**
     * Constructor
     */
    PopupRunnable(TimelineFragment outer) {
        super();
        this.outer = outer;
    }
}
