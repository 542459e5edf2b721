package jp.norrato.product.otama.timeline;

public interface SearchWordListener {
    /**
     * Receives the address of a link the user chose.
     */
    void onOpenWebView(String url);
}
