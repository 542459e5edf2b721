/*
 * Makes the left image visible and fills it from the bound item's EstimateValue image resource.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.view.View;

import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.select.ListSelectCellSelectable;

public final class EvaluationSelectCell extends ListSelectCellSelectable {

    public EvaluationSelectCell(Context context) {
        super(context);
    }
    
    @Override
    public void init()
    {
        super.init();
        leftImage.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void bind(ListSelectModel item, int backgroudResId) {
        super.bind(item, backgroudResId);
        
        // Every model bound here must be an OtamaEnum.EstimateValue, or this cast throws
        // ClassCastException.
        int resId = ((OtamaEnum.EstimateValue) item).getImageResId();
        leftImage.setImageResource(resId);
    }
    
}
