/*
 * Handles the result of posting a new item. On success it announces the new item, clears saved
 * drafts and closes the activity with a success result. On error it restores the header and shows
 * the error.
 */
package jp.norrato.product.otama.exhibit;

import android.view.View;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AppUtils;

final class ItemAddCallback implements ResultListener {
    final ExhibitFragment exhibit;

    ItemAddCallback(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        Item item = (Item) obj;
        this.exhibit.refreshHeader();
        // The view is hidden before finishing, so the form is not seen again while the activity
        // closes.
        this.exhibit.getView().setVisibility(View.INVISIBLE);
        EventBus.postWithArgs(AppEvent.ADD_NEW_ITEM, item);
        AppUtils.clearDrafts(this.exhibit.getActivity());
        // -1 is Activity.RESULT_OK.
        this.exhibit.getActivity().setResult(-1);
        this.exhibit.getActivity().finish();
    }

    @Override
    public final void onError(OtamaError otamaError) {
        // The header is refreshed before showing the error, so the screen stays open for another
        // try.
        this.exhibit.refreshHeader();
        exhibit.showError(otamaError);
    }
}
