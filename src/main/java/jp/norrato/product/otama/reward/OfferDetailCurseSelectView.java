/*
 * A popup panel for choosing one of a campaign's offers. setOfferList builds the adapter, and
 * setPopupWindow attaches it to the list, so the offers must be set before the view is handed to
 * its popup. Picking a row reports its position to the listener and then dismisses the popup. Taps
 * on the spacers, on the view itself or on the close button also dismiss it, while taps on the
 * frame are swallowed. The view starts invisible and is re-laid out and shown when its window
 * focus changes.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Offer;
import jp.norrato.product.otama.view.MyImageButton;

public class OfferDetailCurseSelectView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindowHolder {

	private View frame;
	private MyImageButton closeButton;
	private ListView listView;
	private TransparentPopupWindow popupWindow;

	public OfferDetailCurseSelectView(Context context) {
		super(context);
		init();
	}

	public OfferDetailCurseSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		LayoutInflater.from(getContext()).inflate(R.layout.offer_detail_curse_select_view, this);

		// Zero height with weight 1 makes the two spacers split the leftover height equally, which
		// vertically centers the inflated content.
		LinearLayout.LayoutParams sideLpull = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1);

		View leftSide = new View(getContext());
		leftSide.setClickable(true);
		leftSide.setOnClickListener(this);
		View rightSide = new View(getContext());
		rightSide.setClickable(true);
		rightSide.setOnClickListener(this);
		// Index 0 puts one spacer above the inflated content, and index 2 puts the other after the
		// first spacer and the first inflated child; addViewInLayout adds them without requesting
		// a new layout pass.
		addViewInLayout(leftSide, 0, sideLpull);
		addViewInLayout(rightSide, 2, sideLpull);

		setOnClickListener(this);

		frame = findViewById(R.id.offer_detail_popup_frame);
		frame.setOnClickListener(this);
		closeButton = (MyImageButton) findViewById(R.id.offer_detail_popup_close_button);
		closeButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.offer_detail_popup_list_view);
		listView.setOnItemClickListener(this);

		// Stays hidden until onWindowFocusChanged resets the layout params and makes it visible.
		setVisibility(INVISIBLE);
	}

	private OfferAdapter adapter;

	public void setOfferList(List<Offer> offers) {
		adapter = new OfferAdapter(getContext(), offers);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		requestLayout();
		setVisibility(VISIBLE);
	}

	@Override
	public void setPopupWindow(TransparentPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
		// The adapter from setOfferList is attached here; without that earlier call it is null and
		// the list shows nothing.
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onOfferSelected(position);
		}
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Frame taps are consumed so that touching the panel itself does not close the popup.
		if (id == R.id.offer_detail_popup_frame) {
			return;
		} else {
			popupWindow.dismiss();
		}
	}

	private OfferSelectListener listener;
	
	public void setListener(OfferSelectListener listener) {
		this.listener = listener;
	}
}
