/*
 * SearchFragment.hideSuggest posts this with a 100 ms delay to disable the main menu after the
 * suggestion overlay closes.
 */
package jp.norrato.product.otama.search;

@SuppressWarnings("All")
final class HideSuggestRunnable implements Runnable {
    final SearchFragment owner;

    HideSuggestRunnable(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setMainMenuEnabled(false);
    }
}
