/*
 * Offers static entry points that each build a CookieHttpRequest on the base URL with default
 * headers, attach a credit-card request object to it as listener, start it and return it. The same
 * ResultListener is passed both as error listener and as result callback, so one object receives
 * every outcome.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.CreditCardInfo;

/**
 * クレジットカード一覧取得APIを呼び出すクラス
 */
public final class CreditCardApi {
	/**
	 * credit_cardsを呼び出す。
	 * @param context - Context
	 * @return 通信中のリクエスト
	 */
	public static CookieHttpRequest fetchCreditCards(Context context, ResultListener<ArrayList<CreditCardInfo>> listener) {
		// client, listenerを用意
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		ApiRequest textListener = new CreditCardListRequest(context, client, listener, listener);
		// Attached before execute() so the client holds its request object when the call starts.
		client.setListener(textListener);
		client.execute();
		return client;
	}

	/**
	 * credit_cards/{cardSeq} を削除する。The result is the card list left after the delete.
	 * @return 通信中のリクエスト
	 */
	public static CookieHttpRequest deleteCreditCard(Context context, long cardSeq, ResultListener<ArrayList<CreditCardInfo>> listener) {
		CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		ApiRequest textListener = new CreditCardDeleteRequest(context, client, listener, cardSeq, listener);
		client.setListener(textListener);
		client.execute();
		return client;
	}
}
