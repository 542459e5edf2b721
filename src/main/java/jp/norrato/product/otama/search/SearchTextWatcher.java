/*
 * Debounces suggestion fetches for the overlay input. Each change cancels the pending fetch.
 * Non-empty text also cancels the in-flight request and schedules a SuggestSearchRunnable 300 ms
 * later, so a request goes out only after a pause in typing. Empty text shows the history instead.
 */
package jp.norrato.product.otama.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

@SuppressWarnings("All")
final class SearchTextWatcher implements TextWatcher {
    final SearchFragment owner;

    SearchTextWatcher(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String keyword = this.owner.suggestInput.getEditableText().toString();
        // The handler is created on the first text change and reused afterwards.
        if (this.owner.handler == null) {
            this.owner.handler = new Handler();
        }
        this.owner.handler.removeCallbacks(this.owner.pendingSearch);
        if (keyword == null || keyword.isEmpty()) {            this.owner.suggestAdapter.setKeywords(this.owner.history);
            return;
        }

        if (this.owner.apiTask != null) {
            this.owner.apiTask.cancel();
        }

        this.owner.pendingSearch = new SuggestSearchRunnable(owner, keyword);
        this.owner.handler.postDelayed(this.owner.pendingSearch, 300);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
