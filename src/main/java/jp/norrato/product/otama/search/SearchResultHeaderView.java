/*
 * Builds the header above the search results, made of a hit-count label and a sort label. Tapping
 * the sort label asks the SortMenuHost set through setListener to show its sort menu. The owner
 * fills both labels with setResultCountStr and setSortTextView.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;

/**
 * 検索結果一覧のheaderViewを作るクラス
 */
public class SearchResultHeaderView extends FrameLayout implements View.OnClickListener {

    /** 検索結果件数を表示するTextView */
    private TextView hitCountText;

    /** ソートの設定を表示するlabe */
    private TextView sortLabel;

    /**
     * 選択したselectionListenerを使う
     */
    private SortMenuHost listener;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SearchResultHeaderView(final Context context) {
        super(context);
        initViews();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs アトリビュート
     * @param defStyle スタイル
     */
    public SearchResultHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
	}

    /**
     * 部品の初期化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_result_header_view, this);
        // The base color and a small bottom padding are applied in code, on top of whatever the
        // inflated layout sets.
        setBackgroundColor(getResources().getColor(R.color.otama_base_color));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.otama_small_padding));
        hitCountText = (TextView) findViewById(R.id.serarch_result_hit_count_text);
        sortLabel = (TextView) findViewById(R.id.search_result_sort_label);
        sortLabel.setOnClickListener(this);
    }

    /**
     * 検索ヒット件数の表示をセットする
     * @param hitCountStr ヒット件数の表示文字っ訳
     */
    public void setResultCountStr(final String hitCountStr) {
        hitCountText.setText(hitCountStr);
    }

    /**
     * ソート順をセットする
     * @param stringid ソートのリソースのID
     */
    public void setSortTextView(final int stringid) {
        // The name of the chosen sort order is inserted into the search_order_display_str format.
        // The stringid argument must therefore be a string resource id.
        final StringBuffer buf = new StringBuffer(String.format(getResources().getString(R.string.search_order_display_str),
                getResources().getString(stringid)));
        sortLabel.setText(buf.toString());
    }

    /**
     * ソート順を設定するためのSelectionListenerをセットする
     * @param listener セットする
     */
    public void setListener(final SortMenuHost listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // Until setListener is called, taps on the sort label do nothing.
        if (listener != null) {
            listener.showSortMenu();
        }
    }
}
