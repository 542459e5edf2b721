package jp.norrato.product.otama.api;

import jp.norrato.product.otama.api.model.OtamaError;

/**
 * A result listener that receives success and failure in one method, as a Response.
 */
@SuppressWarnings("rawtypes")
public abstract class OnComplete implements ResultListener {

    public abstract void onResponse(Response response);

    @Override
    public void onSuccess(Object result) {
        onResponse(new Response(result, null));
    }

    @Override
    public void onError(OtamaError error) {
        onResponse(new Response(null, error));
    }
}
