/*
 * Builds EvaluationSelectCell rows for an evaluation list, giving each row a top, middle, bottom
 * or single background by position and ticking the row whose id matches the selected model.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectAdapter;

/**
 * 評価選択画面の ListAdapter 。
 * 選択済みの項目は このクラスで処理。
 */
public final class EvaluationSelectAdapter extends ListSelectAdapter {

    public EvaluationSelectAdapter(Context context, List<ListSelectModel> itemList, ListSelectModel selected) {
        super(context, itemList, selected);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationSelectCell cell;
        if (convertView != null) {
            cell = (EvaluationSelectCell) convertView;
        } else {
            cell = new EvaluationSelectCell(context);
        }
        
        int resId = R.drawable.rect_cell_bg_middle;
        if (position == 0) {
            resId = R.drawable.rect_cell_bg_top;
        } else if (position == getCount() - 1) {
            resId = R.drawable.rect_cell_bg_bottom;
        }
        // This check runs last so that a one-row list gets the single background, not the top one
        // that position 0 set first.
        if (getCount() == 1) {
            resId = R.drawable.rect_cell_bg_single;
        }
        
        cell.bind(getModel(position), resId);
        
        // Every row is set explicitly to checked or unchecked because a reused cell may still
        // carry the tick from an earlier position.
        if (selectedModel != null) {
            if (selectedModel.getId4List() == this.getItemId(position)) {
                cell.setChecked(true);
            } else {
                cell.setChecked(false);
            }
        } else {
            cell.setChecked(false);
        }
        
        return cell;
    }
    
}
