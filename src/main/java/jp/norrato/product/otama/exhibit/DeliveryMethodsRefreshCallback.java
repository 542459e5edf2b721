/*
 * Refreshes the fragment's delivery methods in the background without replaying any click. It
 * resolves the item's method, and the last draft's if one exists.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.DeliveryMethods;
import jp.norrato.product.otama.api.model.OtamaError;

final class DeliveryMethodsRefreshCallback implements ResultListener {
    final ExhibitFragment exhibit;

    DeliveryMethodsRefreshCallback(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.exhibit.deliveryMethods = (DeliveryMethods) obj;
        if (!exhibit.editMode && exhibit.item != null) {
            exhibit.item.setDeliveryMethodObjFromId(exhibit.deliveryMethods.getDeliveryMethodObjs());
            if (exhibit.deliveryMethodText != null) {
                exhibit.deliveryMethodText.setText(exhibit.item.getDeliveryMethodObjName());
            }
        }
        // lastDraft may not exist yet, so it is only updated when present.
        if (exhibit.lastDraft != null) {
            exhibit.lastDraft.setDeliveryMethodObjFromId(exhibit.deliveryMethods.getDeliveryMethodObjs());
        }
    }

    /**
     * Errors are dropped, so a failed refresh leaves the previous deliveryMethods in place.
     */
    @Override
    public final void onError(OtamaError otamaError) {
    }
}
