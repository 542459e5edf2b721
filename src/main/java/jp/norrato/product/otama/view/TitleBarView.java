/*
 * Title bar that inflates its own layout into itself and takes its title from a title attribute in
 * the XML. A resource reference is preferred; otherwise a literal string is used, and if neither
 * is given the layout's text is left as it is.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.otama.R;

public class TitleBarView extends FrameLayout {
	private TextView titleText;
	private ImageView iconView;
	
	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(getContext()).inflate(R.layout.title_bar_view, this);
		titleText = (TextView)findViewById(R.id.title_bar_title);
		iconView = (ImageView)findViewById(R.id.title_bar_icon);
		
		if (attrs != null) {
			// A null namespace matches an unprefixed title attribute, so the layout must write it
			// as title= without a namespace prefix.
			String namespace = null;
			
			// タイトルを設定
			int titleResId = attrs.getAttributeResourceValue(namespace, "title", -1);
			// -1 comes back when the attribute is missing or is not a resource reference, so a
			// literal string falls through to the else branch.
			if (titleResId >= 0) {
				titleText.setText(titleResId);
			} else {
				String title = attrs.getAttributeValue(namespace, "title");
				if (title != null) {
					titleText.setText(title);
				}
			}
		}
	}
}
