/*
 * Builds one alarm row from the search_param_cell layout and fills it from a SearchParamStore.
 * Each optional search field has its own group, which is shown with its value or hidden when the
 * field is not set. The row works as a Checkable by passing check state to its edit checkbox, so a
 * ListView in multiple-choice mode can mark it. The adapter supplies the click listeners once and
 * updates the position tag and content on every bind.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSaleStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.SearchItemQuality;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.SearchParamStore.SearchParam;
import jp.norrato.product.otama.view.MyImageButton2;

/**
 * アラーム登録項目を描画するセルView
 */
public class SearchParamCell extends LinearLayout implements Checkable {

    /** アラームのON/OFFをするボタン */
    private MyImageButton2 alarmButton;

    /** テキスト表示部分エリア */
    private View textArea;

    /** キーワード登録部分 */
    private View keywordGroup;
    /** 除外キーワード登録部分 */
    private View ignoreKeywordGroup;
    /** カテゴリー登録部分 */
    private View categoryGroup;
    /** タグ登録部分 */
    private View tagGroup;
    /** 価格登録部分 */
    private View priceGroup;
    /** 商品の状態選択 */
    private View conditionGroup;
    /** 配送料の負担選択 */
    private View deliveryCostGroup;
    /** 取引状況選択 */
    private View targetStatusGroup;

    /** 登録キーワード表示用 */
    private TextView savedKeyword;
    /** 除外登録キーワード表示用 */
    private TextView savedIgnoreKeyword;
    /** 登録したカテゴリの表示用 */
    private TextView savedCategory;
    /** 登録したタグ表示用 */
    private TextView savedTag;
    /** 登録した価格表示用 */
    private TextView savedPrice;
    /** 登録した商品の状態 */
    private TextView savedCondition;
    /** 登録した配送料負担を表示用 */
    private TextView savedDeliveryCost;
    /** 登録された取引状況表示用 */
    private TextView savedTargetStatus;

    /** 選択して削除用チェックボックス */
    private CheckBox alarmEditCheck;

