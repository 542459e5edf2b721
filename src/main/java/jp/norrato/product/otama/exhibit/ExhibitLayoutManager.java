/*
 * Horizontal, non-reversed layout manager for the picture strip whose scrolling can be switched
 * off while a picture is dragged.
 */
package jp.norrato.product.otama.exhibit;

import android.support.v7.widget.LinearLayoutManager;

public final class ExhibitLayoutManager extends LinearLayoutManager {
    boolean canScroll = true;
    final ExhibitFragment fragment;

    public ExhibitLayoutManager(ExhibitFragment exhibitFragment) {
        super(exhibitFragment.getContext(), HORIZONTAL, false);
        this.fragment = exhibitFragment;
    }

    @Override
    public final boolean canScrollHorizontally() {
        // canScroll is set by the touch callback, so scrolling stops while a drag is held over a
        // cell it cannot swap with.
        return this.canScroll && super.canScrollHorizontally();
    }
}
