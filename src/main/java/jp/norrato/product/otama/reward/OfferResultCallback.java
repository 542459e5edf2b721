/*
 * Receives OfferFetcher's stock result; the error is non-null only when loading the ads failed.
 */
package jp.norrato.product.otama.reward;

public interface OfferResultCallback {
	public void onResult(boolean result, Throwable error);
}
