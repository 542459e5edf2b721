package jp.norrato.product.otama;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * 文字列リソースの項目を並べるメニューのアダプター. 選ばれた項目をOnItemChosenListenerへ渡す.
 */
public final class TextMenuAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

	private final int[] resIds;
	private final OnItemChosenListener listener;

	public TextMenuAdapter(final Context context, final int[] resIds, final OnItemChosenListener listener) {
		super(context, android.R.layout.simple_list_item_1);
		this.resIds = resIds;
		this.listener = listener;
		for (final int resId : resIds) {
			add(context.getString(resId));
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		this.listener.onItemChosen(position, this.resIds[position]);
	}
}
