/*
 * Declares an empty final class with no fields or methods.
 */
package jp.norrato.product.otama;

public final class EmptyHolder {
}
