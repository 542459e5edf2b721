/*
 * Clears the preview fragment's deleteInProgress flag so the trash icon works again.
 * ImagePreviewFragment posts it on the main looper 500 ms after it shows the delete dialog.
 */
package jp.norrato.product.otama.exhibit;

/**
 *  連打防止のため立てた削除ダイアログ表示フラグをクリアする
 */
/* package */final class ClearTrashFlagTask implements Runnable {

    final ImagePreviewFragment fragment;

    ClearTrashFlagTask(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        fragment.deleteInProgress = false;
    }

}
