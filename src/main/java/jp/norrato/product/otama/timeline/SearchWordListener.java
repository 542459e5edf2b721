package jp.norrato.product.otama.timeline;

public interface SearchWordListener {
    /**
     * Receives the search word the user chose.
     */
    void onSearchWord(String wd);
}
