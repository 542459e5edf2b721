package jp.norrato.product.otama.view;

/**
 * Receives the new size together with the previous one.
 */
public interface RectCallback {
	public void onLayoutChanged(int width, int height, int oldWidth, int oldHeight);
}
