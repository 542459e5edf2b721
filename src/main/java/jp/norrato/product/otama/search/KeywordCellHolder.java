/*
 * Caches the icon, text and plus views of one suggestion row, stored as the row's view tag.
 */
package jp.norrato.product.otama.search;

import android.view.View;
import android.widget.TextView;

@SuppressWarnings("All")
final class KeywordCellHolder {
    View icon;
    TextView text;
    View plus;
}
