/*
 * Receives the special page list requested by TimelineFragment.setLoading, stores it on the
 * fragment and passes it to each timeline view already created; errors are ignored.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SpecialPages;
import jp.norrato.product.otama.util.PresetGenres;

final class TimelineLoadCallback implements ResultListener {
    final TimelineFragment outer;

    @Override
    public void onError(OtamaError error) {
    }

    @Override
    public void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        OtamaList<SpecialPages> pages = OtamaList.class.cast(result);
        outer.specialPages = pages;
        // timelineViews holds null for pages that have not been created, and those are skipped.
        for (TimelineView view : outer.timelineViews) {
            if (view != null) {
                // When the user has no genre ids, the mailing list view, matched by reference,
                // gets no special pages unless its listener is a TimelineDataListener.
                if(!OtamaApplication.hasGenreIds()
                        && !(view.timelineListener instanceof TimelineDataListener) && PresetGenres.mailingListGenre == view.genre) {
                    continue;
                }
                view.setSpecialPages(pages);
            }
        }
    }

    /**
     * Constructor
     */
    TimelineLoadCallback(TimelineFragment outer) {
        super();
        this.outer = outer;
    }
}
