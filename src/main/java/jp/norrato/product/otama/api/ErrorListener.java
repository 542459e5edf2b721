/*
 * Callback that receives the OtamaError produced when an API call fails.
 */
package jp.norrato.product.otama.api;

import jp.norrato.product.otama.api.model.OtamaError;

public interface ErrorListener {

    void onError(OtamaError error);
}
