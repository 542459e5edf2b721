/*
 * Decrements the parent task's pendingUploads on success and on error alike, so a failed upload
 * still lets uploadPictures move on to the next picture.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ExhibitFragment$22$1 implements ResultListener {

    final ExhibitFragment$22 parent;

    ExhibitFragment$22$1(ExhibitFragment$22 parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object result) {
        --parent.pendingUploads;
    }

    @Override
    public final void onError(OtamaError error) {
        --parent.pendingUploads;
    }
}
