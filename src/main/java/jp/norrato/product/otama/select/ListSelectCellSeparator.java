/*
 * A non-selectable separator row. It inflates list_select_cell_separator into itself and exposes
 * its layout and text views at package level so the adapter can set them directly.
 */
package jp.norrato.product.otama.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;

public class ListSelectCellSeparator extends LinearLayout {
	LinearLayout layout;
	TextView text;
	
	public ListSelectCellSeparator(Context context) {
		super(context);
		init();
	}
	
	public ListSelectCellSeparator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Both constructors call this, so the child view fields are set before the adapter uses them.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_select_cell_separator, this);
		layout = (LinearLayout) findViewById(R.id.list_layout);
		text = (TextView) findViewById(R.id.list_text);
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
