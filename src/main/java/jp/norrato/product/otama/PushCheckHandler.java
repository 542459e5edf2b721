package jp.norrato.product.otama;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * メイン画面が開いている間、お知らせの未読数を定期的に確かめる.
 */
final class PushCheckHandler extends Handler {

	/** 確認の間隔(ミリ秒) */
	private static final long INTERVAL = 60 * 1000;

	private final WeakReference<MainActivity> activity;

	/** falseにすると次の確認で止まる */
	boolean polling = false;

	PushCheckHandler(final MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<MainActivity>(activity);
	}

	void startPolling() {
		this.polling = true;
		sendEmptyMessageDelayed(0, INTERVAL);
	}

	@Override
	public void handleMessage(final Message msg) {
		final MainActivity main = this.activity.get();
		if (!this.polling || main == null || main.isFinishing()) {
			return;
		}
		main.loadUnreadCount(false);
		sendEmptyMessageDelayed(0, INTERVAL);
	}
}
