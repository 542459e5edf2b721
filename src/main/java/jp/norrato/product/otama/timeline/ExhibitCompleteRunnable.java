/*
 * Builds and shows the completion popup for a newly listed item; TimelineFragment.onGlobalLayout
 * runs it after a delay. The window is stored on the fragment, its dismiss listener clears that
 * field again, and it is anchored over the navigation bar.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;

final class ExhibitCompleteRunnable implements Runnable {
    final TimelineFragment outer;

    final Item item;

    @Override
    public void run() {
        // Any failure while building or showing the popup is caught and printed, so the header
        // refresh below still runs.
        try {
            ExhibitCompletePopupView view = new ExhibitCompletePopupView(outer.getActivity());
            Item item = this.item;
            TimelineItemListener listener = new ExhibitCompleteListener(this);
            view.setData(item, listener);
            outer.exhibitCompleteWindow = new TransparentPopupWindow(outer.getActivity(),
                    view);
            outer.exhibitCompleteWindow
                    .setOnDismissListener(new ExhibitCompleteDismissListener(this));
            // A negative y offset equal to the bar's height moves the drop-down up so that its top
            // lines up with the bar's top instead of sitting below it.
            outer.exhibitCompleteWindow.showAsDropDown(outer.navigationBar, 0,
                    -outer.navigationBar.getHeight());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reset header
        outer.refreshHeader();
    }

    /**
     * Constructor
     */
    ExhibitCompleteRunnable(TimelineFragment outer, Item item) {
        this.outer = outer;
        this.item = item;
    }
}
