/*
 * Represents an API failure, either parsed from the server's error JSON or made locally from a
 * message. getMessage and getTitle pick Japanese or English text by the default locale. ErrorType
 * names known errors by the pair of HTTP status and API code, and getErrorDialogTitleStringId uses
 * it to choose a dialog title.
 */
package jp.norrato.product.otama.api.model;

import java.util.Locale;

import jp.norrato.product.otama.R;

import org.json.JSONObject;

public class OtamaError {

    /**
     * APIのresp値
     * ローカルで生成した時は"error"
     */
    private String mResp;
    /**
     * APIのエラーコード
     */
    public int mCode;
    /**
     * エラーメッセージ ja版
     */
    private String mMessageJa;
    /**
     * エラーメッセージ en版
     */
    private String mMessageEn;
    /**
     * エラーメッセージのタイトル ja版
     */
    private String mTitleJa;
    /**
     * エラーメッセージのタイトル en版
     */
    private String mTitleEn;
    /**
     * エラー詳細
     */
    private String mException;
    /**
     * HTTPステータスコード
     */
    private int mHttpStatusCode;

    /**
     * The message goes into both languages, so getMessage returns it in any locale. Code and
     * status are -1, and no ErrorType has status -1, so such an error matches none. The title
     * fields stay null, so getTitle returns null.
     */
    public OtamaError(String message) {
        mResp = "error";
        mCode = -1;
        mMessageJa = message;
        mMessageEn = message;
        mException = "";
        mHttpStatusCode = -1;
    }

    /**
     * With status 503 this matches SERVER_DOWN, whose code is also -1.
     */
    public OtamaError(String message, String exception, int httpStatusCode) {
        mResp = "error";
        mCode = -1;
        mMessageJa = message;
        mMessageEn = message;
        mException = exception;
        mHttpStatusCode = httpStatusCode;
    }

    /**
     * Missing strings become empty and a missing code becomes 0, so a 500 response with no code
     * matches ERROR.
     */
    public OtamaError(JSONObject jsonError, int httpStatusCode) {
        mResp = jsonError.optString("resp");
        mCode = jsonError.optInt("code");
        mMessageJa = jsonError.optString("message_ja");
        mMessageEn = jsonError.optString("message_en");
        mTitleJa = jsonError.optString("title_ja");
        mTitleEn = jsonError.optString("title_en");
        mException = jsonError.optString("exception");
        mHttpStatusCode = httpStatusCode;
    }

    /**
     * ApiのError code
     *
     * @return error code
     */
    public int getCode() {
        return mCode;
    }

    /**
     * エラーの詳細
     *
     * @return exception
     */
    public String getException() {
        return mException;
    }

    /**
     * HTTPのstatus code
     * 404とか500とか
     *
     * @return e.g. 404
     */
    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    /**
     * API側エラーメッセージ
     *
     * @return メッセージ
     */
    public String getMessage() {
        // Japanese is used only when the default locale equals Locale.JAPAN, that is Japanese in
        // Japan; any other locale, including Japanese with another region, gets English. An empty
        // Japanese message also falls back to English.
        Locale locale = Locale.getDefault();
        String message;
        if (locale.equals(Locale.JAPAN)) {
            if (mMessageJa != null && !mMessageJa.isEmpty()) {
                message = mMessageJa;
            } else {
                message = mMessageEn;
            }
        } else {
            message = mMessageEn;
        }
        return message;
    }

    /**
     * API側エラーメッセージのタイトル
     *
     * @return メッセージのタイトル
     */
    public String getTitle() {
        Locale locale = Locale.getDefault();
        String title;
        if (locale.equals(Locale.JAPAN)) {
            if (mTitleJa != null && !mTitleJa.isEmpty()) {
                title = mTitleJa;
            } else {
                title = mTitleEn;
            }
        } else {
            title = mTitleEn;
        }

        return title;
    }

    /**
     * エラーダイアログ用のタイトルの文字列リソースID
     * ブロック関連のエラーの時はブロック用のタイトルを返す
     */
    public int getErrorDialogTitleStringId() {
        int id = R.string.error_dialog_title;
        // Example: code 2214 with status 403 selects error_dialog_title_blocking, and 2215 with
        // 403 selects error_dialog_title_blocked; any other error keeps the general title.
        if (ErrorType.ITEM_COMMENT_BLOCKED1.match(this)
                || ErrorType.ITEM_BUY_REQUEST_BLOCKED1.match(this)
                || ErrorType.ITEM_WATCH_BLOCKED1.match(this)) {
            id = R.string.error_dialog_title_blocking;
        } else if (ErrorType.ITEM_COMMENT_BLOCKED2.match(this)
                || ErrorType.ITEM_BUY_REQUEST_BLOCKED2.match(this)
                || ErrorType.ITEM_WATCH_BLOCKED2.match(this)) {
            id = R.string.error_dialog_title_blocked;
        }
        return id;
    }

    /**
     * エラーコードの簡単判定とかに
     */
    public enum ErrorType {
        ERROR(500, 0),
        ITEM_NOT_FOUND(404, 2201),
        ITEM_WATCHING(400, 2202), // A user watches already
        ITEM_NOT_WATCHING(400, 2203), // A user watches wasn't done
        ITEM_COMMENT_BLOCKED1(403, 2214),  // A user blocked the other party
        ITEM_COMMENT_BLOCKED2(403, 2215),  // A user blocked by the other party
        ITEM_BUY_REQUEST_BLOCKED1(403, 2216),  // A user blocked the seller
        ITEM_BUY_REQUEST_BLOCKED2(403, 2217),  // A user blocked by the seller
        ITEM_WATCH_BLOCKED1(403, 2218),  // A user blocked the seller, try to watch
        ITEM_WATCH_BLOCKED2(403, 2219),  // A user blocked by the seller, try to watch
        ITEM_IS_SUSPENDED(400, 2229),
        INVALID_TRADE_EVENT(400, 2401),
        PAYMENT_UNSPECIFIED(400, 2409),
        PAYMENT_NOT_FOUND(400, 2423),    // Payment method is not found
        SERVER_DOWN(503, -1),
        MAINTENANCE(503, 11000), // メンテナンス中
        FORCE_UPDATE(403, 12000),
        NEED_AGE_VERIFICATION(400, 2455),
        NOT_REGISTERD(403, 10001);

        private final int mStatusCode;
        private final int mErrorCode;

        ErrorType(final int statusCode, final int errorCode) {
            mStatusCode = statusCode;
            mErrorCode = errorCode;
        }

        /**
         * Both values must match; the same code with another status does not match.
         */
        public final boolean match(final OtamaError error) {
            return error.getCode() == mErrorCode && error.getHttpStatusCode() == mStatusCode;
        }
    }
}
