package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.model.Item;

/**
 * 画像がタップされたときのリスナ.
 * 
 */
public interface ItemImageClickListener {

	/**
	 * 画像がタップされたときの処理.
	 * 
	 * @param item 商品情報
	 * @param imageIndex 画像のINDEX
	 */
	void onImageClick(final Item item, final int imageIndex);

}
