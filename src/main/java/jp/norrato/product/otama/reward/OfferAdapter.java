/*
 * Adapts a list of Offer objects into one bold, centered, light-green button per row that reads
 * the offer's name and its points followed by "pt". getCount and getItem swallow any failure on
 * the list, so a null list gives zero rows and a position out of range gives a null item.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Offer;
import jp.norrato.product.otama.view.MyButton;

final class OfferAdapter extends BaseAdapter {

	/**
	 * Held weakly, so the adapter does not by itself keep the context alive.
	 */
	private WeakReference<Context> contextRef;
	private List<Offer> offers;

	public OfferAdapter(Context context, List<Offer> offers) {
		contextRef = new WeakReference<Context>(context);
		this.offers = offers;
	}

	@Override
	public final int getCount() {
		int count = 0;
		try {
			count = offers.size();
		} catch (Throwable ignored) {}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		Object item = null;
		try {
			item = offers.get(position);
		} catch (Throwable ignored) {}
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyButton button;
		// New buttons are built only when there is no recycled view; a recycled view is assumed to
		// be a MyButton built here.
		if (convertView == null) {
			Context context = contextRef.get();
			button = new MyButton(context, null, R.attr.otama_text_bold);
			button.setGravity(Gravity.CENTER);
			// 14dp is converted to pixels and set with the pixel unit, so the size is not scaled a
			// second time.
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(14));
			button.setTypeface(Typeface.DEFAULT_BOLD);
			button.setTextColor(context.getResources().getColor(
					R.color.otama_text_color_white));
			button.setBackgroundResource(R.drawable.bg_square_solid_light_green);
			button.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(40)));
		} else {
			button = (MyButton) convertView;
		}
		Offer offer = (Offer) getItem(position);
		// For example, name "Quiz" with 50 points gives "Quiz 50 pt".
		button.setText(offer.getName() + " " + offer.getPoint() + " pt");
		return button;
	}
}
