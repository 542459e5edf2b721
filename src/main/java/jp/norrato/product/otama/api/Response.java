package jp.norrato.product.otama.api;

import jp.norrato.product.otama.api.model.OtamaError;

/**
 * The outcome handed to OnComplete: the result object on success, or the error on failure.
 */
public final class Response {
    private final Object resObj;
    private final OtamaError error;

    public Response(Object resObj, OtamaError error) {
        this.resObj = resObj;
        this.error = error;
    }

    public Object getResObj() {
        return resObj;
    }

    public OtamaError getError() {
        return error;
    }
}
