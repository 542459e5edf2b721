/*
 * Starts a delivery-methods fetch: builds a CookieHttpRequest on the base URL with default
 * headers, attaches a DeliveryMethodsRequest that uses the one resultListener for both errors and
 * results, executes it and returns the running client.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DeliveryMethods;

/**
 * 配送方法情報APIを叩くAPIクラス。
 * 配送方法情報を取得。
 */
public final class DeliveryMethodsApi {
	/**
	 * delivery_methodsを呼び出す。
	 * @param context - Context
	 * @return 通信中のリクエスト
	 */
	public static CookieHttpRequest fetchDeliveryMethods(final Context context,
			final ResultListener<DeliveryMethods> resultListener
	) {
		// client, listenerを用意
		final CookieHttpRequest client = new CookieHttpRequest(
				context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		final ApiRequest textListener = new DeliveryMethodsRequest(
				context, client, resultListener, resultListener);
		client.setListener(textListener);
		client.execute();
		return client;
	}
}
