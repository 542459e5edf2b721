/*
 * Shows a deal's item as a row with its thumbnail, name and a forward arrow, inflated from its own
 * layout. setItem fills the image and name, and setEnabled toggles whether the row looks and acts
 * tappable.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.view.MyLinearLayout;

public class DealItemView extends MyLinearLayout {

	private ImageView imageView;
	private TextView nameView;
	private ImageView forwardView;

	public DealItemView(Context context) {
		super(context);
		init();
	}

	public DealItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DealItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.deal_item_view, this);
		imageView = (ImageView) findViewById(R.id.deal_item_imageview);
		nameView = (TextView) findViewById(R.id.deal_item_textview);
		forwardView = (ImageView) findViewById(R.id.deal_item_forword);
	}

	public void setItem(Item item) {
		String imageUrl = item.getThumbnailImageUrl();
		// Tagging the image view with the URL before the load records which image it was last
		// asked to show.
		imageView.setTag(imageUrl);
		OtamaApplication.loadImage(imageUrl, imageView, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
		nameView.setText(item.getName());
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling shows the arrow and makes the row clickable; disabling hides the arrow, frees
		// its space with GONE and stops clicks.
		if(enabled) {
			forwardView.setVisibility(View.VISIBLE);
			this.setClickable(true);
		} else {
			forwardView.setVisibility(View.GONE);
			this.setClickable(false);
		}
	}
}
