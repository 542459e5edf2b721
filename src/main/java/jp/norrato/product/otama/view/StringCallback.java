package jp.norrato.product.otama.view;

/**
 * Receives the text entered by the user.
 */
public interface StringCallback {
	public void onSubmit(String text);
}
