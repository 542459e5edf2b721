/*
 * Runs an ApiRequest on a worker thread: doInBackground sends the request and processes the
 * response, storing any exception in the owner's error, and onPostExecute then calls onResponse
 * for an error-free 200 and onError otherwise.
 */
package jp.norrato.android.http;

import jp.norrato.android.util.AsyncTask2;

/**
 * 非同期でリクエストを送るタスククラス
 *
 */
final class AsyncRequestTask extends AsyncTask2 {
	/**
	 * ApiRequestクラスのインスタンス
	 */
	final ApiRequest owner;
	
	
	/**
	 * コンストラクタ
	 * @param owner ApiRequestのインスタンス
	 */
	AsyncRequestTask(ApiRequest owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPostExecute() {
		if (owner.error == null && owner.statusCode == 200) {
			owner.listener.onResponse();
		}else {
			owner.listener.onError();
		}
	}

	@Override
	public final Object doInBackground() {
		try {
			owner.sendRequest();
			owner.handleResponse();
		} catch (final Exception ex) {
			owner.error = ex;
			return null;
		}
		
		// onSuccess and onFailure run on the worker thread before onPostExecute, and are skipped
		// when an exception was stored.
		if (owner.listener instanceof ResponseListener) {
			final ResponseListener l = (ResponseListener)this.owner.listener;
			if (owner.statusCode == 200) {
				l.onSuccess();
			}else {
				l.onFailure();
			}
		}
		
		owner.client.getConnectionManager().shutdown();
		
		return null;
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		
	    super.cancel();
	}
	
}
