package jp.norrato.product.otama.reward;

import android.content.Context;

import jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker;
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
		ConversionTracker.getInstance().measureConversion(activity, REWARD_UTM_ANDROID_KEY);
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
			final ConversionTracker conversionTracker = ConversionTracker.getInstance();
			final String userId = String.valueOf(goldUserId);
			// Both fields are set on the shared instance returned by ConversionTracker.getInstance(),
			// so they stay set for later SDK calls.
			conversionTracker.clientSecret = "YOUR_REWARD_SDK_KEY";
			conversionTracker.clientId = userId;
		}
	}
}
