package jp.norrato.product.otama.api;

/**
 * 振込先銀行のAPIクライアントを作成する
 */
public final class BankCodeApi {
}
