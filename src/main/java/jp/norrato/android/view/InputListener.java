package jp.norrato.android.view;

/**
 * Result of an input dialog.
 */
public interface InputListener {

	/**
	 * When is_positive is false, value is null.
	 */
	public void onInputResult(boolean is_positive, String value);

}
