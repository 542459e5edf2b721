/*
 * Result listener that ignores both outcomes; push setting saves use it because the switch and the
 * device copy are already updated.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class EmptyCallback implements ResultListener {
	final PushSettingFragment fragment;

	EmptyCallback(PushSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
	}
	@Override
	public void onError(OtamaError e) {
	}
}
