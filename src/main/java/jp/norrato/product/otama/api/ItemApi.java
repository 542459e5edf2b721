/*
 * Offers static entry points for trade operations on an item: buying, approving or declining buy
 * requests, setting up, reading and cancelling payment, reporting delivery, reading the timeline
 * and marking a trade read. Each entry point builds a fresh CookieHttpRequest against the API base
 * URL with the default headers. It attaches a request object that both builds the HTTP call and
 * reads the reply, calls execute, and returns the client. The class holds no fields, so calls
 * share no state. Several methods forward unchanged to another entry point, so changing the target
 * changes them too.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.Payment.PaymentMethod;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.api.model.Success;
import jp.norrato.product.otama.api.model.TimelineInfo;
import jp.norrato.product.otama.api.model.TradeLog;

/**
 * 取引に関するAPI
 */
public final class ItemApi {
	/**
	 * 取引のタイムライン取得
	 */
	public static CookieHttpRequest fetchTradeLogs(Context context, long itemId, int start,
			OrderBy order_by, ResultListener<OtamaList<TradeLog>> listener) {
		// The same listener is passed twice, once as the request's error listener and once as its
		// result listener.
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// The request takes start, order_by and then itemId, so keep this positional order when
		// editing.
		client.setListener(new TimelineMessagesRequest(context, client, listener, start, order_by, itemId,
				listener));
		client.execute();

		// The client is returned after execute so that the caller holds the client carrying this
		// request.
		return client;
	}

	/**
	 * 購入希望申請
	 */
	public static CookieHttpRequest sendBuyRequest(Context context, long itemId, long price, int age,
			ResultListener<Item> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		client.setListener(new BuyRequest(context, client, listener, itemId, price, age, listener));
		client.execute();

		return client;
	}

	/**
	 * 購入希望申請を承認または棄却
	 */
	public static CookieHttpRequest cancelTrade(Context context, long itemId, long requestId,
			boolean accept, EstimateValue estimate, String message, ResultListener<Success> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Sends a PUT that accepts buy request requestId when accept is true. When accept is false
		// it declines that request and adds estimate and message if they are non-null.
		client.setListener(new BuyApproveRequest(context, client, listener, itemId, requestId, accept,
				estimate, message, listener));
		client.execute();

		return client;
	}

	/**
	 * 支払い方法設定
	 */
	public static CookieHttpRequest updatePayment(Context context, long itemId, PaymentMethod paymentMethod,
			String cardNumber, String cardExpire, String cardSecret, long cardSeq, boolean registerCard,
			String convenienceType, long point, long commission, String kana1, String kana2,
			String phoneNumber, ResultListener<Payment> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// The request constructor takes registerCard right after cardNumber, while this method
		// takes it after cardSeq, so the positional order here must follow PaymentSetRequest and
		// not this signature.
		client.setListener(new PaymentSetRequest(context, client, listener, itemId, paymentMethod,
				cardNumber, registerCard, cardExpire, cardSecret, cardSeq, convenienceType, point,
				commission, kana1, kana2, phoneNumber, listener));
		client.execute();

		return client;
	}

