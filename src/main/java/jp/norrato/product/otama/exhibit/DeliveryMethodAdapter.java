/*
 * Renders delivery-method choices as selectable list cells. Each cell gets a text label from its
 * model, an arrow when the model has child entries, a background chosen by its place in the list,
 * and a check mark when its id matches the selected model.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectAdapter;
import jp.norrato.product.otama.select.ListSelectCellSelectable;

public final class DeliveryMethodAdapter extends ListSelectAdapter {

    private boolean canDeliveryCostBuyer;

	public DeliveryMethodAdapter(final Context context,
                                 final List<ListSelectModel> array,
                                 final ListSelectModel selected,
                                 final boolean canDeliveryCostBuyer) {
		super(context, array, selected);
        this.canDeliveryCostBuyer = canDeliveryCostBuyer;
	}

	/**
	 * Picks the background by position. With three rows, row 0 gets top, row 1 middle and row 2
	 * bottom. The single-row check runs last, so it overrides the top case when the count is 1.
	 */
	private int getBg(int pos) {
		int r = R.drawable.rect_cell_bg_middle;
		if (pos == 0) {
			r = R.drawable.rect_cell_bg_top;
		} else if (pos == getCount() - 1) {
			r = R.drawable.rect_cell_bg_bottom;
		}
		if (getCount() == 1) {
			r = R.drawable.rect_cell_bg_single;
		}
		return r;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be ListSelectCellSelectable; a view of another type here would throw
        // ClassCastException.
        ListSelectCellSelectable view = (convertView != null)
                ? (ListSelectCellSelectable) convertView
                : new ListSelectCellSelectable(context);

		int bgId = getBg(position);
		ListSelectModel model = getModel(position);
        String displayString = model.getDisplayString(view.getContext());
		view.text.setText(displayString);
		view.arrowImage.setVisibility(model.hasChildren4List() ? View.VISIBLE : View.INVISIBLE);
		view.layout.setBackgroundResource(bgId);

        // With no selection every row is unchecked; recycled views must be reset either way.
        if (selectedModel != null) {
            boolean result = selectedModel.getId4List() == getItemId(position);
            view.setChecked(result);
        } else {
            view.setChecked(false);
        }

		return view;
	}
}
