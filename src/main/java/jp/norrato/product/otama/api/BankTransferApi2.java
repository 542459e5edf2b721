package jp.norrato.product.otama.api;

/**
 * 振込申請に関するAPIリクエストを作成する
 */
public final class BankTransferApi2 {
}
