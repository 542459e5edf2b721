/*
 * Builds one tag row for the search results from the search_tag_cell layout. The row has a text,
 * an icon and a background view. setTagText shows the tag or a placeholder, and setTagBg changes
 * the background while keeping the view's padding.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.otama.R;

/**
 * 検索結果一覧のtagセルViewを作るクラス
 */
public class SearchTagCell extends FrameLayout  {
    /** タグの文字種のTextView */
    private TextView tagText;
    /**
     * タグのアイコン
     */
    private ImageView tagIcon;
    /**
     * タグの背景
     */
    private View tagBg;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SearchTagCell(final Context context) {
        super(context);
        initViews();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs アトリビュート
     * @param defStyle スタイル
     */
    public SearchTagCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
	}

    /**
     * 部品の初期化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_tag_cell, this);
        setBackgroundColor(getResources().getColor(R.color.otama_transparent));
        setPadding(getResources().getDimensionPixelSize(R.dimen.otama_default_padding), 0,
                getResources().getDimensionPixelSize(R.dimen.otama_default_padding), 0);
        tagText = (TextView) findViewById(R.id.tag_textview);
        tagIcon = (ImageView) findViewById(R.id.right_icon);
        tagBg = findViewById(R.id.tag_bg);
    }

    /**
     * 表示文字列を渡すことでセルにテキストを追加したり、文字とアイコンを表示したりする
     * @param strtxt ビューに渡す文字列
     */
    public void setTagText(final String strtxt) {
        // A null or empty tag shows the placeholder text. The icon is made INVISIBLE rather than
        // GONE, so it still takes up its space and the text stays in the same place.
        if (strtxt != null && !strtxt.isEmpty()) {
            tagText.setText(strtxt);
            tagIcon.setVisibility(View.VISIBLE);
        } else {
            tagText.setText(R.string.tag_search_search_result_none);
            tagIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 背景をセットする
     * @param id 背景のリソースを渡す
     */
    public void setTagBg(final int id) {
        // The padding is saved before the background is changed and set again afterwards, because
        // setting a background resource can replace a view's padding with the drawable's own
        // padding.
        final int pt =  tagBg.getPaddingTop();
        final int pl = tagBg.getPaddingLeft();
        final int pb =  tagBg.getPaddingBottom();
        final int pr = tagBg.getPaddingRight();
        tagBg.setBackgroundResource(id);
        tagBg.setPadding(pl, pt, pr, pb);
    }
}
