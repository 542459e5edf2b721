/*
 * Sends one reorder request holding the draft pictures with a positive picture id, in the order
 * the draft lists them. It then polls every 100 ms on the background thread until the listener
 * clears running. When that is done, it starts the fragment's finish task.
 */
package jp.norrato.product.otama.exhibit;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PictureReorderRequest;
import jp.norrato.product.otama.api.model.DraftPicture;
import jp.norrato.product.otama.api.model.Item;

/**
 * 画像並び替え
 */
class ExhibitFragment$23 extends AsyncTask<Void, Void, String> {

    final ExhibitFragment fragment;
    boolean running = false;

    ExhibitFragment$23(ExhibitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return reorderPictures();
    }

    @Override
    protected void onPostExecute(String s) {
        fragment.startFinishTask();
    }

    private String reorderPictures() {
        // Set before the request starts; setting it afterwards could overwrite a fast callback's
        // false and leave the loop below running forever.
        running = true;
        ArrayList<DraftPicture> orderedPictures = new ArrayList<>();
        for (DraftPicture picture : fragment.draftResult.getDraftPictures()) {
            // Pictures with an id of 0 or less are left out of the reorder request.
            if (picture.getPictureId() > 0) {
                orderedPictures.add(picture);
            }
        }
        ExhibitFragment$23$1 listener = new ExhibitFragment$23$1(this);
        FragmentActivity activity = fragment.getActivity();
        Item item = fragment.item;
        CookieHttpRequest request = new CookieHttpRequest(
                activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new PictureReorderRequest(activity, request, listener, item, orderedPictures, listener));
        request.execute();
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
