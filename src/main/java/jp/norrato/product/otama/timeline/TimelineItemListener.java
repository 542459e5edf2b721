package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.Item;

public interface TimelineItemListener {
    /**
     * Callbacks for opening the item, listing another one, and sharing the item.
     */
    void onGoItemDetail(Item item);
    void onGoExhibit();
    void onGoItemShare(Item item);
}
