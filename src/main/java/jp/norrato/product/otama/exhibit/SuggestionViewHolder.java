/*
 * Caches a suggestion row's text view so recycled rows skip the lookup.
 */
package jp.norrato.product.otama.exhibit;

import android.widget.TextView;

/**
* 再利用向けのviewholder
*
*/
final class SuggestionViewHolder {
	TextView textView;
}
