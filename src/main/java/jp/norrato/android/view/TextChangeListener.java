/*
 * Receives the edit field's text after each change, as MessageDialog does.
 */
package jp.norrato.android.view;

public interface TextChangeListener {

	public void onTextChanged(CharSequence string);

}
