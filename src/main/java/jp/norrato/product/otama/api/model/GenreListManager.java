/*
 * Keeps one shared, cached list of genres. The constructor loads the list and its etag from the
 * file genre_list.json. A network request replaces the list and writes it back, and the end of
 * each request is posted on EventBus as GENRE_UPDATE_FINISH. The mUpdating flag lets only one
 * request run at a time, and callers get fresh Genre copies rather than the cached objects.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.GenreListRequest;
import jp.norrato.product.otama.api.ResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenreListManager {

    List<Genre> mGenreList;
    String mEtag;
    long mLastUpdate;
    boolean mUpdating;

    private final static String FILENAME = "genre_list.json";
    public static GenreListManager mInstance;
    private static String ETAG = "etag";
    private static String GENRE_LIST = "genre_list";

    private GenreListManager(Context c) {
        // ファイルから読み込む
        String genreJsonStr = DirectoryUtils.readFile(FILENAME, c);

        try {
            // Any failure here, such as an unreadable file or invalid JSON, drops to the catch and
            // leaves an empty list.
            JSONObject genreObj = new JSONObject(genreJsonStr);
            mEtag = genreObj.optString(ETAG, null);
            mGenreList = Genre.createFromJsonArray(genreObj.optJSONArray(GENRE_LIST));
            if (mGenreList != null) {
                for (int i = 0; i < mGenreList.size(); i++) {
                    Genre genre = mGenreList.get(i);
                    // One genre without an icon URL makes the whole cache stale. The etag is
                    // dropped so the request is sent without it, the list stays empty until the
                    // response arrives, and a refresh starts at once.
                    if (genre.getIconUrl() == null || genre.getIconUrl().isEmpty()) {
                        mEtag = null;
                        mGenreList = new ArrayList<Genre>();
                        updateGenreList(c);
                        return;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            mGenreList = new ArrayList<Genre>();
            // 空のgenreListにする
        }
    }

    /**
     * The instance is created on first call, and the Context given then is the one the constructor
     * reads the file with.
     */
    public static GenreListManager getSharedInstance(Context c) {
        if (mInstance == null) {
            mInstance = new GenreListManager(c);
        }
        return mInstance;
    }

    private JSONArray getJsonArray() {
        JSONArray array = new JSONArray();
        for (Genre genre : mGenreList) {
            array.put(genre.getJSONObject());
        }
        return array;
    }

    public void saveGenreList(Context c) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(GENRE_LIST, getJsonArray());
            // When mEtag is null, org.json's put removes the key, so the next load reads the etag
            // back as null.
            obj.put(ETAG, mEtag);

            DirectoryUtils.writeFile(FILENAME, obj.toString(), c);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Returns true whenever no request is in flight; it does not look at mLastUpdate or the etag.
     */
    public boolean isUpdateRequired() {

        return !mUpdating;
    }

    public void updateGenreList(final Context c) {

        if (isUpdateRequired() == false) {
            return;
        }

        mUpdating = true;

        // The etag is captured before the listener is built, so the request header reflects the
        // cache as it stood when the call began.
        String etag = mEtag;

        ResultListener<OtamaList<Genre>> listener = new ResultListener<OtamaList<Genre>>() {
            @Override
            public void onError(OtamaError otamaError) {
                // The flag is cleared in both callbacks so that a later call can start a new
                // request.
                mUpdating = false;
                EventBus.postWithArgs(AppEvent.GENRE_UPDATE_FINISH, false, otamaError);
            }

            @Override
            public void onSuccess(OtamaList<Genre> result) {
                mUpdating = false;
                // The result is copied into the cache and saved with its new etag before success
                // is posted, so listeners that read the list see the new data.
                mGenreList = new ArrayList<Genre>(result);
                mLastUpdate = System.currentTimeMillis();
                mEtag = result.getEtag();
                // ファイルに保存
                saveGenreList(c);

                EventBus.postWithArgs(AppEvent.GENRE_UPDATE_FINISH, true);
            }
        };
        CookieHttpRequest rq = new CookieHttpRequest(c, ApiHelper.getBaseUrl(),
                ApiHelper.headersWithEtag(etag));
        rq.setListener(new GenreListRequest(c, rq, listener, listener));
        rq.execute();
    }

    public List<Genre> getGenreList() {
        // Round-trips the cache through JSON so callers receive new Genre objects and cannot
        // change the cached ones.
        return Genre.createFromJsonArray(getJsonArray());
    }
}
