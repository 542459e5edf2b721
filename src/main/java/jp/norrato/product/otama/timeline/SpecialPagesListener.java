/*
 * Receives SpecialPages data and loading-state changes, and also supplies an item action listener.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.SpecialPages;

public interface SpecialPagesListener extends ItemActionSource
{
    void onSpecialPages(SpecialPages specialPage);
    
    void setLoading(boolean isLoading);
}
