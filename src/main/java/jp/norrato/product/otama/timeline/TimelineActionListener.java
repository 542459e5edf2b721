package jp.norrato.product.otama.timeline;

public interface TimelineActionListener {
    /**
     * Callbacks for a tap on the background and for a link opened from the view.
     */
    void onBackgroundClicked();
    void onAppUrlRequested(String url);
}
