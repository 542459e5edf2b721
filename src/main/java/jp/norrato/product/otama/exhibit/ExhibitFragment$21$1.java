/*
 * Listener for the picture delete request. Success and error both clear the fragment's unusedFlag,
 * which ends the polling loop in ExhibitFragment$21.deletePictures.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ExhibitFragment$21$1 implements ResultListener {

    final ExhibitFragment$21 parent;

    ExhibitFragment$21$1(ExhibitFragment$21 parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object result) {
        parent.fragment.unusedFlag = false;
    }

    @Override
    public final void onError(OtamaError error) {
        parent.fragment.unusedFlag = false;
    }
}
