/*
 * If the fragment has removed picture ids, doInBackground sends one delete request and polls every
 * 100 ms until the listener clears unusedFlag; with a null or empty list it returns at once.
 * onPostExecute then compares each picture slot's position with its swapTarget. It starts the
 * submit task if any slot differs, and the finish task otherwise.
 */
package jp.norrato.product.otama.exhibit;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PictureDeleteRequest;

/**
 * 編集一覧の画像削除
 */
class ExhibitFragment$21 extends AsyncTask<Void, Void, String> {

    final ExhibitFragment fragment;

    ExhibitFragment$21(ExhibitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return deletePictures();
    }

    @Override
    protected void onPostExecute(String s) {
        // 画像の位置が変わっているかを確認する
        boolean changed = false;
        // changed is overwritten on each pass, so the loop stops at the first slot that moved. For
        // example, slots 0→0 and 1→2 yield true at the second slot.
        for (ExhibitImage pictureSlot : fragment.pictureSlots) {
            changed = pictureSlot.position != pictureSlot.swapTarget;
            if (changed) {
                break;
            }
        }
        if (changed) {
            fragment.startSubmitTask();
        } else {
            fragment.startFinishTask();
        }
    }

    private String deletePictures() {
        if (fragment.removedPictureIds != null && fragment.removedPictureIds.isEmpty() == false) {

            // Set before the request starts so that a quick callback clearing it cannot be
            // overwritten afterwards, which would leave the loop below spinning.
            fragment.unusedFlag = true;

            // 画像削除のリクエスト
            ExhibitFragment$21$1 listener = new ExhibitFragment$21$1(this);

            FragmentActivity activity = fragment.getActivity();
            long itemId = fragment.item.getItemId();
            ArrayList<Long> removePictureIds = fragment.removedPictureIds;
            CookieHttpRequest request = new CookieHttpRequest(
                    activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
            request.setListener(new PictureDeleteRequest(activity, request, listener, removePictureIds, itemId, listener));
            request.execute();

            // This blocks only the AsyncTask's background thread; onPostExecute waits until the
            // delete has answered.
            while (fragment.unusedFlag) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
