/*
 * Contract for a screen that can open a sort order menu.
 */
package jp.norrato.product.otama.search;

interface SortMenuHost {
    void showSortMenu();
}
