package jp.norrato.product.otama.api;

/**
 * コメントに関するAPIリクエストを作成する
 */
public final class CommentApi {
}
