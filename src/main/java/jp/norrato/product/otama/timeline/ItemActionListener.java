/*
 * Callback for click, favorite and delete actions on a single Item.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.Item;

public interface ItemActionListener
{
    void onItemClick(Item item);
    
    void onItemFavorite(Item item);
    
    void onItemDelete(Item item);
}
