/*
 * Runs doInBackground on a worker thread through a FutureTask and then calls onPostExecute or
 * onCancelled on the main thread. The future wraps the worker, whose call only delegates to
 * doInBackground; when the future completes for any reason its done hook posts to the main looper,
 * marks the task FINISHED and picks the callback by isCancelled. The value doInBackground returns
 * is kept in the future, not passed to onPostExecute.
 */
package jp.norrato.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * バックグラウンドで処理を行い、結果をメインスレッドで受け取るタスク.
 * 一度だけ実行できる。
 */
public abstract class AsyncTask2 {

	/** タスクを実行するExecutor */
	public static final Executor defaultExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable r) {
			final Thread thread = new Thread(r, "AsyncTask2");
			// Daemon threads do not block JVM shutdown; the cached pool reuses idle threads and
			// creates new ones on demand.
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 実行状態 */
	public volatile TaskState status = TaskState.PENDING;

	/** バックグラウンド処理 */
	public final Worker worker = new Worker();

	/** Executorへ渡す処理 */
	public final FutureTask<Object> future;

	public AsyncTask2() {
		this.future = new FutureTask<Object>(this.worker) {
			@Override
			protected void done() {
				// done runs on the worker thread, or on the cancelling thread, so callbacks are
				// posted to the main looper. An exception from doInBackground also ends here and
				// leads to onPostExecute, since it is not a cancellation.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						status = TaskState.FINISHED;
						if (isCancelled()) {
							onCancelled();
						} else {
							onPostExecute();
						}
					}
				});
			}
		};
	}

	/**
	 * バックグラウンドで実行する処理.
	 */
	public final class Worker implements Callable<Object> {
		/** 実行時の引数 */
		public String[] params;

		@Override
		public Object call() {
			return doInBackground();
		}
	}

	/**
	 * バックグラウンドスレッドで実行される.
	 */
	public abstract Object doInBackground();

	/**
	 * doInBackgroundの終了後、メインスレッドで実行される.
	 */
	public void onPostExecute() {
	}

	/**
	 * 中止された時、メインスレッドで実行される.
	 */
	protected void onCancelled() {
	}

	/**
	 * タスクを中止する.
	 */
	public final boolean cancel() {
		// cancel(true) interrupts a running doInBackground and returns false if the task already
		// completed; a successful cancel leads to onCancelled instead of onPostExecute.
		return this.future.cancel(true);
	}
}