    /**
     * 通常の右矢印
     */
    private View rightIcon;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SearchParamCell(final Context context) {
        super(context);
        initViews();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyle defaultスタイル
     */
    public SearchParamCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 部品の初期化
     */
    private void initViews() {
        // The layout is inflated with this view as its parent, so its views become children of
        // this row and can be found with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.search_param_cell, this);

        alarmButton = (MyImageButton2) findViewById(R.id.alarm_button);
        textArea = findViewById(R.id.text_area);

        keywordGroup = findViewById(R.id.keyword_group);
        ignoreKeywordGroup = findViewById(R.id.ignore_keyword_group);
        categoryGroup = findViewById(R.id.category_group);
        tagGroup = findViewById(R.id.tag_group);
        priceGroup = findViewById(R.id.price_group);
        conditionGroup = findViewById(R.id.condition_group);
        deliveryCostGroup = findViewById(R.id.delivery_cost_group);
        targetStatusGroup = findViewById(R.id.target_status_group);

        savedKeyword = (TextView) findViewById(R.id.saved_keyword);
        savedIgnoreKeyword = (TextView) findViewById(R.id.saved_ignore_keyword);
        savedCategory = (TextView) findViewById(R.id.saved_category);
        savedTag = (TextView) findViewById(R.id.saved_tag);
        savedPrice = (TextView) findViewById(R.id.saved_price);
        savedCondition = (TextView) findViewById(R.id.saved_condition);
        savedDeliveryCost = (TextView) findViewById(R.id.saved_delivery_cost);
        savedTargetStatus = (TextView) findViewById(R.id.saved_target_status);

        alarmEditCheck = (CheckBox) findViewById(R.id.alarm_edit_check);
        rightIcon = findViewById(R.id.right_icon);
    }

    /**
     * クリックリスナーの取付
     * @param clickListener
     */
    public void setClickListener(final OnClickListener clickListener) {
        // Both the text area and the alarm button send their clicks to the same listener. The
        // listener tells them apart by view id.
        textArea.setOnClickListener(clickListener);
        alarmButton.setOnClickListener(clickListener);
    }

    /**
     * ロングクリックリスナーの取付
     * @param clickListener
     */
    public void setLongClickListener(final OnLongClickListener clickListener) {
        textArea.setOnLongClickListener(clickListener);
        alarmButton.setOnLongClickListener(clickListener);
    }

    /**
     * タグ値を付加する
     * @param position ポジション
     */
    public void setPosition(final int position) {
        // The adapter reads these tags back as Integer to find which row was tapped, so they must
        // be updated every time the row is rebound.
        textArea.setTag(Integer.valueOf(position));
        alarmButton.setTag(Integer.valueOf(position));
    }

    @Override
    public boolean isChecked() {
        // Checkable is implemented through the checkbox, so the ListView's checked state and the
        // visible check stay the same.
        return alarmEditCheck.isChecked();
    }

    @Override
    public void setChecked(final boolean checked) {
        alarmEditCheck.setChecked(checked);
    }

    @Override
    public void toggle() {
        alarmEditCheck.toggle();
    }

    /**
     * 編集モードを切り替える
     * @param editMode trueは編集モード, falseはそれ以外
     */
    public final void setEditMode(final boolean editMode) {
        // In edit mode the alarm button is disabled and not clickable, so a tap on a row can only
        // check or uncheck it.
        if (editMode) {
            alarmEditCheck.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            alarmButton.setEnabled(false);
            alarmButton.setClickable(false);
        } else {
            alarmEditCheck.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
            alarmButton.setEnabled(true);
            alarmButton.setClickable(true);
        }
    }

    /**
     * セルの中身をセットする
     * @param searchParamStore 検索条件を保持した構造体
     */
    public void setSearchParamStore(final SearchParamStore searchParamStore) {

        // アラームの状態に応じた色をセット
        alarmButton.setBackgroundResource(searchParamStore.isAlarmEnable() ? R.drawable.bg_square_solid_yellow : R.drawable.bg_square_solid_button_gray);

        // 中身をセット
        final SearchParam param = searchParamStore.getParam();

        // 登録キーワード表示部分をセットする
        if (param.getAllKeywordStr() != null) {
            // Every field either fills and shows its group or hides it. Because rows are reused, a
            // group that was not hidden would keep the previous row's value.
            savedKeyword.setText(param.getAllKeywordStr());
            keywordGroup.setVisibility(View.VISIBLE);
        } else {
            keywordGroup.setVisibility(View.GONE);
        }

        // 除外登録したキーワードの表示部分をセットする
        if (param.getAllIgnoreKeywordStr() != null) {
            savedIgnoreKeyword.setText(param.getAllIgnoreKeywordStr());
            ignoreKeywordGroup.setVisibility(View.VISIBLE);
        } else {
            ignoreKeywordGroup.setVisibility(View.GONE);
        }

        // 登録カテゴリの階層構造部分をセットする
        final ItemCategory lastCategory = param.getLastCategory();
        if (lastCategory != null) {
            savedCategory.setText(lastCategory.getName());
            categoryGroup.setVisibility(View.VISIBLE);
        } else {
            categoryGroup.setVisibility(View.GONE);
        }

        // 登録したタグの表示部分をセットする
        final String tag = param.getTag();
        if (tag != null) {
            savedTag.setText(tag);
            tagGroup.setVisibility(View.VISIBLE);
        } else {
            tagGroup.setVisibility(View.GONE);
        }

        // 登録した価格の表示部分をセットする
        final long priceMin = param.getPriceMin();
        final long priceMax = param.getPriceMax();
        // A price bound counts as set only when it is from 100 to 100000 inclusive. For example,
        // min 500 and max 3000 show both amounts joined by "～". Min 500 and max 0 show "500" with
        // a trailing "～". Min 0 and max 3000 show "～" before the amount. When neither bound is in
        // range, the price group is hidden.
        if ((priceMin >= 100 && 100000 >= priceMin) || (priceMax >= 100 && 100000 >= priceMax)) {
            String priceText = "";
            if (100 <= priceMin && priceMin <= 100000 && 100 <= priceMax && priceMax <= 100000) {
                priceText = getResources().getString(R.string.payment_yen_format, priceMin) + "～"
                        + getResources().getString(R.string.payment_yen_format, priceMax);
            } else if (100 <= priceMin && priceMin <= 100000) {
                priceText = getResources().getString(R.string.payment_yen_format, priceMin) + "～";
            } else if (100 <= priceMax && priceMax <= 100000) {
                priceText = "～" + getResources().getString(R.string.payment_yen_format, priceMax);
            }

            savedPrice.setText(priceText);
            priceGroup.setVisibility(View.VISIBLE);
        } else {
            priceGroup.setVisibility(View.GONE);
        }

        // 登録した商品の状態の表示部分をセットする
        final SearchItemQuality quality = SearchItemQuality.valueOf(param.getQuality());
        // A null result for the stored quality value hides the condition group.
        if (quality == null) {
            conditionGroup.setVisibility(View.GONE);
        } else {
            conditionGroup.setVisibility(View.VISIBLE);
            savedCondition.setText(quality.getStringId());
        }

        // 登録した配送料の負担表示部分をセットする
        final DeliveryCostType deliveryCostType = param.getDeliveryCostType();
        // Delivery cost type and sale status follow the same rule: a null value hides the group,
        // and any other value shows its string resource.
        if (deliveryCostType == null) {
            deliveryCostGroup.setVisibility(View.GONE);
        } else {
            deliveryCostGroup.setVisibility(View.VISIBLE);
            savedDeliveryCost.setText(deliveryCostType.getStringId());
        }

        // 登録した取引状況表示部分をセットする
        final ItemSaleStatus saleStatus = param.getSaleStatus();
        if (saleStatus == null) {
            targetStatusGroup.setVisibility(View.GONE);
        } else {
            targetStatusGroup.setVisibility(View.VISIBLE);
            savedTargetStatus.setText(saleStatus.getStringId());
        }
    }
}
