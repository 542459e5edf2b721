/*
 * An empty final class with no members or behaviour of its own.
 */
package jp.norrato.product.otama.api;

public final class KeywordApi {
}
