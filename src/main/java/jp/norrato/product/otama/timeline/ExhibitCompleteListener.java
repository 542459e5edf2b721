/*
 * Handles taps inside the popup shown after an item is listed, reaching the TimelineFragment
 * through the runnable that built the popup. Share first fetches a share message and hands the
 * reply to ShareTweetCallback. Exhibit opens the listing screen again, and detail opens the item
 * under the fragment's base tag.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.api.ShareApi;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.exhibit.ExhibitActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;

final class ExhibitCompleteListener implements TimelineItemListener {
    final ExhibitCompleteRunnable outer;

    @Override
    public void onGoItemShare(Item item) {
        // The analytics label names the post-registration view as the share source, not the
        // timeline page.
        AnalyticsUtil.trackShareButtonClick("ITEM_REGISTER_FINISH_VIEW");
        ShareApi.fetchShareMessage(outer.outer.getActivity(), item.getItemId(), new ShareTweetCallback(this, item));
    }

    @Override
    public void onGoExhibit() {
        ExhibitActivity.start(outer.outer.getActivity());
    }

    @Override
    public void onGoItemDetail(Item item) {
        outer.outer.openItemDetailWith(item, BaseOtamaFragment.TAG, null);
    }

    /**
     * Constructor
     */
    ExhibitCompleteListener(ExhibitCompleteRunnable outer) {
        super();
        this.outer = outer;
    }
}
