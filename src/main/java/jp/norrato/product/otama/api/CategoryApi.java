package jp.norrato.product.otama.api;

/**
 * カテゴリーのAPIクライアント
 */
public final class CategoryApi {
}
