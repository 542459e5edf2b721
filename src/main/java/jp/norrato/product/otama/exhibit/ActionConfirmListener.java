/*
 * Listener for a yes/no confirmation that applies the fragment's last category when the user
 * confirms.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;

final class ActionConfirmListener implements ConfirmListener {
    final ExhibitFragment exhibit;

    ActionConfirmListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onConfirm(boolean z) {
        // A negative answer does nothing, so the current category stays as it is.
        if (z) {
            this.exhibit.applyLastCategory();
        }
    }
}
