/*
 * Base click listener that turns a generic item click into a typed picture-slot callback with the
 * item and its position.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.view.CellAdapter;
import jp.norrato.product.otama.view.ItemAdapter;
import jp.norrato.product.otama.view.OnItemClickListener;

public abstract class ImageSelectionHandler implements OnItemClickListener {
    public abstract void onImageSelected(ExhibitImage exhibitImage, int i);

    @Override
    public final void onItemClick(CellAdapter cellAdapter, int i) {
        // Clicks from adapters that are not ItemAdapter are ignored, and any item that is not an
        // ExhibitImage fails the cast.
        if (cellAdapter instanceof ItemAdapter) {
            onImageSelected((ExhibitImage) ((ItemAdapter) cellAdapter).getItem(i), i);
        }
    }
}
