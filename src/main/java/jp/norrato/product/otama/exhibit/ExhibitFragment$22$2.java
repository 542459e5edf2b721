/*
 * Handles the item fetched after the uploads. On success it posts UPDATE_ITEM_DATA on the EventBus
 * with the result of AppUtils.deepCopy on the Item; errors are ignored.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AppUtils;

final class ExhibitFragment$22$2 implements ResultListener {

    final ExhibitFragment$22 parent;

    ExhibitFragment$22$2(ExhibitFragment$22 parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object result) {
        Item item = (Item) result;
        EventBus.postWithArgs(AppEvent.UPDATE_ITEM_DATA, AppUtils.deepCopy(item));
    }

    @Override
    public final void onError(OtamaError error) {
        // do nothing
    }
}
