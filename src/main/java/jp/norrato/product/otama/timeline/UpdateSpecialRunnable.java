/*
 * Posted with a 1 s delay by TimelineFragment.setLoading while the view is missing; running it
 * just posts UPDATE_SPECIAL on the event bus.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;

final class UpdateSpecialRunnable implements Runnable {
    final TimelineFragment outer;

    @Override
    public void run() {
        EventBus.post(AppEvent.UPDATE_SPECIAL);
    }

    /**
     * Constructor
     */
    UpdateSpecialRunnable(TimelineFragment outer) {
        super();
        this.outer = outer;
    }
}
