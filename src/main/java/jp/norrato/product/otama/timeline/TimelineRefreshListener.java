/*
 * Declares one no-argument refresh callback for timeline listeners.
 */
package jp.norrato.product.otama.timeline;

public interface TimelineRefreshListener {
    void onRefresh();
}
