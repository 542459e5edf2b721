/*
 * Callback told when a payment has finished.
 */
package jp.norrato.product.otama.deal;

public interface PaymentListener {
    public void onPaymentDone();
}
