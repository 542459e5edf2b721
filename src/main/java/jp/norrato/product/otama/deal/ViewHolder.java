/*
 * Caches a row's child views, which CreditCardAdapter stores as the row's tag.
 */
package jp.norrato.product.otama.deal;

import android.widget.TextView;

import jp.norrato.android.view.MyButton;

final class ViewHolder {
	TextView  cardNameView;
	TextView  cardNoView;
	TextView  cardExpireView;
	MyButton  deleteButton;
}
