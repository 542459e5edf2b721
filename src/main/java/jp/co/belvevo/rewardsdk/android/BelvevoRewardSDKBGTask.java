/*
 * Runs as an Android service that, each time it is started with a publisher code, schedules one
 * conversion measurement after a delay. onCreate sets up the context and a Handler. onStart stores
 * the code and queues a RewardTaskRunnable. When that runnable fires, it reads the code and
 * context back from this service and calls ConversionTracker.measureConversion.
 */
package jp.co.belvevo.rewardsdk.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker;

/**
 * 定時実行タスククラス
 */
public class BelvevoRewardSDKBGTask extends Service {

	/**
	 * Read by RewardTaskRunnable when it runs, so the value from the latest onStart is the one
	 * used.
	 */
	String publisherCode;
	
	Context context;
	
	/**
	 * Created in onCreate, which the Service lifecycle runs before onStart, so it is non-null when
	 * onStart posts to it.
	 */
	private Handler handler;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	private Runnable task = new RewardTaskRunnable(this);

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// return if extras not exists.
		if(intent == null || !intent.hasExtra("PublisherCode"))
			return;
		
		publisherCode = intent.getStringExtra("PublisherCode");
		
		// A PublisherCode extra that is present but not a string still reads back as null here, so
		// the tracker's appId is used instead.
		if(publisherCode == null)
			publisherCode = jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker.appId;
		
		// The delay in milliseconds is 1000 × defaultWidth, so defaultWidth is taken as seconds;
		// for example, 60 gives a 60000 ms delay.
		long triggerTime = System.currentTimeMillis() + 1000 * ConversionTracker.getInstance().defaultWidth;
		
		// Removing any pending run first keeps only one measurement queued, so each new start
		// request restarts the countdown.
		handler.removeCallbacks(task);
		handler.postDelayed(task, triggerTime - System.currentTimeMillis());
	}

	@Override
	public void onCreate() {
		context = this;
		handler = new Handler();
		super.onCreate();
	}
	
}
