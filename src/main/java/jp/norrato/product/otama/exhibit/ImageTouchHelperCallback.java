/*
 * Drag-to-reorder support for the picture strip. Only a set picture can be dragged, and only while
 * at least two pictures are set. A drop only swaps with another set picture. During a move it
 * reorders the shared image list, swaps the two cells' margins and stops strip scrolling when no
 * move happened. Scrolling comes back and the cell's scale is reset when the drag ends.
 */
package jp.norrato.product.otama.exhibit;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import java.util.Collections;

public final class ImageTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ExhibitImageAdapter adapter;
    /**
     * isLongPressDragEnabled returns this value as computed by the last getMovementFlags call, so
     * it reflects the last cell asked about.
     */
    private boolean dragEnabled = false;
    private final ExhibitLayoutManager layoutManager;

    public ImageTouchHelperCallback(ExhibitImageAdapter exhibitImageAdapter, ExhibitLayoutManager exhibitLayoutManager) {
        this.adapter = exhibitImageAdapter;
        this.layoutManager = exhibitLayoutManager;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return this.dragEnabled;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is enabled only for a set picture when at least two are set; a single picture
        // has nothing to swap with.
        boolean enabled = false;
        int position = viewHolder.getLayoutPosition();
        if (this.adapter.getImage(position).isSet()) {
            int setCount = 0;
            for (ExhibitImage exhibitImage : this.adapter.images) {
                setCount = exhibitImage.isSet() ? setCount + 1 : setCount;
            }
            if (setCount > 1) {
                enabled = true;
            }
        }
        this.dragEnabled = enabled;
        // Drag in all four directions, swipe towards start or end.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        boolean moved;
        ExhibitImageAdapter exhibitImageAdapter = this.adapter;
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ExhibitImage exhibitImage = exhibitImageAdapter.images.get(from);
        ExhibitImage exhibitImage2 = exhibitImageAdapter.images.get(to);
        // A move only happens between two SET slots, so ADD and UNSET slots can never be
        // reordered.
        if (exhibitImage.state.equals(ImageState.SET) && exhibitImage2.state.equals(ImageState.SET)) {
            exhibitImage.swapTarget = to;
            exhibitImage2.swapTarget = from;
            // Adjacent swaps shift the slots in between, so for [A,B,C] from 0 to 2, swap(0,1)
            // gives [B,A,C] and swap(1,2) gives [B,C,A].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(exhibitImageAdapter.images, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(exhibitImageAdapter.images, i, i - 1);
                }
            }
            exhibitImageAdapter.notifyItemMoved(from, to);
            moved = true;
        } else {
            moved = false;
        }
        // Scrolling is locked while hovering over a slot that cannot be swapped and re-enabled on
        // a successful move.
        this.layoutManager.canScroll = moved;
        if (moved) {
            // The margins are exchanged because onBind gives the first and last positions doubled
            // outer margins, and a moved cell must take on its new position's margins.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            int leftMargin = marginLayoutParams.leftMargin;
            int rightMargin = marginLayoutParams.rightMargin;
            ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) target.itemView.getLayoutParams();
            int targetLeftMargin = marginLayoutParams2.leftMargin;
            int targetRightMargin = marginLayoutParams2.rightMargin;
            marginLayoutParams.setMargins(targetLeftMargin, marginLayoutParams.topMargin, targetRightMargin, marginLayoutParams.bottomMargin);
            marginLayoutParams2.setMargins(leftMargin, marginLayoutParams2.topMargin, rightMargin, marginLayoutParams2.bottomMargin);
        }
        return moved;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The cell being dragged or swiped is shown 10% larger.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
        // Scrolling is re-enabled here, because onMove may have left it off when the drag ended
        // over a slot that cannot be swapped.
        this.layoutManager.canScroll = true;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
