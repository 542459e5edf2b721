package jp.norrato.product.otama;

/**
 * アプリ独自のビューがXMLから読む属性のセット.
 */
public final class AppStyleables {

	/** MyButton, MyImageButton2: 0番目は押している間に重ねる色 */
	public static final int[] MyButton = R.styleable.MyButton;

	private AppStyleables() {
	}
}
