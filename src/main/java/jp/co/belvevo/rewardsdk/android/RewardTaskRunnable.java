/*
 * Lets the background service's delayed work run through a Handler by forwarding to
 * ConversionTracker.measureConversion with the service's context and publisher code.
 */
package jp.co.belvevo.rewardsdk.android;

import jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker;

/**
 * 定時実行バックグラウンドタスク
 *
 */
final class RewardTaskRunnable implements Runnable {
	private BelvevoRewardSDKBGTask service;

	RewardTaskRunnable(BelvevoRewardSDKBGTask service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Fields are read at run time, not at construction, so the code set by the most recent
		// onStart is sent.
		ConversionTracker.getInstance().measureConversion(service.context, service.publisherCode);
	}
}
