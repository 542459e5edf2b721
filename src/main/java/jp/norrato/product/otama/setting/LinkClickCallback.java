/*
 * Forwards a tap on a text span to its TextView's own click handling, so the link behaves like a
 * tap on the whole view.
 */
package jp.norrato.product.otama.setting;

import android.widget.TextView;

import jp.norrato.product.otama.util.ClickListener;

final class LinkClickCallback implements ClickListener {
	final PushSettingFragment fragment;
	final TextView textView;

	LinkClickCallback(PushSettingFragment fragment, TextView view) {
		this.fragment = fragment;
		this.textView = view;
	}

	@Override
	public void onClicked() {
		textView.callOnClick();
	}
}
