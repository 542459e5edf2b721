/*
 * Confirmation listener that carries a description text and writes it into the form on a yes.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;

final class DescriptionConfirmListener implements ConfirmListener {
    final String description;
    final ExhibitFragment exhibit;

    DescriptionConfirmListener(ExhibitFragment exhibitFragment, String str) {
        this.exhibit = exhibitFragment;
        this.description = str;
    }

    @Override
    public final void onConfirm(boolean z) {
        if (z) {
            // Marks the draft dirty, then updates both the item model and the visible input so the
            // two stay in step.
            this.exhibit.draftDirty = true;
            this.exhibit.item.setItemDescription(this.description);
            this.exhibit.descriptionInput.setText(this.description);
        }
    }
}
