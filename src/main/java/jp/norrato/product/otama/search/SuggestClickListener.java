/*
 * Handles a row's plus button. It puts that keyword plus a trailing space into the overlay input
 * with the cursor at the end, which starts another suggestion fetch through SearchTextWatcher.
 */
package jp.norrato.product.otama.search;

import android.view.View;

@SuppressWarnings("All")
final class SuggestClickListener implements View.OnClickListener {
    final SuggestAdapter owner;
    final String keyword;

    SuggestClickListener(SuggestAdapter owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View view) {
        String keyword = this.keyword + " ";
        this.owner.owner.suggestInput.setText(keyword);
        this.owner.owner.suggestInput.setSelection(keyword.length());
    }
}
