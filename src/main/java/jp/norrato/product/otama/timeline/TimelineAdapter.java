/*
 * Groups a flat item list into rows of several items each for a list view. getCount divides the
 * item count by the per-row size, getRowItems slices out the matching sublist, and getView fills
 * each slot of a recycled cell with one item's name, price, postage, discount, sold-out and watch
 * state and thumbnail, hiding slots that have no item. The row size is read from a temporary cell
 * built at construction, so the adapter always matches the slots a cell provides.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;

/**
 * Adapter processing Timeline
 */
public final class TimelineAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Item List
	 */
	List<Item> items;

	
	/**
	 * Items per row; the initial value of 2 is replaced in the constructor by the cell's own slot
	 * count.
	 */
	private int rowSize;
	private ItemActionListener listener;
	
	public TimelineAdapter(Context context, List<Item> items, ItemActionListener listener) {
		super();
		this.rowSize = 2;
		
		this.context = context;
		this.items = items;			
		this.listener = listener;
		this.rowSize = new TimelineCell(this.context).getRowSize();
	}
	
	@Override
	public Object getItem(int location) {
		// Returns the whole row as a List of items rather than a single Item, so callers must cast
		// accordingly.
		return getRowItems(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimelineCell cell = (TimelineCell) convertView;
		
		if (null == cell) {
			cell = new TimelineCell(context);
		}
		
		List<Item> rowItems = getRowItems(position);
		ItemActionListener listener = this.listener;
		
		// Iterates over the cell's slots, not the row's items: on a final row holding 1 item with
		// 2 slots, slot 1 is made INVISIBLE, which keeps its space so the row width stays the
		// same.
		for (int i = 0; i < cell.cellItems.size(); i++) {
			if (i < rowItems.size()) {
				Item item = rowItems.get(i);
				cell.cellItems.get(i).setVisibility(View.VISIBLE);
				TimelineCellItemView itemView = cell.cellItems.get(i);
				itemView.listener = listener;
				itemView.item = item;
				itemView.name.setText(item.getName());
				String priceStr = item.getPriceStr("%,3d");
				if (item.getDeliveryCostType() == OtamaEnum.DeliveryCostType.COST_TYPE_SELLER) {
					itemView.postageIcon.setImageResource(R.drawable.itemlist_postage_included);
				} else {
					itemView.postageIcon.setImageResource(R.drawable.itemlist_postage_extra);
				}
				boolean soldOut = item.isSoldOut();
				itemView.price.setText(priceStr);
				if (item.isCanDiscount()) {
					itemView.discountIcon.setVisibility(View.GONE);
				} else {
					itemView.discountIcon.setVisibility(View.VISIBLE);
				}
				itemView.soldOutIcon.setVisibility(soldOut ? View.VISIBLE : View.GONE);
				if (item.isWatching()) {
					itemView.favoriteButton.setImageResource(R.drawable.itemlist_favorite_on);
				} else {
					itemView.favoriteButton.setImageResource(R.drawable.itemlist_favorite_off);
				}
				// cancel the image load left over from the recycled view
				if (itemView.imageRequest != null) {
					itemView.imageRequest.cancelRequest();
				}
				String thumbnailImageUrl = item.getThumbnailImageUrl();
				itemView.image.setTag(thumbnailImageUrl);
				itemView.imageRequest = OtamaApplication.loadImage(thumbnailImageUrl, itemView.image,
						R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
			} else {
				cell.cellItems.get(i).setVisibility(View.INVISIBLE);
			}
		}

		return cell;
	}

	@Override
	public int getCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		}
		
		// Rounds up so a partial last row still counts: 5 items at 2 per row gives ceil(2.5) = 3
		// rows.
		int count = (int) Math.ceil((float) items.size() / (float) rowSize);
		return count;
	}
	
	/**
	 * Collects items from index row*rowSize up to the next row's start, clipped at the list end;
	 * row 2 with size 2 takes indices 4 and 5 when present. Any exception, such as from a null
	 * items list, yields null instead of a list.
	 */
	private List<Item> getRowItems(int row) {
		List<Item> rowItems = null;
		
		try {
			rowItems = new ArrayList<Item>();
			
			int offset = row * rowSize;
			for (int i = offset; i < (offset + rowSize) && i < items.size(); i++) {
				rowItems.add(items.get(i));
			}
		} catch (Throwable ignore) {
			rowItems = null;
		}
		
		return rowItems;
	}
}
