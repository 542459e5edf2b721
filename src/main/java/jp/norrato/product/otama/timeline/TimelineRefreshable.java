/*
 * A refreshable item source that also hands out its item action listener.
 */
package jp.norrato.product.otama.timeline;

public interface TimelineRefreshable extends ItemActionSource
{
    void refresh();
}
