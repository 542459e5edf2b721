/*
 * Sends the suggestion request for one keyword once SearchTextWatcher's 300 ms delay has passed.
 * SuggestSearchCallback is passed as both listeners and feeds the results to the suggest list.
 */
package jp.norrato.product.otama.search;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.KeywordSuggestRequest;
import jp.norrato.product.otama.api.ResultListener;

@SuppressWarnings("All")
final class SuggestSearchRunnable implements Runnable {

    final SearchFragment owner;
    final String keyword;

    SuggestSearchRunnable(SearchFragment owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        FragmentActivity activity = this.owner.getActivity();
        final ResultListener callback = new SuggestSearchCallback(this);

        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new KeywordSuggestRequest(activity, request, callback, this.keyword, callback));
        request.execute();

        // Stored so that the next non-empty text change can cancel this request before scheduling
        // another.
        this.owner.apiTask = request;
    }
}
