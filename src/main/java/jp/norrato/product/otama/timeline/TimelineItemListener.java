package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.Item;

public interface TimelineItemListener {
    /**
     * Callbacks for updates and for taps and long presses on an item.
     */
    void onUpdate();
    void onItemClick(Item item);
    void onItemLongClick(Item item);
}
