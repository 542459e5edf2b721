package jp.norrato.product.otama.api;

/**
 * Holds no members.
 */
@SuppressWarnings("unused")
public final class OfferApi {
}
