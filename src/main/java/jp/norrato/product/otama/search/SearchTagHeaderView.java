/*
 * Builds the tag search input header from the search_tag_header layout. Each text change is
 * reported to the TagSelectionListener as the new tag, or as null when the field is empty.
 * Pressing search or Enter hides the keyboard, and the delete button clears the field. setListener
 * must be called before the text can change, because onTextChanged calls the listener without a
 * null check.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyImageButton;

/**
 * 検索結果一覧のheaderViewを作るクラス
 */
public class SearchTagHeaderView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeListener {

    /** キーワード入力用 EditText */
    private MyEditText keywordInput;
    /**
     * 入力した時に発火するリスナーをセットするためのインスタンス
     */
    private TagSelectionListener listener;

    /** キーワードの下部の文字表示 */
    private TextView bottomText;

    /**
     * キーワード入力部分の外に文字削除ボタン
     */
    private MyImageButton deleteButton;

    /**
     * リスナーをセットする
     * @param listener セットするリスナー
     */
    public void setListener(final TagSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SearchTagHeaderView(final Context context) {
        super(context);
        initViews();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs アトリビュート
     * @param defStyle スタイル
     */
    public SearchTagHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
	}

    /**
     * 部品の初期化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_tag_header, this);

        keywordInput = (MyEditText) findViewById(R.id.keyword_input);
        // Input is limited to 20 characters and a single line.
        keywordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        keywordInput.setOnTextChangedListener(this);
        keywordInput.setSingleLine(true);
        keywordInput.setOnEditorActionListener(this);

        deleteButton = (MyImageButton) findViewById(R.id.keyword_input_delete_button);
        deleteButton.setOnClickListener(this);

        bottomText = (TextView) findViewById(R.id.header_bottom_text);
    }

    /**
     * 入力ボタンの中にある文字列をセットするtだけのメソッド
     * @param strid セットする文字のリソースID
     */
    public void setBottomText(final int strid) {
        bottomText.setText(strid);
    }

    @Override
    public final void onTextChanged(final CharSequence text) {
        final String str = text.toString();
        // Empty text is reported as null, so the listener gets null rather than an empty string
        // when no tag is entered.
        if (str != null && !str.isEmpty()) {
            listener.onTagSelected(str);
        } else {
            listener.onTagSelected(null);
        }
    }

    @Override
    public boolean onEditorAction(final TextView view, final int action, final KeyEvent event) {
        boolean res = false;
        // The IME search action arrives with a null event, while a hardware Enter key arrives with
        // a KeyEvent. Both only hide the keyboard and return true to consume the action. Any other
        // action returns false so the default handling runs.
        if ((event == null && action == EditorInfo.IME_ACTION_SEARCH) ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // キーボードを隠す
            DensityUtil.setKeyboardVisible(getContext(), keywordInput, false);
            res = true;
        }
        return res;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.keyword_input_delete_button) {
            // The existing Editable is cleared in place instead of being replaced with new text.
            final Editable txt = keywordInput.getEditableText();
            txt.clear();
        }
    }
}
