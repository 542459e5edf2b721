/*
 * A dark overlay that shows a tag input field, a list of suggestions, and clear and cancel
 * buttons, and lives inside a TransparentPopupWindow passed in through setPopupWindow. Each text
 * change cancels the pending search, then searches with TagApi after a 300 ms pause and feeds the
 * results to TagSuggestionAdapter. Picking a row or pressing Done reports a tag through
 * TagSelectListener.onTagSelected and dismisses the popup. So setPopupWindow must come before any
 * of those events, and Done also needs a listener to be set.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TagApi;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.view.MyImageButton;

public class TagInputView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextChangeListener, PopupWindowHolder {

    MyEditText inputField;
    private MyImageButton clearButton;
    private TextView cancelButton;
    private ListView listView;
    TagSuggestionAdapter adapter;
    private TextView emptyView;

    private TransparentPopupWindow popupWindow;

    private TagSelectListener listener;

    private Handler handler;
    private Runnable searchTask;
    /**
     * The search now in flight. It is kept so the next keystroke can cancel it before its result
     * lands.
     */
    CookieHttpRequest pendingRequest;

    /**
     * When true, list row 0 and the Done key stand for the typed text itself, not a suggestion.
     */
    boolean allowFreeText = true;

    public TagInputView(Context context) {
        super(context);
        initViews();
    }

    public TagInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentKeyword(final String currentKeyword) {
        inputField.setText(currentKeyword);
    }

    private void initViews() {

        handler = new Handler();

        // ARGB black with alpha 0xD0 (208 of 255, about 82% opaque) dims what lies behind.
        setBackgroundColor(0xD0000000);

        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tag_input_view, this);

        inputField = (MyEditText) findViewById(R.id.tag_input);
        inputField.setOnTextChangedListener(this);
        // Input is capped at 20 characters, and longer pasted text is cut short.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(this);
        clearButton = (MyImageButton) findViewById(R.id.tag_input_delete_button);
        clearButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.tag_listview);
        listView.setEmptyView(emptyView);
        adapter = new TagSuggestionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onTextChanged(final CharSequence s) {

        // Removing the queued task and cancelling the request means only the latest text gives
        // suggestions. Example: "a" then "ab" within 300 ms drops the "a" search, and only "ab" is
        // sent.
        handler.removeCallbacks(searchTask);
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        final String text = inputField.getEditableText().toString();
        // Empty input clears the list at once and schedules no search.
        if (text == null || text.isEmpty()) {
            adapter.setSuggestions(null);
        } else {

            // 入力が落ち着いてから検索する
            searchTask = new Runnable() {
                @Override
                public void run() {
                    // The text was captured when the task was built, so the search uses the text
                    // as it stood when typing paused.
                    pendingRequest = TagApi.searchTags(getContext(), text, 0, 30, new ResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            OtamaList tags = (OtamaList) result;
                            adapter.setSuggestions(tags);
                        }

                        @Override
                        public void onError(OtamaError error) {
                            // A failed search clears the list, so the empty view set on the list
                            // shows instead.
                            adapter.setSuggestions(null);
                        }
                    });
                }
            };
            handler.postDelayed(searchTask, 300);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_button) {
            // Cancel closes the popup without reporting a tag.
            popupWindow.dismiss();
        } else if (id == R.id.tag_input_delete_button) {
            // Clears only the text and keeps the popup open.
            inputField.getEditableText().clear();
        }
    }

    @Override
    public void setPopupWindow(TransparentPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        invalidate();

        // 開いたらキーボードも一緒に開く
        DensityUtil.showKeyboard(getContext(), inputField);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (listener != null) {
            // The position is passed on unchanged. Example with free text on and "red" typed: row
            // 0 reports ("red", 0), and row 3 reports (getSuggestion(3), 3). With no listener, a
            // tap does nothing and the popup stays open.
            if (allowFreeText && position == 0) {
                listener.onTagSelected(inputField.getEditableText().toString(), position);
            } else {
                listener.onTagSelected(adapter.getSuggestion(position), position);
            }
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The typed text is reported as position 0, matching the free-text row.
            if (allowFreeText) {
                DensityUtil.setKeyboardVisible(getContext(), v, false);
                listener.onTagSelected(v.getEditableText().toString(), 0);
                popupWindow.dismiss();
                return true;
            }
        }
        // Other actions, and Done while free text is off, return false, so the editor's default
        // handling runs.
        return false;
    }
}
