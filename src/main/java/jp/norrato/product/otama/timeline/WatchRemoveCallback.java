/*
 * Finishes the optimistic watch removal made in TimelineFragment.onItemDelete. On success it
 * records an unwatch in analytics with a label for the genre page currently shown. On failure it
 * raises the local count again, posts WATCH_ITEM_ADD to restore the watch for listeners, and shows
 * the error through the fragment.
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

final class WatchRemoveCallback implements ResultListener {
    final TimelineFragment outer;

    final Item item;

    @Override
    public void onSuccess(Object result) {
        // The label comes from the page showing when the reply arrives, not necessarily the page
        // where the watch was removed.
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
        AnalyticsUtil.trackWatchUnregister(pageName);
    }

    @Override
    public void onError(OtamaError error) {
        // Reverses the delWatchCount and WATCH_ITEM_REMOVE made before the request.
        item.addWatchCount();
        EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
        outer.showError(error);
    }

    /**
     * Constructor
     */
    WatchRemoveCallback(TimelineFragment outer, Item item) {
        super();
        this.outer = outer;
        this.item = item;
    }
}
