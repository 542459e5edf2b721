/*
 * States of a picture slot: empty, holding a picture, or the empty slot offered for adding.
 */
package jp.norrato.product.otama.exhibit;

public enum ImageState {
    UNSET,
    SET,
    ADD
}
