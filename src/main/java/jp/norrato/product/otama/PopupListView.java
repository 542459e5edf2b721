package jp.norrato.product.otama;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TransparentPopupWindow;

/**
 * 画面全体を覆うポップアップのメニュー. 項目を選ぶか外側をタップすると閉じる.
 */
public final class PopupListView extends FrameLayout implements PopupWindowHolder, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private final int[] resIds;
	private final OnItemChosenListener listener;
	private TransparentPopupWindow popupWindow;

	/**
	 * @param resIds 項目の文字列リソースID. 選ばれた時にonItemChosenへ渡す
	 */
	public PopupListView(final Context context, final int[] resIds, final OnItemChosenListener listener) {
		this(context, texts(context, resIds), resIds, listener);
	}

	/**
	 * 文字列の項目. onItemChosenのリソースIDは0になる.
	 */
	public PopupListView(final Context context, final String[] items, final OnItemChosenListener listener) {
		this(context, items, new int[items.length], listener);
	}

	private PopupListView(final Context context, final String[] items, final int[] resIds, final OnItemChosenListener listener) {
		super(context);
		this.resIds = resIds;
		this.listener = listener;
		setBackgroundColor(0x80000000);
		setOnClickListener(this);
		final ListView list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(this);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static String[] texts(final Context context, final int[] resIds) {
		final String[] texts = new String[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			texts[i] = context.getString(resIds[i]);
		}
		return texts;
	}

	@Override
	public void setPopupWindow(final TransparentPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		dismiss();
		if (this.listener != null) {
			this.listener.onItemChosen(position, this.resIds[position]);
		}
	}

	@Override
	public void onClick(final View v) {
		dismiss();
	}

	private void dismiss() {
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}
}
