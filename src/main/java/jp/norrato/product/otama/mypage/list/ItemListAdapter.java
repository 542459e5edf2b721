/*
 * Supplies Item rows to a ListView. getView reuses the recycled view or creates an ItemListCell,
 * binds the item at that position with the showStatus flag, then copies the ListView's
 * multiple-choice state into the cell's selection mode and check mark. All lookups go through
 * itemAt, which swallows errors and returns null for a null list or an out-of-range position. As a
 * result getItem gives null and getItemId gives -1 in those cases, and getCount gives 0 for a null
 * or empty list.
 */
package jp.norrato.product.otama.mypage.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import jp.norrato.product.otama.api.model.Item;

/**
 * 商品一覧用アダプター
 */
public final class ItemListAdapter extends BaseAdapter {

	/** コンテキスト */
	protected Context context;

	/** 商品一覧 */
	List<Item> items;

	/** セルに渡す表示フラグ */
	protected boolean showStatus;

	/**
	 * 商品一覧用アダプター
	 * 
	 * @param context コンテキスト
	 * @param items 商品一覧
	 * @param showStatus セルに渡す表示フラグ
	 */
	public ItemListAdapter(Context context, List<Item> items, boolean showStatus) {
		this.context = context;
		this.showStatus = showStatus;
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Cell生成
		if (view == null) {
			view = new ItemListCell(this.context);
		}

		// Cellを更新
		ItemListCell cell = (ItemListCell) view;
		cell.bindItem(itemAt(position), this.showStatus);
		if (parent instanceof ListView) {
			ListView listView = (ListView) parent;
			if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
				cell.setSelectionMode(true);
				cell.setChecked(listView.isItemChecked(position));
			} else {
				// Recycled cells may still be in selection mode from an earlier bind, so the mode
				// is reset explicitly instead of left unchanged.
				cell.setSelectionMode(false);
			}
		}
		return view;
	}

	@Override
	public final Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		long result = -1;
		try {
			result = itemAt(position).getItemId();
		} catch (Exception e) {

		}
		return result;
	}

	@Override
	public final int getCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		} else {
			return items.size();
		}
	}

	/**
	 * n番目のアイテムを取得
	 * 
	 * @param position 番目
	 * @return {@link Item}
	 */
	public final Item itemAt(int position) {
		Item result = null;
		try {
			result = items.get(position);
		} catch (Throwable e) {
		}
		return result;
	}
}
