/*
 * Finishes the optimistic watch added in TimelineFragment.onItemFavorite. On success it records a
 * watch in analytics with a label for the genre page currently shown. On failure it lowers the
 * local count again, posts WATCH_ITEM_REMOVE so listeners drop the watch, and shows the error
 * through the fragment.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PresetGenres;

final class WatchAddCallback implements ResultListener {
    final TimelineFragment outer;

    final Item item;

    @Override
    public void onSuccess(Object result) {
        // The label comes from the page showing when the reply arrives, which may not be the page
        // that was tapped; the index math is the same modulo mapping the fragment uses.
        int index = outer.pager.getCurrentItem() % outer.genres.size();
        Genre genre = outer.genres.get(index);
        final String pageName;
        if (genre.getId() == PresetGenres.allGenre.getId()) {
            pageName = "TIMELINE_ALL";
        } else if (genre.getId() == PresetGenres.mailingListGenre.getId()) {
            pageName = "TIMELINE_MY_LIST";
        } else {
            pageName = "TIMELINE_OTHER";
        }
        AnalyticsUtil.trackWatchRegister(pageName);
    }

    @Override
    public void onError(OtamaError error) {
        // Reverses the addWatchCount and WATCH_ITEM_ADD made before the request.
        item.delWatchCount();
        EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
        outer.showError(error);
    }

    /**
     * Constructor
     */
    WatchAddCallback(TimelineFragment outer, Item item) {
        super();
        this.outer = outer;
        this.item = item;
    }
}
