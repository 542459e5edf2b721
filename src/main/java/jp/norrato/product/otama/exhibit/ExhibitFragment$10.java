/*
 * On the UI thread it first refreshes the deals, then waits 500 ms on a background thread.
 * Afterwards it scans the image at path, adds a CropFragment for that file's URI through
 * addFragmentDelayed, and refreshes the header.
 */
package jp.norrato.product.otama.exhibit;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

import jp.norrato.product.otama.BaseOtamaFragment;

/**
 * クロップ画面へ遷移
 */
class ExhibitFragment$10 extends AsyncTask<Void, Void, Void> {

    final ExhibitFragment fragment;
    final String path;

    ExhibitFragment$10(ExhibitFragment fragment, String path) {
        super();
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return delay();
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.scanImage(path);
        CropFragment nf = CropFragment.newInstance(fragment, Uri.fromFile(new File(path)));
        fragment.addFragmentDelayed(nf, BaseOtamaFragment.TAG);
        fragment.refreshHeader();
    }

    @Override
    protected void onPreExecute() {
        fragment.refreshDeals();
    }

    /**
     * If the sleep is interrupted, the trace is printed and the wait ends early; onPostExecute
     * still runs.
     */
    private static Void delay() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
