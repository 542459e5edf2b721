/*
 * A row view for a selectable list entry. It inflates list_select_cell_selectable into itself and
 * keeps references to its child views. The adapter fills the row through bind() and toggles its
 * check mark through setChecked().
 */
package jp.norrato.product.otama.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.view.MyLinearLayout;

public class ListSelectCellSelectable extends LinearLayout {

	public MyLinearLayout layout;
	public ImageView arrowImage;
	public TextView text;
	private ImageView checkMark;
	public ImageView leftImage;
	
	public ListSelectCellSelectable(Context context) {
		super(context);
		init();
	}
	
	public ListSelectCellSelectable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Both constructors call this. Inflating with this view as the root attaches the layout's
	 * children to it, which the findViewById lookups below depend on.
	 */
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_select_cell_selectable, this);
		layout = (MyLinearLayout) findViewById(R.id.list_layout);
		arrowImage = (ImageView) findViewById(R.id.list_arrow_image);
		text = (TextView) findViewById(R.id.list_text);
		checkMark = (ImageView) findViewById(R.id.list_check_mark);
		leftImage = (ImageView) findViewById(R.id.list_left_image);
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void bind(ListSelectModel model, int backgroundResourceId) {
		text.setText(model.getDisplayString(getContext()));
		// The arrow is shown only when the model has child entries, meaning a tap opens a deeper
		// list.
		arrowImage.setVisibility(model.hasChildren4List() ? View.VISIBLE : View.GONE);
		// The background goes on the inner layout, not on this view.
		layout.setBackgroundResource(backgroundResourceId);
	}
	
	/**
	 * Shows the check mark when true and removes it from the layout (GONE) when false; the adapter
	 * calls this on every bind, so a recycled row never keeps a stale mark.
	 */
	public final void setChecked(boolean isChecked){
		if (isChecked) {
			checkMark.setVisibility(View.VISIBLE);
		} else {
			checkMark.setVisibility(View.GONE);
		}
	}
}
