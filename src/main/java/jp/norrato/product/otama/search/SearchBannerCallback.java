/*
 * Receives the banner fetched for the search screen and shows it on the fragment. It also caches
 * the banner in OtamaApplication so the next content view can show it at once.
 */
package jp.norrato.product.otama.search;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Banner;
import jp.norrato.product.otama.api.model.OtamaError;

@SuppressWarnings("All")
final class SearchBannerCallback implements ResultListener {
    final SearchFragment owner;

    SearchBannerCallback(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object models) {
        Banner banner = (Banner) models;

        this.owner.showBanner(banner);

        OtamaApplication.setTopBanner(banner);

    }

    /**
     * Failures are ignored, leaving the cached banner or the hidden layout as it was.
     */
    @Override
    public void onError(OtamaError error) {
    }
}
