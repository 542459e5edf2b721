package jp.norrato.product.otama.exhibit;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import java.util.Collections;

/**
 * Lets the user drag set pictures to reorder them, while list scrolling is blocked during moves.
 */
public final class ImageTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ExhibitImageAdapter adapter;
    private boolean dragEnabled = false;
    private final ExhibitLayoutManager layoutManager;

    public ImageTouchHelperCallback(ExhibitImageAdapter exhibitImageAdapter, ExhibitLayoutManager exhibitLayoutManager) {
        this.adapter = exhibitImageAdapter;
        this.layoutManager = exhibitLayoutManager;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Long-press drag is allowed only for the state worked out by the last movement-flags
        // query.
        return this.dragEnabled;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        // Swipe by itself is turned off, so the swipe bits in the flags have no effect.
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean z = false;
        int c = viewHolder.getLayoutPosition();
        // Only a set picture can be dragged, and only when at least two pictures are set.
        if (this.adapter.getImage(c).isSet()) {
            int i = 0;
            for (ExhibitImage exhibitImage : this.adapter.images) {
                i = exhibitImage.isSet() ? i + 1 : i;
            }
            if (i > 1) {
                z = true;
            }
        }
        this.dragEnabled = z;
        // Drag in all four directions, swipe towards start or end.
        return 995391;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        boolean z;
        ExhibitImageAdapter exhibitImageAdapter = this.adapter;
        int d = viewHolder.getAdapterPosition();
        int d2 = target.getAdapterPosition();
        ExhibitImage exhibitImage = exhibitImageAdapter.images.get(d);
        ExhibitImage exhibitImage2 = exhibitImageAdapter.images.get(d2);
        if (exhibitImage.state.equals(ImageState.SET) && exhibitImage2.state.equals(ImageState.SET)) {
            exhibitImage.swapTarget = d2;
            exhibitImage2.swapTarget = d;
            // The dragged item moves step by step by adjacent swaps, so the items between shift by
            // one. Moving from 1 to 3 turns A B C D into A C D B.
            if (d < d2) {
                for (int i = d; i < d2; i++) {
                    Collections.swap(exhibitImageAdapter.images, i, i + 1);
                }
            } else {
                for (int i2 = d; i2 > d2; i2--) {
                    Collections.swap(exhibitImageAdapter.images, i2, i2 - 1);
                }
            }
            exhibitImageAdapter.notifyItemMoved(d, d2);
            z = true;
        } else {
            z = false;
        }
        // Scrolling stops while a move succeeds and starts again when the drag is cleared.
        this.layoutManager.canScroll = z;
        if (z) {
            // The two cells swap their horizontal margins so the doubled edge margin stays with
            // slots 0 and 9.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            int i3 = marginLayoutParams.leftMargin;
            int i4 = marginLayoutParams.rightMargin;
            ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) target.itemView.getLayoutParams();
            int i5 = marginLayoutParams2.leftMargin;
            int i6 = marginLayoutParams2.rightMargin;
            marginLayoutParams.setMargins(i5, marginLayoutParams.topMargin, i6, marginLayoutParams.bottomMargin);
            marginLayoutParams2.setMargins(i3, marginLayoutParams2.topMargin, i4, marginLayoutParams2.bottomMargin);
        }
        return z;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        if (i != 0 && viewHolder != null) {
            // The picked-up cell is shown at 110% while it is dragged.
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
        // Scrolling is restored even if the last move turned it off.
        this.layoutManager.canScroll = true;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float f, float f2, int i, boolean z) {
        super.onChildDraw(canvas, recyclerView, viewHolder, f, f2, i, z);
    }
}
