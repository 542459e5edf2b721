/*
 * Wraps an EditText from a root view together with a TextView that shows how long the text is. The
 * counter reads count/max when a limit is set and just the count otherwise. A TextWatcher added in
 * the constructor calls changeListener on each edit and refreshes the counter after each edit.
 */
package jp.norrato.product.otama.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.norrato.product.otama.R;

/**
 * 文字数カウンタ付きの編集ボックス
 */
public final class TextInputBox {
	public EditText editText;
	private TextView remainingView;
	private int maxLength;
	
	/**
	 * Starts out as a no-op because the watcher calls it on every edit without a null check, so
	 * replace it rather than clear it.
	 */
	public OnTextChangedListener changeListener = new OnTextChangedListener() {
		@Override
		public void onChanged() {}
	};

	public TextInputBox(View rootView, String text, String hint, int maxLength) {
		editText = (EditText)rootView.findViewById(R.id.include_edit_text_box);
		// The initial text is set before the watcher is added, so it neither calls changeListener
		// nor updates the counter through the watcher.
		editText.setText(text);
		// textWatcher is declared further down but is already set here, because field initialisers
		// run before the constructor body.
		editText.addTextChangedListener(textWatcher);
		
		// A limit of zero or less adds no length filter and makes the counter show only the count.
		if (maxLength > 0) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(filterArray);
		}
		
		if (hint != null) {
			editText.setHint(hint);
		}
		
		this.maxLength = maxLength;
        remainingView = (TextView)rootView.findViewById(R.id.include_edit_text_remaining);
        // The counter is filled once here, because the watcher only reacts to later edits.
        updateRemaining(editText.getEditableText());
	}
	
	public final void setEditPadding(int left, int right, int bottom) {
		if (editText != null) {
			editText.setPadding(left, 0, right, bottom);
		}
	}
	
	public final void updateRemaining(Editable s) {
		if (maxLength > 0) {
			// For example, "abc" with maxLength 140 shows "3/140"; with maxLength 0 it shows "3".
			remainingView.setText(s.toString().length() + "/" + maxLength);
		} else {
			remainingView.setText(s.toString().length() + "");
		}
	}
	
	public final String getText() {
		return editText.getText().toString();
	}
	
	public final void setText(String s) {
		// This goes through the watcher, so changeListener fires and the counter updates.
		editText.setText(s);
	}
	
	public final void setMinHeight(int minHeight) {
		editText.setMinHeight(minHeight);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeListener.onChanged();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			updateRemaining(s);
		}
	};
}
