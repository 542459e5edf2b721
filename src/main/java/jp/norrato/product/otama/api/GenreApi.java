/*
 * Declares a final class with no fields or methods, holding no state.
 */
package jp.norrato.product.otama.api;

public final class GenreApi {
}
