/*
 * Text-change listener that flags the fragment's draft as dirty whenever the description text
 * changes, whatever the new text is.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.TextChangeListener;

final class DescriptionTextListener implements TextChangeListener {
    final ExhibitFragment exhibit;

    DescriptionTextListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        this.exhibit.draftDirty = true;
    }
}
