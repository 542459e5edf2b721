/*
 * Receives each loaded OtamaList and supplies the listener for item actions.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.OtamaList;

public interface TimelineListCallback extends ItemActionSource
{
    void onListLoaded(OtamaList<?> list);
}
