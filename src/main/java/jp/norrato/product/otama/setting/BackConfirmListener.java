/*
 * Closes the profile edit screen once the user agrees to the dialog shown when leaving with
 * unsaved changes; a refusal does nothing.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.android.view.ConfirmListener;

final class BackConfirmListener implements ConfirmListener {
    final EditProfileFragment fragment;

    BackConfirmListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(boolean ok) {
        if (ok) {
            fragment.popFragment();
        }
    }
}
