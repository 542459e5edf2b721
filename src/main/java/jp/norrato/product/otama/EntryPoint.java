/*
 * Lists six sources a screen can be opened from, stored as serializable arguments.
 */
package jp.norrato.product.otama;

public enum EntryPoint {
    FROM_SPECIAL,
    FROM_NOTIFICATION,
    FROM_OTHER,
    FROM_SEARCH,
    FROM_INPUT_PAYMENT_INFO,
    FROM_DEAL,
}
