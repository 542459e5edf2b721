/*
 * Adapts a list of ListSelectModel to a ListView using two row types, chosen by isSelectable:
 * selectable rows drawn by ListSelectCellSelectable and separator rows drawn by
 * ListSelectCellSeparator. Each row gets a background drawable based on its position so the rows
 * read as one grouped block. A selectable row shows its check mark when its getId4List equals that
 * of selectedModel.
 */
package jp.norrato.product.otama.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;

public class ListSelectAdapter extends BaseAdapter {

	public Context context;
	private List<ListSelectModel> models;
	public ListSelectModel selectedModel;
	
	public ListSelectAdapter(Context context, List<ListSelectModel> models, ListSelectModel selectedModel) {
		this.context = context;
		this.models = models;
		this.selectedModel = selectedModel;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// Any failure, including a null list, leaves the count at 0.
		try { count = models.size(); } catch (Throwable e) {}
		return count;
	}
	
	public final ListSelectModel getModel(int position) {
		ListSelectModel model = null;
		// A null list or an out-of-range position gives null instead of an exception.
		try { model = models.get(position); } catch (Throwable e) {}
		return model;
	}
	
	@Override
	public Object getItem(int position) {
		return getModel(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Stays -1 when the lookup fails.
		long itemId = -1;
		try {
			itemId = models.get(position).getId4List();
		} catch (Exception e) {
			// do nothing
		}
		return itemId;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is a selectable row and type 1 a separator; these two values match
		// getViewTypeCount and the casts in getView.
		return getModel(position).isSelectable() ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first row gets the top shape, the last gets the bottom shape, and all others get the
		// middle shape. With 3 rows, positions 0, 1 and 2 get top, middle and bottom. With 1 row,
		// position 0 first gets top and is then overridden to single.
		int nBackgorundResourceId = R.drawable.rect_cell_bg_middle;
		if (position == 0) {
			nBackgorundResourceId = R.drawable.rect_cell_bg_top;
		}
		else if (position == getCount() - 1) {
			nBackgorundResourceId = R.drawable.rect_cell_bg_bottom;
		}
		if (getCount() == 1) {
			nBackgorundResourceId = R.drawable.rect_cell_bg_single;
		}
		
		View cell;
		
		// ListView recycles views per view type, so a non-null convertView here is always of the
		// cast class.
		if (getItemViewType(position) == 0) {
			ListSelectCellSelectable cellSelectable;
			if (convertView == null) {
				cellSelectable = new ListSelectCellSelectable(context);
			}
			else {
				cellSelectable = (ListSelectCellSelectable) convertView;
			}
			cell = cellSelectable;
			
			cellSelectable.bind(getModel(position), nBackgorundResourceId);
			
			if(selectedModel != null){
				long modelId = selectedModel.getId4List();
				
				// Rows are matched by id rather than by object identity, so an equal model from
				// another list still shows as checked.
				if(modelId == getItemId(position)){
					cellSelectable.setChecked(true);
			}else{
					cellSelectable.setChecked(false);
				}
			}else{
				// The check mark is cleared explicitly because a recycled cell may still show it
				// from a previous row.
				cellSelectable.setChecked(false);
			}
			
		}
		else {
			ListSelectCellSeparator cellSeparator;
			if (convertView == null) {
				cellSeparator = new ListSelectCellSeparator(context);
			}
			else {
				cellSeparator = (ListSelectCellSeparator) convertView;
			}
			cell = cellSeparator;
			
			ListSelectModel model = getModel(position);
			// Separators set their text and background directly through the cell's package-private
			// fields.
			cellSeparator.text.setText(model.getDisplayString(cellSeparator.getContext()));
			cellSeparator.layout.setBackgroundResource(nBackgorundResourceId);
		}

		return cell;
	}
}
