/*
 * Holds the one button of a recommendation row, stored as the row's view tag so recycled rows skip
 * the lookup.
 */
package jp.norrato.product.otama.search;

import jp.norrato.product.otama.view.MyButton;

@SuppressWarnings("All")
final class RecommendHolder {
    MyButton button;
}
