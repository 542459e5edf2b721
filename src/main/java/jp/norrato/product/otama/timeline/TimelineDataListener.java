/*
 * Receives loaded OtamaList pages and reset notices, and supplies an item action listener.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.OtamaList;

public interface TimelineDataListener extends ItemActionSource
{
    void onListLoaded(OtamaList<?> list);
    
    void onReset();
}
