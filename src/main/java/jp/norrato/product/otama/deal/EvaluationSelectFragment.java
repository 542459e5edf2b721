/*
 * Evaluation picking screen built on ListSelectFragment. newInstance stores the item list, title,
 * preselected items and request id, with hierarchy fixed at 0. onActivityCreated then puts an
 * EvaluationSelectAdapter on the list, so the rows show evaluation images and checks.
 */
package jp.norrato.product.otama.deal;

import android.os.Bundle;

import java.util.ArrayList;

import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectFragment;

public final class EvaluationSelectFragment extends ListSelectFragment {
    @Override
    public String getScreenName()
    {
        return "評価選択画面";
    }
    
    public static EvaluationSelectFragment newInstance(ArrayList<ListSelectModel> itemList, String titleStr, ArrayList<ListSelectModel> selectedList, int requestId) {
        Bundle args = new Bundle();
        args.putSerializable("item_list", itemList);
        args.putInt("hierarchy", 0);
        args.putString("title_str", titleStr);
        args.putSerializable("selected_list", selectedList);
        args.putInt("request_id", requestId);
        EvaluationSelectFragment f = new EvaluationSelectFragment();
        f.setArguments(args);
        return f;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The parent's adapter is replaced here, after super has filled items and selectedModel,
        // so the evaluation cells are used instead.
        adapter = new EvaluationSelectAdapter(getActivity(), items, selectedModel);
        listView.setAdapter(adapter);
    }
    
}
