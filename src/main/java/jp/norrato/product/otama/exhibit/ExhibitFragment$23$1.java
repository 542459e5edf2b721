/*
 * Sets the parent task's running flag to false on success or error, ending the wait in
 * reorderPictures.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ExhibitFragment$23$1 implements ResultListener {

    final ExhibitFragment$23 parent;

    ExhibitFragment$23$1(ExhibitFragment$23 parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object result) {
        parent.running = false;
    }

    @Override
    public final void onError(OtamaError error) {
        parent.running = false;
    }
}
