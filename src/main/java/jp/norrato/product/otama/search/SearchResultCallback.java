/*
 * Fills the recommendation list with the conditions returned by the request that
 * SearchFragment.onActivityCreated sends, replacing any earlier rows.
 */
package jp.norrato.product.otama.search;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;

@SuppressWarnings("All")
final class SearchResultCallback implements ResultListener {
    final SearchFragment owner;

    SearchResultCallback(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object models) {
        OtamaList<SearchParamStore> searchParamStores = (OtamaList) models;

        // The response can arrive after the fragment's view or activity is gone, in which case it
        // is dropped.
        if (this.owner.getView() == null || this.owner.getActivity() == null) {
            return;
        }

        // Exceptions raised while updating the adapter are swallowed.
        try {
            this.owner.recommendAdapter.clear();
            this.owner.recommendAdapter.addAll(searchParamStores);
            this.owner.recommendAdapter.notifyDataSetChanged();
        } catch (Throwable e) {
        }
    }

    /**
     * Errors leave the list unchanged.
     */
    @Override
    public void onError(OtamaError error) {
    }
}
