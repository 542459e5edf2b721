/*
 * Static entry point: init stores the context, runs the root check and creates the AdLoader that
 * the other methods share.
 */
package net.talterel.sdk;

import android.content.Context;

import java.util.ArrayList;

import net.talterel.sdk.c.AdData;
import net.talterel.sdk.d.MessageException;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.fetch.AdLoader;

/**
 * SDKの窓口: 初期化、広告一覧の取得
 */
public final class AdcManager {

	/**
	 * Null until init succeeds; until then getAdProvider returns null, and loadAds and hasMore
	 * throw NullPointerException.
	 */
	private static AdLoader loader;

	/**
	 * SDKを初期化する.
	 * 
	 * @throws MessageException root化警告アプリが入っている場合
	 */
	public static void init(final Context context) throws MessageException {
		AdcContext.setContext(context);
		// If the check throws, the loader line is never reached, so a failed init leaves any
		// earlier loader in place.
		AdcContext.assertNotRooted();
		loader = new AdLoader();
	}

	public static AdProvider getAdProvider() {
		return loader;
	}

	/**
	 * 次のページの広告を取得し、取得済みの広告一覧を返す.
	 */
	public static ArrayList<AdData> loadAds() {
		return loader.loadAds();
	}

	/**
	 * まだ広告があるか.
	 */
	public static boolean hasMore() {
		return loader.hasMore;
	}

	/**
	 * 暗号化したレコード（_recwr=...）を返す.
	 */
	public static String getEncryptedRecord() {
		return AdcContext.buildEncryptedRecord();
	}
}
