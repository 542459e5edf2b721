/*
 * Handles the result that supplies an item id. On success it stores the id in the draft result and
 * starts the picture upload; on error it shows the error.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemIdCallback implements ResultListener {
    final ExhibitFragment exhibit;

    ItemIdCallback(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The id is set before uploadPictures runs.
        this.exhibit.draftResult.setItemId(((Item) obj).getItemId());
        this.exhibit.uploadPictures();
    }

    @Override
    public final void onError(OtamaError otamaError) {
        this.exhibit.refreshHeader();
        exhibit.showError(otamaError);
    }
}
