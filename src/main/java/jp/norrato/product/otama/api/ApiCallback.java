package jp.norrato.product.otama.api;

/**
 * Another name for ResultListener, used by the deal screen.
 */
public interface ApiCallback<SuccessResult> extends ResultListener<SuccessResult> {
}
