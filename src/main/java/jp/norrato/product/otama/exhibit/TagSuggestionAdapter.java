/*
 * Backs the suggestion list of TagInputView, reading the owner's input field and free-text flag
 * directly. When free text is allowed, the typed text is offered as the first row, either
 * prepended to the fetched suggestions or as the only row when there are none. Each row is
 * rendered through a format string.
 */
package jp.norrato.product.otama.exhibit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * サジェストのリスト
 *
 */
final class TagSuggestionAdapter extends BaseAdapter {

	private OtamaList<String> suggestions = new OtamaList<String>();
	final TagInputView owner;

	public TagSuggestionAdapter(TagInputView view) {
		owner = view;
	}

	/**
	 * サジェストを設定
	 */
	public void setSuggestions(OtamaList<String> list) {
		// The passed list itself is changed: with typed cat and suggestions catalog, cats it
		// becomes cat, catalog, cats; if cat was already first, nothing is added.
		if (owner.allowFreeText && list != null && list.size() > 0) {
			String s = list.get(0);
			String id = owner.inputField.getEditableText().toString();
			if (!s.equals(id)) {
				list.add(0, id);
			}
		}
		this.suggestions = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int ret = 0;
		if (suggestions != null) {
			// An empty list still yields one row, the typed text, when free text is allowed and
			// the field is not empty; failures reading the field count as no rows.
			if (suggestions.isEmpty()) {
				try {
					String id = owner.inputField.getEditableText().toString();
					if (owner.allowFreeText && !id.isEmpty()) {
						ret = 1;
					}
				} catch (Throwable e) {
				}
			} else {
				ret = suggestions.size();
			}
		}
		return ret;
	}

	/**
	 * サジェストを取得
	 */
	public String getSuggestion(int pos) {
		String ret = null;
		if (suggestions == null) {
			ret = null;
		} else if (suggestions.isEmpty()) {
			try {
				String id = owner.inputField.getEditableText().toString();
				if (owner.allowFreeText && !id.isEmpty()) {
					ret = id;
				} else {
					ret = "";
				}
			} catch (Throwable e) {
				ret ="";
			}
		} else if (pos > suggestions.size() - 1) {
			ret = "";
		} else {
			ret = suggestions.get(pos);
		}

		return ret;
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(owner.getContext());
			convertView = layoutInflater.inflate(R.layout.tag_text_cell, null);
			SuggestionViewHolder viewHolder = new SuggestionViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
			convertView.setTag(viewHolder);
		}
		SuggestionViewHolder holder = (SuggestionViewHolder) convertView.getTag();
		String s = getSuggestion(pos);
		String message = owner.getResources().getString(R.string.tag_setting_use_tag, s);
		holder.textView.setText(message);
		return convertView;
	}

}
