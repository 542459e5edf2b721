package jp.norrato.product.otama.timeline;

public interface TimelineActionListener {
    /**
     * Callbacks for cancelling a search or running one with a word.
     */
    void onCancel();
    void onSearch(String wd);
}
