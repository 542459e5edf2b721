/*
 * Sets how an item is paid for with a PUT to /items/{itemId}/payment, carrying the chosen method
 * and its details as a UTF-8 form body. It reports the Payment parsed from the reply. getRequest
 * adds each field only when it carries a value, and card fields only for the credit card method.
 * onSuccess wraps the JSON, and onResponse hands it to the listener or reports an error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.Payment.PaymentMethod;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class PaymentSetRequest extends ApiRequest {
	final long itemId;
	final PaymentMethod paymentMethod;
	final String cardNumber;
	final boolean registerCard;
	final String cardExpire;
	final String cardSecret;
	final long cardSeq;
	final String convenienceType;
	final long point;
	final long commission;
	final String kana1;
	final String kana2;
	final String phoneNumber;

	final ResultListener listener;

	Payment result;

	/**
	 * コンストラクタ
	 */
	PaymentSetRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, PaymentMethod paymentMethod,
			String cardNumber, boolean registerCard, String cardExpire, String cardSecret,
			long cardSeq, String convenienceType, long point, long commission, String kana1,
			String kana2, String phoneNumber, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.paymentMethod = paymentMethod;
		this.cardNumber = cardNumber;
		this.registerCard = registerCard;
		this.cardExpire = cardExpire;
		this.cardSecret = cardSecret;
		this.cardSeq = cardSeq;
		this.convenienceType = convenienceType;
		this.point = point;
		this.commission = commission;
		this.kana1 = kana1;
		this.kana2 = kana2;
		this.phoneNumber = phoneNumber;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/items/" + itemId + "/payment");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A null method sends no payment_method and also skips the card block below, since null
		// never equals CREDIT_CARD.
		if (paymentMethod != null) {
			params.add(new BasicNameValuePair("payment_method", paymentMethod.getServerValueString()));
		}

		if (paymentMethod == PaymentMethod.CREDIT_CARD) {
			// card_no and register_card travel together, so with no card number register_card is
			// not sent even when it is true.
			if (cardNumber != null && !cardNumber.isEmpty()) {
				params.add(new BasicNameValuePair("card_no", cardNumber));
				params.add(new BasicNameValuePair("register_card", String.valueOf(registerCard)));
			}

			if (cardExpire != null && !cardExpire.isEmpty()) {
				params.add(new BasicNameValuePair("card_expire", cardExpire));
			}

			if (cardSecret != null && !cardSecret.isEmpty()) {
				params.add(new BasicNameValuePair("card_secret", cardSecret));
			}

			// A value of -1 or below means no stored card is chosen, while cardSeq 0 is sent as
			// card_seq=0.
			if (cardSeq > -1) {
				params.add(new BasicNameValuePair("card_seq", String.valueOf(cardSeq)));
			}
		}

		// convenience_type is added for any method whenever it is non-null, not only inside the
		// card block.
		if (convenienceType != null) {
			params.add(new BasicNameValuePair("convenience_type", convenienceType));
		}

		// Zero or negative points are omitted, and point 500 sends point=500.
		if (point > 0) {
			params.add(new BasicNameValuePair("point", String.valueOf(point)));
		}

		// commission is always sent, even 0, so with a null method and every optional field empty
		// the body is just commission=0.
		params.add(new BasicNameValuePair("commission", String.valueOf(commission)));

		// Empty strings count as absent for the kana and phone fields, just like null.
		if (kana1 != null && !kana1.isEmpty()) {
			params.add(new BasicNameValuePair("kana1", kana1));
		}

		if (kana2 != null && !kana2.isEmpty()) {
			params.add(new BasicNameValuePair("kana2", kana2));
		}

		if (phoneNumber != null && !phoneNumber.isEmpty()) {
			params.add(new BasicNameValuePair("phone_number", phoneNumber));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		return request;
	}

	@Override
	public final void onSuccess() {
		result = new Payment(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("支払方法選択エラー"));
		}
	}
}
