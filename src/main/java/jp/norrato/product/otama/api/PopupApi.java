/*
 * An empty final class with no fields or methods; popups are fetched through PopupRequest.
 */
package jp.norrato.product.otama.api;

public final class PopupApi {
}
