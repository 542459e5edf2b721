/*
 * Builds the flat row list for the to-do screen from the "buy" and "sell" arrays. The Context is
 * used only to load separator and empty-message strings.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * やることリスト管理用 Model プロジェクトでは補助的な Model です。
 */
public class TodoList {

	private List<TodoItem> mTodoList = new ArrayList<TodoItem>();

	public TodoList(Context context, JSONObject jo) {
		JSONArray buyArray = jo.optJSONArray("buy");
		JSONArray sellArray = jo.optJSONArray("sell");
		List<TodoItem> buyList = TodoItem.parseJsonArray(buyArray, true);
		List<TodoItem> sellList = TodoItem.parseJsonArray(sellArray, false);
		Resources r = context.getResources();
		// Rows are always ordered buy separator, buy entries or one buy no-item row, sell
		// separator, then sell entries or one sell no-item row. A missing array counts as empty,
		// so 3 buy and 0 sell entries give 1+3+1+1 = 6 rows.
		mTodoList.add(new TodoItem(
			r.getString(R.string.todo_list_separator_buy),
			TodoItem.TodoItemType.TYPE_SEPARATOR,
			true));
		if (!buyList.isEmpty()) {
			mTodoList.addAll(buyList);
		} else {
			mTodoList.add(new TodoItem(
				r.getString(R.string.todo_list_buy_no_item),
				TodoItem.TodoItemType.TYPE_NO_ITEM,
				true));
		}
		mTodoList.add(new TodoItem(
			r.getString(R.string.todo_list_separator_sell),
			TodoItem.TodoItemType.TYPE_SEPARATOR,
			false));
		if (!sellList.isEmpty()) {
			mTodoList.addAll(sellList);
		} else {
			mTodoList.add(new TodoItem(
				r.getString(R.string.todo_list_sell_no_item),
				TodoItem.TodoItemType.TYPE_NO_ITEM,
				false));
		}
		
	}
	
	public List<TodoItem> getTodoList() {
		return mTodoList;
	}

}
