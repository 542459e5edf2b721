package jp.norrato.product.otama.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.TodoItem;
import jp.norrato.product.otama.api.model.TodoItem.TodoItemType;
import jp.norrato.product.otama.util.DateUtil;

/**
 * やることリストの行. 区切り・項目・項目なしの行をTodoItemTypeのレイアウトで出す.
 */
final class TodoListAdapter extends ArrayAdapter<TodoItem> {

	final NotificationTodoView owner;

	TodoListAdapter(NotificationTodoView owner, Context context) {
		// Resource id 0 is never used for inflation, since getView inflates each row's layout
		// itself; the adapter starts with an empty list.
		super(context, 0, new ArrayList<TodoItem>());
		this.owner = owner;
	}

	@Override
	public int getViewTypeCount() {
		return TodoItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getItemType().ordinal();
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator and empty rows return false, so the list neither highlights them nor delivers
		// clicks for them.
		return getItem(position).getItemType() == TodoItemType.TYPE_TODO_DATA;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TodoItem todo = getItem(position);
		TodoItemType type = todo.getItemType();
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(type.getLayoutId(), parent, false);
		}
		if (type != TodoItemType.TYPE_TODO_DATA) {
			// 区切りと項目なしの行は文字だけ
			((TextView) convertView).setText(todo.getDisplayString());
		} else {
			ImageView image = (ImageView) convertView.findViewById(R.id.todo_list_item_cell_image);
			image.setTag(todo.getItem().getThumbnailImageUrl());
			OtamaApplication.loadImage(todo.getItem().getThumbnailImageUrl(), image, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
			((TextView) convertView.findViewById(R.id.todo_list_item_cell_name)).setText(todo.getItem().getName());
			((TextView) convertView.findViewById(R.id.todo_list_item_cell_status)).setText(todo.getDisplayString());
			((TextView) convertView.findViewById(R.id.todo_list_item_cell_time)).setText(DateUtil.toRelativeTimeText(todo.getStatusChangedAt()));
			TextView count = (TextView) convertView.findViewById(R.id.todo_list_item_cell_message_count);
			count.setText(String.valueOf(todo.getNewMessageCount()));
			// A count of 0 hides the badge with GONE; any positive count shows it, for example 3
			// shows the text 3.
			count.setVisibility(todo.getNewMessageCount() > 0 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.todo_list_item_cell_updated).setVisibility(todo.isUpdated() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
