package jp.norrato.product.otama.search;

/**
 * Receives queries typed in the tag search header.
 */
public interface TagSelectionListener {

    /**
     * @param tag Search query entered by user.
     */
    void onTagSelected(String tag);
}
