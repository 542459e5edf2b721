package jp.norrato.product.otama.reward;

/**
 * Receives the row position picked in OfferDetailCurseSelectView, just before its popup closes.
 */
public interface OfferSelectListener {
	public void onOfferSelected(int position);
}
