/*
 * Records the result of one picture upload in ExhibitFragment's uploadStates, the array that
 * PictureUploadTask's loop polls. Success writes UPLOAD_FINISH and error writes UPLOAD_FAIL at the
 * current uploadIndex, which lets the loop move past that picture.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class PictureUploadListener implements ResultListener {

    final PictureUploadTask parent;


    PictureUploadListener(PictureUploadTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object result) {
        // Marks the picture at the shared uploadIndex; this relies on the index not moving until
        // the state leaves UPLOADING, as the polling loop ensures.
        parent.fragment.uploadStates[parent.fragment.uploadIndex] = UploadStatus.UPLOAD_FINISH;
    }

    @Override
    public final void onError(OtamaError error) {
        parent.fragment.uploadStates[parent.fragment.uploadIndex] = UploadStatus.UPLOAD_FAIL;
    }
}
