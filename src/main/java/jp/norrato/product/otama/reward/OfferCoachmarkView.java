/*
 * A coach-mark overlay that inflates offer_coachmark_view into itself and closes its hosting popup
 * on a tap anywhere on it.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.R;

public final class OfferCoachmarkView extends RelativeLayout implements
		View.OnClickListener, PopupWindowHolder {

	private TransparentPopupWindow popupWindow;

	public OfferCoachmarkView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.offer_coachmark_view, this);

		setOnClickListener(this);
	}

	@Override
	public final void setPopupWindow(TransparentPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View view) {
		// setPopupWindow must have run before the first tap.
		popupWindow.dismiss();
	}
}
