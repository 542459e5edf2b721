package jp.norrato.product.otama.reward;

import android.content.Context;

import jp.co.belvevo.rewardsdk.android.sdk.a_2;
import jp.norrato.product.otama.api.model.Account;

/**
 * リワードSDK用のヘルパークラス
 */
public final class RewardSdkHelper {

	/**
	 * リワードSDKに渡すアプリ識別子
	 */
	private static final String REWARD_UTM_ANDROID_KEY = "YOUR_REWARD_APP_ID";

	/**
	 * リワードSDK起動
	 * @param activity アクティビティコンテキスト
	 */
	public static void startRewardSdk(final Context activity) {
		a_2.a().a(activity, REWARD_UTM_ANDROID_KEY);
	}

	/**
	 * リワードSDK用にログインユーザーに紐付いたID情報をセットしてやる
	 * @param activity アクティビティコンテキスト
	 */
	public static void registerRewardUser(final Context activity) {
		// ユーザーIDが存在する場合はセットする
		final long goldUserId = Account.getSharedInstance(activity).getGoldUserId();
		// Only a positive gold user ID is passed to the SDK; zero or negative leaves its fields as
		// they were.
		if(goldUserId > 0){
			final a_2 conversionTracker = a_2.a();
			final String userId = String.valueOf(goldUserId);
			// Both fields are set on the shared instance returned by a_2.a(), so they stay set for
			// later SDK calls.
			conversionTracker.b = "YOUR_REWARD_SDK_KEY";
			conversionTracker.c = userId;
		}
	}
}