	/**
	 * 支払い方法選択時手数料取得
	 */
	public static CookieHttpRequest fetchCommissions(Context context, long itemId,
			ResultListener<OtamaList<Commission>> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Issues a GET to /items/{itemId}/payment_commission, and the reply arrives as an
		// OtamaList of Commission.
		client.setListener(new PaymentCommissionRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}

	/**
	 * 使用可能支払い方法フラグ取得
	 */
	public static CookieHttpRequest fetchPaymentMethodsFlags(Context context, long itemId,
			ResultListener<PaymentMethodsFlags> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// itemId travels as the item_id query parameter of /payment_methods instead of in the
		// path.
		client.setListener(new PaymentMethodsRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}

	/**
	 * 支払い情報取得
	 * @return CookieHttpRequest
	 */
	public static CookieHttpRequest checkPaymentStatus(Context context, long itemId,
			ResultListener<Payment> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Issues a read-only GET of /items/{itemId}/payment, and the same Payment type comes back
		// from updatePayment and cancelPayment.
		client.setListener(new PaymentRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}

	/**
	 * 年齢を添えた購入希望申請。sendBuyRequest と同じリクエスト
	 */
	public static CookieHttpRequest buyItem(Context context, long itemId, long price, int age,
			ResultListener<Item> listener) {
		// Forwards unchanged, so it sends the same POST to /items/{itemId}/buy with the price and,
		// if positive, the age.
		return sendBuyRequest(context, itemId, price, age, listener);
	}

	/**
	 * 支払い方法設定。updatePayment と同じリクエスト
	 */
	public static CookieHttpRequest createPayment(Context context, long itemId, PaymentMethod paymentMethod,
			String cardNumber, String cardExpire, String cardSecret, long cardSeq, boolean registerCard,
			String convenienceType, long point, long commission, String kana1, String kana2,
			String phoneNumber, ResultListener<Payment> listener) {
		// The payment setters all end in updatePayment with identical arguments, so they send the
		// same PUT. The card fields reach the server only when paymentMethod is CREDIT_CARD.
		return updatePayment(context, itemId, paymentMethod, cardNumber, cardExpire, cardSecret, cardSeq,
				registerCard, convenienceType, point, commission, kana1, kana2, phoneNumber, listener);
	}

	/**
	 * 新しいカードで支払う。updatePayment と同じリクエスト
	 */
	public static CookieHttpRequest payByCreditCard(Context context, long itemId, PaymentMethod paymentMethod,
			String cardNumber, String cardExpire, String cardSecret, long cardSeq, boolean registerCard,
			String convenienceType, long point, long commission, String kana1, String kana2,
			String phoneNumber, ResultListener<Payment> listener) {
		// Sends the same PUT as updatePayment, and nothing here differs from createPayment or
		// purchase.
		return updatePayment(context, itemId, paymentMethod, cardNumber, cardExpire, cardSecret, cardSeq,
				registerCard, convenienceType, point, commission, kana1, kana2, phoneNumber, listener);
	}

	/**
	 * 登録済みのカードで支払う。updatePayment と同じリクエスト
	 */
	public static CookieHttpRequest purchase(Context context, long itemId, PaymentMethod paymentMethod,
			String cardNumber, String cardExpire, String cardSecret, long cardSeq, boolean registerCard,
			String convenienceType, long point, long commission, String kana1, String kana2,
			String phoneNumber, ResultListener<Payment> listener) {
		// Sends the same PUT as updatePayment. A cardSeq of 0 or more is sent as card_seq, while
		// -1 or below leaves it out.
		return updatePayment(context, itemId, paymentMethod, cardNumber, cardExpire, cardSecret, cardSeq,
				registerCard, convenienceType, point, commission, kana1, kana2, phoneNumber, listener);
	}

	/**
	 * 支払い方法選択時手数料取得。fetchCommissions と同じリクエスト
	 */
	public static CookieHttpRequest getCommissionList(Context context, long itemId,
			ResultListener<OtamaList<Commission>> listener) {
		return fetchCommissions(context, itemId, listener);
	}

	/**
	 * 使用可能支払い方法フラグ取得。fetchPaymentMethodsFlags と同じリクエスト
	 */
	public static CookieHttpRequest getPaymentMethodsFlags(Context context, long itemId,
			ResultListener<PaymentMethodsFlags> listener) {
		// Forwards to fetchPaymentMethodsFlags with no changes.
		return fetchPaymentMethodsFlags(context, itemId, listener);
	}

	/**
	 * 取引タイムライン情報取得（イベントとメッセージ）
	 */
	public static CookieHttpRequest fetchTimelineInfo(Context context, long itemId, OrderBy eventOrderBy,
			OrderBy messageOrderBy, ResultListener<TimelineInfo> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// TimelineInfoRequest takes the two orderings before itemId, and either may be null, which
		// leaves its query parameter out.
		client.setListener(new TimelineInfoRequest(context, client, listener, eventOrderBy, messageOrderBy, itemId,
				listener));
		client.execute();

		return client;
	}

	/**
	 * 発送連絡（お問い合わせ番号をメッセージとして送る）
	 */
	public static CookieHttpRequest reportDelivery(Context context, long itemId, String message,
			ResultListener<TradeLog> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// The message is posted as-is in the message form field, and null sends a body with no
		// parameters.
		client.setListener(new DeliveryReportRequest(context, client, listener, itemId, message, listener));
		client.execute();

		return client;
	}

	/**
	 * 支払い方法の取り消し
	 */
	public static CookieHttpRequest cancelPayment(Context context, long itemId, ResultListener<Payment> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Sends DELETE /items/{itemId}/payment and reports the Payment object built from the
		// reply.
		client.setListener(new PaymentCancelRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}

	/**
	 * 購入者の配送先取得（出品者用）
	 */
	public static CookieHttpRequest fetchDeliveryInfo(Context context, long itemId,
			ResultListener<DeliveryInfo> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		client.setListener(new DeliveryInfoRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}

	/**
	 * 取引を既読にする
	 */
	public static CookieHttpRequest markTradeAsRead(Context context, long itemId, ResultListener<Success> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Attaches a TradeReadRequest for itemId, and its reply reaches a listener typed for
		// Success.
		client.setListener(new TradeReadRequest(context, client, listener, itemId, listener));
		client.execute();

		return client;
	}
}
