/*
 * Handles the delivery-methods result when it arrives in response to a click. It stores the
 * methods on the fragment and resolves the item's and the last draft's delivery method from them.
 * It then replays the click that was waiting for this data.
 */
package jp.norrato.product.otama.exhibit;

import android.view.View;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.DeliveryMethods;
import jp.norrato.product.otama.api.model.OtamaError;

final class DeliveryMethodsLoadCallback implements ResultListener {
    final ExhibitFragment exhibit;
    final View view;

    DeliveryMethodsLoadCallback(ExhibitFragment exhibitFragment, View view) {
        this.exhibit = exhibitFragment;
        this.view = view;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.exhibit.deliveryMethods = (DeliveryMethods) obj;
        // Only a new listing with an item has its method resolved from ids and its label
        // refreshed; edit mode keeps the item's method as it is.
        if (!exhibit.editMode && exhibit.item != null) {
            exhibit.item.setDeliveryMethodObjFromId(exhibit.deliveryMethods.getDeliveryMethodObjs());
            if (exhibit.deliveryMethodText != null) {
                exhibit.deliveryMethodText.setText(exhibit.item.getDeliveryMethodObjName());
            }
        }
        this.exhibit.lastDraft.setDeliveryMethodObjFromId(exhibit.deliveryMethods.getDeliveryMethodObjs());
        // Re-sends the saved click now that deliveryMethods is set, so the original action can go
        // ahead.
        this.exhibit.onClick(this.view);
    }

    @Override
    public final void onError(OtamaError otamaError) {
        exhibit.showError(otamaError);
    }
}
