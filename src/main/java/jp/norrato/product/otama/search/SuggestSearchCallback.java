/*
 * Shows the suggestions returned for one keyword, dropping them if the fragment has lost its
 * activity or view.
 */
package jp.norrato.product.otama.search;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

@SuppressWarnings("All")
final class SuggestSearchCallback implements ResultListener {
    final SuggestSearchRunnable runnable;

    SuggestSearchCallback(SuggestSearchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Object models) {
        OtamaList<String> keywords = (OtamaList<String>) models;

        if (this.runnable.owner.getActivity() == null || this.runnable.owner.getView() == null) {
            return;
        }

        // An empty result is replaced by the typed keyword itself, so the list still offers that
        // row to search with.
        if (keywords.size() == 0) {
            keywords.add(this.runnable.keyword);
        }

        this.runnable.owner.suggestAdapter.setKeywords(keywords);
        // Scrolls back to the first row for the new results.
        this.runnable.owner.suggestList.setSelection(0);

    }

    @Override
    public void onError(OtamaError error) {
    }
}
