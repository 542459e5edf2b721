package jp.norrato.product.otama.api;

/**
 * OTAMAブロック関連のAPIを提供するAPIクラス.
 *
 */
public final class BlockApi {
}
