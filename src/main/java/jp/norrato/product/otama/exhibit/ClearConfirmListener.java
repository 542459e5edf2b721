/*
 * Listener for a yes/no confirmation that asks the fragment for a draft update when the user
 * confirms.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;

final class ClearConfirmListener implements ConfirmListener {
    final ExhibitFragment exhibit;

    ClearConfirmListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onConfirm(boolean z) {
        // A negative answer sends no draft request.
        if (z) {
            this.exhibit.requestDraftUpdate();
        }
    }
}
