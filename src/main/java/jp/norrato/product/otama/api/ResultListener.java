/*
 * Callback that receives a request's success result, typed by SuccessResult, and, through
 * ErrorListener, its failures.
 */
package jp.norrato.product.otama.api;

public interface ResultListener<SuccessResult> extends ErrorListener {
    void onSuccess(SuccessResult result);
}
