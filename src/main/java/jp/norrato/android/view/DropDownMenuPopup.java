/*
 * A popup holding a ListView over the given adapter, full width and as tall as its items, with a
 * white background, focusable and set to accept touches outside it.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * アダプターの項目を並べるドロップダウンメニュー. 項目を選ぶと閉じる.
 * アダプターがAdapterView.OnItemClickListenerならば選ばれた項目を渡す.
 */
public final class DropDownMenuPopup extends PopupWindow {

	public DropDownMenuPopup(final Context context, final ListAdapter adapter) {
		super(context);
		final ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The popup is closed before the adapter's handler runs. Clicks are forwarded only
				// when the adapter itself implements OnItemClickListener; otherwise a click just
				// closes the menu.
				dismiss();
				if (adapter instanceof AdapterView.OnItemClickListener) {
					((AdapterView.OnItemClickListener) adapter).onItemClick(parent, view, position, id);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 0xffffffff is opaque white in ARGB.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
