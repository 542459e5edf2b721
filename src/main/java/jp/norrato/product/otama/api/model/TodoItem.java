/*
 * Represents one row of the to-do list: either a parsed API entry with an item, status time,
 * status message, new-message count and updated flag, or a display-only separator or empty-list
 * row built from a string. The buy/sell flag tells which half of the list a row belongs to.
 */
package jp.norrato.product.otama.api.model;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * やることリストの項目 Model
 */
public class TodoItem {

	/**
	 * Each constant carries the layout resource id that getLayoutId returns for rows of that kind.
	 */
	public enum TodoItemType {
		// ListViewにて項目の区切りを示すView
		TYPE_SEPARATOR(R.layout.todo_list_separator_cell),
		// TODO項目
		TYPE_TODO_DATA(R.layout.todo_list_item_cell),
		// TODO項目が0件の場合に表示するView
		TYPE_NO_ITEM(R.layout.todo_list_nodata_cell);

		private final int mLayoutId;

		private TodoItemType(int layoutId) {
			mLayoutId = layoutId;
		}

		public final int getLayoutId() {
			return mLayoutId;
		}
	}

	private Item mItem;
	private String mStatusChangedAt;
	private String mDisplayString;
	private TodoItemType mItemType;
	private int mNewMessageCount;
	private boolean mForBuyFlag = false;
	private boolean mUpdated;

	/**
	 * ListView用の項目を作成します。
	 *
	 * @param displayString 表示用文字列
	 * @param itemType 項目種別
	 * @param forItem True=購入、False=出品
	 */
	public TodoItem(String displayString, TodoItemType itemType, boolean forItem) {
		// Rows built here have no item, a new-message count of 0 and updated false.
		mDisplayString = displayString;
		mItemType = itemType;
		mForBuyFlag = forItem;
	}

	private TodoItem(JSONObject jo, boolean forBuyFlag) {
		// API の戻り値から項目を作成します。
		mItem = new Item(jo.optJSONObject("item"));
		mStatusChangedAt = jo.optString("status_changed_at");
		mDisplayString = jo.optString("status_message");
		mNewMessageCount = jo.optInt("new_message_count", 0);
		mUpdated = jo.optBoolean("updated", false);
		mItemType = TodoItemType.TYPE_TODO_DATA;
		mForBuyFlag = forBuyFlag;
	}

	/**
	 * A null or empty array returns an empty list; otherwise each element becomes a TYPE_TODO_DATA
	 * row tagged with forBuyFlag.
	 */
	public static List<TodoItem> parseJsonArray(JSONArray ja, boolean forBuyFlag) {
		List<TodoItem> todoItems = new ArrayList<TodoItem>();
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				todoItems.add(new TodoItem(ja.optJSONObject(i), forBuyFlag));
			}
		}
		return todoItems;
	}

	public Item getItem() {
		return mItem;
	}

	public String getStatusChangedAt() {
		return mStatusChangedAt;
	}

	public int getNewMessageCount() {
		return mNewMessageCount;
	}

	public void resetNewMessageCount() {
		mNewMessageCount = 0;
	}

	public boolean isForBuyFlag() {
		return mForBuyFlag;
	}

	public String getDisplayString() {
		return mDisplayString;
	}

	public TodoItemType getItemType() {
		return mItemType;
	}

	public boolean isUpdated() {
		return mUpdated;
	}

	public void changeIsUpdated() {
		// Flips the flag on each call, so two calls restore the parsed value.
		mUpdated = !mUpdated;
	}
}
