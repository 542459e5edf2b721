package jp.norrato.android.util;

/**
 * AsyncTask2の実行状態.
 */
public enum TaskState {
	/** まだ実行されていない */
	PENDING,
	/** 実行中 */
	RUNNING,
	/** 終了した */
	FINISHED,
}
