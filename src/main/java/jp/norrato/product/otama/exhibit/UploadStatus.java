/*
 * Stages of an upload: waiting, in progress, finished, failed, or skipped.
 */
package jp.norrato.product.otama.exhibit;

public enum UploadStatus {

    WAITING_FOR_UPLOAD,

    UPLOADING,

    UPLOAD_FINISH,

    UPLOAD_FAIL,

    UPLOAD_SKIP
}
