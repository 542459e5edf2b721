/*
 * Change listener that marks the fragment's draft dirty whenever it is told something changed.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.view.OnTextChangedListener;

final class ExhibitRefreshListener implements OnTextChangedListener {
    final ExhibitFragment exhibit;

    ExhibitRefreshListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onChanged() {
        this.exhibit.draftDirty = true;
    }
}
