/*
 * Timer task that saves the fragment's draft when it runs, as long as the fragment is still on
 * screen.
 */
package jp.norrato.product.otama.exhibit;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    /**
     * A weak reference, so a pending timer does not keep a discarded fragment alive.
     */
    WeakReference<ExhibitFragment> activityRef;

    public RefreshTimerTask(ExhibitFragment exhibitFragment) {
        this.activityRef = new WeakReference<>(exhibitFragment);
    }

    @Override
    public final void run() {
        ExhibitFragment exhibitFragment = this.activityRef.get();
        // Skips the save when the fragment has been collected or has lost its activity or view.
        if (exhibitFragment != null && exhibitFragment.getActivity() != null && exhibitFragment.getView() != null) {
            exhibitFragment.saveDraft();
        }
    }
}
