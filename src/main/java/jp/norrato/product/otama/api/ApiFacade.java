/*
 * Declares a final class with no members, fields or methods.
 */
package jp.norrato.product.otama.api;

public final class ApiFacade {
}
