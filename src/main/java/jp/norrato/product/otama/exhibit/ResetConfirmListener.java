/*
 * Listener for a yes/no confirmation that asks the fragment to create a draft when the user
 * confirms.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;

final class ResetConfirmListener implements ConfirmListener {
    final ExhibitFragment exhibit;

    ResetConfirmListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onConfirm(boolean z) {
        // A negative answer sends no create request.
        if (z) {
            this.exhibit.requestDraftCreate();
        }
    }
}
