/*
 * Uploads the draft's pictures one after another on a background thread, using state shared on
 * ExhibitFragment. That state is uploadStates for each picture, the current uploadIndex, and
 * uploadDone, the count of passes that ended with failures. uploadPictures starts each waiting
 * picture through ItemApi2.uploadPicture and waits until PictureUploadListener records its result,
 * then retries failed pictures once. onPostExecute then either reports a total failure or asks the
 * fragment to commit the item.
 */
package jp.norrato.product.otama.exhibit;

import android.os.AsyncTask;

import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.model.DraftPicture;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * 下書き画像のアップロード
 */
class PictureUploadTask extends AsyncTask<Void, Void, String> {

    final ExhibitFragment fragment;

    PictureUploadTask(ExhibitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return uploadPictures();
    }

    @Override
    protected void onPostExecute(String s) {

        // The error message appears only when every picture failed; a partial failure still counts
        // as finished.
        int failCount = 0;
        for (UploadStatus status : fragment.uploadStates) {
            if (status.equals(UploadStatus.UPLOAD_FAIL)) {
                failCount++;
            }
        }

        // The analytics call gets the failure count, the number of upload slots and the pass count
        // in uploadDone.
        AnalyticsUtil.trackImageUploadCheck(failCount, fragment.uploadStates.length, fragment.uploadDone);
        if (failCount == fragment.uploadStates.length) {
            // 全ての画像のアップロードに失敗した場合はエラーを出す.
            fragment.refreshHeader();
            fragment.showErrorMessage(R.string.sell_confirm_image_upload_fail_android);
        } else {
            fragment.requestItemCommit();
        }
    }

    private String uploadPictures() {
        final List<DraftPicture> pictures = fragment.draftResult.getDraftPictures();
        // At most two passes over the pictures while uploadDone is below 2; a pass with no
        // failures ends the loop early.
        while (fragment.uploadDone < 2) {

            fragment.uploadIndex = 0;

            // Loop advances the index only after the current picture reaches FINISH or FAIL,
            // polling every 100 ms while UPLOADING, so uploads run one at a time.
            while (fragment.uploadIndex < pictures.size()) {
                // Only WAITING_FOR_UPLOAD starts an upload. In the second pass, pictures that
                // finished in the first are skipped and only the entries reset to waiting are sent
                // again.
                if (fragment.uploadStates[fragment.uploadIndex].equals(UploadStatus.WAITING_FOR_UPLOAD)) {

                    fragment.uploadStates[fragment.uploadIndex] = UploadStatus.UPLOADING;

                    DraftPicture unuploadedPicture = pictures.get(fragment.uploadIndex);

                    ItemApi2.uploadPicture(
                            fragment.getActivity(),
                            fragment.draftResult.getItemId(),
                            unuploadedPicture.getPath(),
                            fragment.uploadIndex,
                            new PictureUploadListener(this));
                } else if (fragment.uploadStates[fragment.uploadIndex].equals(UploadStatus.UPLOAD_FINISH) ||
                        fragment.uploadStates[fragment.uploadIndex].equals(UploadStatus.UPLOAD_FAIL)) {
                    ++fragment.uploadIndex;
                } else if (fragment.uploadStates[fragment.uploadIndex].equals(UploadStatus.UPLOADING)) {
                    // アップロードの完了を待つ
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
            // hasError only records whether any upload failed in this pass.
            boolean hasError = false;
            // Example: in the first pass uploadDone is 0, so 0 + 1 < 2 holds and each failed
            // picture goes back to waiting; uploadDone then becomes 1. In the second pass 1 + 1 <
            // 2 is false, so failures stay UPLOAD_FAIL, uploadDone becomes 2 and the outer loop
            // ends. A picture therefore gets at most two attempts.
            for (int i = 0; i < fragment.uploadStates.length; i++) {
                if (UploadStatus.UPLOAD_FAIL.equals(fragment.uploadStates[i])) {
                    if (fragment.uploadDone + 1 < 2) {
                        fragment.uploadStates[i] = UploadStatus.WAITING_FOR_UPLOAD;
                    }
                    hasError = true;
                }
            }
            if (hasError == false) {
                break;
            }
            fragment.uploadDone++;
        }
        // The returned string is always null; onPostExecute reads only the fragment's states.
        return null;
    }
}
