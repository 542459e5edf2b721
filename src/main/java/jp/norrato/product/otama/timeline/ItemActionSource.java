/*
 * Exposes the ItemActionListener that receives this source's item actions.
 */
package jp.norrato.product.otama.timeline;

public interface ItemActionSource
{
    ItemActionListener onAction();
}
