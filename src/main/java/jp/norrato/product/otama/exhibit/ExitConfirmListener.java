/*
 * Exit confirmation that stops autosaving and then either saves the draft or clears all drafts
 * before closing the activity.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.util.AppUtils;

final class ExitConfirmListener implements ConfirmListener {
    final ExhibitFragment exhibit;

    ExitConfirmListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onConfirm(boolean z) {
        // The timer is cancelled on both answers so no autosave can run after this choice.
        if (this.exhibit.autoSaveTimer != null) {
            this.exhibit.autoSaveTimer.cancel();
            this.exhibit.autoSaveTimer = null;
        }
        if (z) {
            this.exhibit.saveDraft();
            this.exhibit.getActivity().finish();
            return;
        }
        // A negative answer discards the stored drafts instead of saving.
        AppUtils.clearDrafts(this.exhibit.getActivity());
        this.exhibit.getActivity().finish();
    }
}
