/*
 * Handles a returned Item by storing it in item2 and calling startCleanupTask; failures refresh
 * the header and show the error.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * Stores the updated item and goes on with the edit's picture steps.
 */
final class ItemLoadCallback implements ResultListener {
    final ExhibitFragment exhibit;

    ItemLoadCallback(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // item2 is assigned before startCleanupTask is called.
        exhibit.item2 = (Item) obj;
        exhibit.startCleanupTask();
    }

    @Override
    public final void onError(OtamaError otamaError) {
        // Only the header refresh and error display run on failure, so startCleanupTask does not
        // run.
        exhibit.refreshHeader();
        exhibit.showError(otamaError);
    }
}
