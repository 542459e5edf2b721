package jp.norrato.product.otama.api;

/**
 * 特集ページに関するAPIリクエストを作成する
 */
public final class SpecialPageApi {
}
