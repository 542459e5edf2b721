/*
 * On a background thread it uploads, one at a time, the draft pictures whose path is a local file.
 * Back on the UI thread it refreshes the header, evicts all cached bitmaps, fetches the item again
 * and pops the fragment. pendingUploads is shared with ExhibitFragment$22$1, which decrements it
 * when each upload ends.
 */
package jp.norrato.product.otama.exhibit;

import android.os.AsyncTask;

import java.util.List;

import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.model.DraftPicture;
import jp.norrato.product.otama.util.BitmapCache;

/**
 * 未アップロードの画像のアップロード
 */
class ExhibitFragment$22 extends AsyncTask<Void, Void, String> {

    final ExhibitFragment fragment;
    /**
     * Counts uploads that have started but not yet reported back. A new upload starts only when it
     * is zero, so at most one is in flight.
     */
    int pendingUploads = 0;
    private int uploadIndex = 0;

    ExhibitFragment$22(ExhibitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return uploadPictures();
    }

    @Override
    protected void onPostExecute(String s) {
        fragment.refreshHeader();
        BitmapCache.getInstance(fragment.getActivity().getApplicationContext()).cache.evictAll();
        ItemApi2.fetchItem(fragment.getActivity(), fragment.item.getItemId(), new ExhibitFragment$22$2(this));
        // If popFragment throws, refreshPending is left true instead of false.
        try {
            fragment.refreshPending = false;
            fragment.popFragment();
        } catch (Throwable e) {
            fragment.refreshPending = true;
        }
    }

    private String uploadPictures() {
        // 前のアップロードが終わるまで待ってから1枚ずつアップロードする
        List<DraftPicture> pictures = fragment.draftResult.getDraftPictures();
        uploadIndex = 0;
        // uploadIndex is advanced before the URL check, so remote pictures are skipped without
        // waiting. For example, with [local a, https b, local c]: a is uploaded, the loop waits
        // until the count is 0, b is skipped, c is uploaded, and the loop below waits for c.
        while(uploadIndex < pictures.size()) {
            if(pendingUploads > 0) {
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            String path = pictures.get(uploadIndex).getPath();
            int order = pictures.get(uploadIndex).getOrder();
            ++uploadIndex;
            if(path.startsWith("http://") || path.startsWith("https://")) {
                continue;
            }
            ++pendingUploads;
            ItemApi2.uploadPicture(fragment.getActivity(), fragment.item.getItemId(), path, order, new ExhibitFragment$22$1(this));
        }
        // Waits for the last upload, so onPostExecute runs only after every started upload has
        // answered.
        while(pendingUploads > 0) {
            try {
                Thread.sleep(100);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
