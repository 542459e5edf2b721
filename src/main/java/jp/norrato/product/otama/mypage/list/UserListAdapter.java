/*
 * Supplies User rows to a ListView. getView reuses the recycled view or creates a UserListCell,
 * sets the user at that position, and copies the ListView's multiple-choice state into the cell's
 * selection mode and check mark. userAt swallows errors and returns null for a null list or an
 * out-of-range position. As a result getItem returns null and getItemId falls back to -1 in those
 * cases.
 */
package jp.norrato.product.otama.mypage.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import jp.norrato.product.otama.api.model.User;

/**
 * ユーザー一覧用アダプター
 */
public final class UserListAdapter extends BaseAdapter {

	/** コンテキスト */
	protected Context context;

	/** ユーザー一覧 */
	List<User> users;

	/**
	 * ユーザー一覧用アダプター
	 * 
	 * @param context コンテキスト
	 * @param users ユーザー一覧
	 */
	public UserListAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	/**
	 * ユーザーセルを設定
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Cell生成
		if (view == null) {
			view = new UserListCell(this.context);
		}

		// Cellを更新
		UserListCell cell = (UserListCell) view;
		cell.setUser(userAt(position));
		if (parent instanceof ListView) {
			ListView listView = (ListView) parent;
			if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
				cell.setSelectionMode(true);
				cell.setChecked(listView.isItemChecked(position));
			} else {
				// A recycled cell may have been bound while selection mode was on, so the mode is
				// cleared explicitly.
				cell.setSelectionMode(false);
			}
		}
		return view;
	}

	@Override
	public final Object getItem(int position) {
		return userAt(position);
	}

	@Override
	public final long getItemId(int position) {
		long result = -1;
		try {

			// When userAt yields null, the call throws and is caught, leaving -1.
			result = userAt(position).getId();
		} catch (Exception e) {

		}
		return result;
	}

	@Override
	public final int getCount() {
		if (users == null || users.isEmpty()) {
			return 0;
		} else {
			return users.size();
		}
	}

	/**
	 * n番目のユーザーを取得
	 * 
	 * @param position 番目
	 * @return {@link User}
	 */
	public final User userAt(int position) {
		User result = null;

		try {
			result = users.get(position);
		} catch (Throwable e) {
		}

		return result;
	}
}
