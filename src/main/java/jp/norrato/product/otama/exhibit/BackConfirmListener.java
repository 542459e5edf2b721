/*
 * Listener for a yes/no confirmation that applies the fragment's last delivery setting when the
 * user confirms.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;

final class BackConfirmListener implements ConfirmListener {
    final ExhibitFragment exhibit;

    BackConfirmListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onConfirm(boolean z) {
        // A negative answer leaves the form unchanged.
        if (z) {
            this.exhibit.applyLastDelivery();
        }
    }
}
