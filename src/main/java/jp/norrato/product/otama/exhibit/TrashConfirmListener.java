/*
 * Handles the answer to the preview's delete confirmation. On OK it reports the current index to
 * the target fragment as a RESULT_OK result with request code 105. It then rebuilds the pager over
 * the fragment's URI list at the same index. Either way it clears deleteInProgress.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import jp.norrato.android.view.ConfirmListener;

/**
 * ゴミ箱アイコンのダイアログOKタップ時の処理
 */
/* package */final class TrashConfirmListener implements ConfirmListener {

    final ImagePreviewFragment fragment;

    TrashConfirmListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onConfirm(boolean isOk) {
        if (isOk) {
            // 削除した位置を呼び出し元に通知する
            Fragment fragment0 = fragment.getTargetFragment();
            if (fragment0 != null) {
                Intent intent = new Intent();
                // The target receives the deleted photo's index under "position".
                intent.putExtra("position", fragment.currentPosition);
                fragment0.onActivityResult(105, Activity.RESULT_OK,
                        intent);
            }
            // 初期化
            fragment.pagerAdapter = new ImagePagerAdapter(fragment, fragment.imageUris);
            fragment.viewPager.setAdapter(fragment.pagerAdapter);
            // This restores the same index; if the list has become shorter, ViewPager clamps it to
            // the last page.
            fragment.viewPager.setCurrentItem(fragment.currentPosition);
        }
        // コールバック後にフラグを落とす
        fragment.deleteInProgress = false;
    }
}
