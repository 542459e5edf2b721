/*
 * Builds a row of equal-width tabs and reports the id of a tapped tab to an IntCallback. The view
 * inflates its own layout and binds mLayout. Callers then call setTabCount before addTab for each
 * tab. The first tab added after setTabCount starts highlighted. A tap reports the tab's id and
 * recolors every tracked tab, so only those with that id are yellow. setTabCount resets only the
 * counter and the weight sum, so views added earlier stay in mLayout and in tabViews.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

/**
 * リストタブViewクラス
 */
public class ListTabView extends LinearLayout {
    IntCallback tabSelectedListener;
    @InjectView(R.id.list_tab_view_layout)
    LinearLayout mLayout; /// タブを追加していくLinearLayout

    /**
     * コンストラクタ
     * @param context   コンテキスト
     */
    public ListTabView(Context context) {
        super(context);
        init();
    }

    /**
     * コンストラクタ
     * @param context   コンテキスト
     * @param attrs     属性セット
     */
    public ListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * コンストラクタ
     * @param context   コンテキスト
     * @param attrs     属性セット
     * @param defStyle  定義スタイル
     */
    public ListTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初期化処理
     */
    private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.list_tab_view, this);
        // Binding must follow inflation, because mLayout only exists after the layout has been
        // inflated into this view.
        ButterKnife.inject(this);
    }

    public void setListener(final IntCallback listener) {
        this.tabSelectedListener = listener;
    }

    // ------------------------------------------------------------------------- タブ作成
    /// タブViewリスト（背景色を変えるのに使う）
    List<TextView> tabViews = new ArrayList<>();
    /// タブ数をカウント
    private int tabCount = 0;

    /**
     * タブ数を設定する
     * @param count タブ数
     */
    public void setTabCount(int count) {
        tabCount = 0;
        // Each tab has weight 1, so with a count of 3 each tab takes a third of the width. If
        // fewer tabs are added, the rest of the row stays empty.
        mLayout.setWeightSum(count);
    }

    /**
     * タブを追加する
     * @param title タイトル
     * @param id    ボタンID
     */
    public final void addTab(String title,final int id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT,1.0f);

        // The cell is inflated without a parent, so its weighted layout params are set by hand on
        // the next lines.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_tab_view_cell, null);
        convertView.setLayoutParams(params);
        convertView.setId(id);

        TextView textView = (TextView) convertView.findViewById(R.id.list_tab_view_cell_text);
        // The cell and its text view get the same id. The click listener is on the cell and
        // compares the cell's id with each text view's id, so the two ids must match.
        textView.setId(id);

        tabViews.add(textView);

        View view = convertView.findViewById(R.id.list_tab_view_cell_line);
        textView.setText(title);

        // 選択枠セット
        if (tabCount == 0) {
            // Only the first tab after setTabCount hides its line view and starts yellow. Later
            // tabs start white.
            view.setVisibility(View.GONE);
            textView.setBackgroundColor(getResources().getColor(R.color.otama_color_beta_yellow_v2));
        } else
            textView.setBackgroundColor(getResources().getColor(R.color.otama_color_white_v2));
        tabCount += 1;

        /// リストタブ　追加
        mLayout.addView(convertView);

        /// リストタブ　クリックリスナー
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Recoloring happens only when a listener is set, so without one a tap changes
                // nothing.
                if(tabSelectedListener != null) {
                    tabSelectedListener.onIndexChanged(v.getId());

                    // アクティブタブセット
                    for (int i = 0; i < tabViews.size(); i += 1) {
                        TextView view = tabViews.get(i);
                        // Tabs are matched by id, so tabs added with the same id are all
                        // highlighted together.
                        if (view.getId() == v.getId()) view.setBackgroundColor(getResources().getColor(R.color.otama_color_beta_yellow_v2));
                        else view.setBackgroundColor(getResources().getColor(R.color.otama_color_white_v2));
                    }
                }
            }
        });
    }
}
