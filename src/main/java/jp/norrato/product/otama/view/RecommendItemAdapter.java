/*
 * Adapter that shows one thumbnail cell for each item in an OtamaList. A tap on a cell's image is
 * passed as that item's id to the listener of the owning RecommendItemListView. Cells are
 * recycled, so each bind first cancels the holder's earlier image request and then starts a new
 * load through OtamaApplication.loadImage, with a small loading picture as the placeholder.
 */
package jp.norrato.product.otama.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaList;

final class RecommendItemAdapter extends RecyclerView.Adapter {
	final RecommendItemListView listView;
    OtamaList<Item> items;
    
    public RecommendItemAdapter(RecommendItemListView listView, OtamaList items) {
		super();
		
		this.listView = listView;
		this.items = items;
	}

	@Override
	public final int getItemCount() {
		// A null list shows as empty instead of throwing.
		return (this.items == null) ? 0 : this.items.size();
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		View view = inflater.inflate(R.layout.recommend_item_cell, parent, false);
		RecommendItemViewHolder holder = new RecommendItemViewHolder(this, view);
		
		return holder;
	}

	@Override
	public final void onBindViewHolder(ViewHolder holder, final int position) {
        RecommendItemViewHolder viewHolder = (RecommendItemViewHolder)holder;
        
        // A reused holder may still hold the request for the item it showed before; cancelling it
        // keeps an old image from landing in this cell.
        if (viewHolder.imageRequest != null) {
        	// キャンセルさせておく 
        	viewHolder.imageRequest.cancelRequest();
        }
        
        // The handler keeps the position it had at bind time and reads listView.listener on each
        // tap, so the listener may be set after binding; taps with no listener are ignored.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.listener != null) {
					listView.listener.onIdSelected(items.get(position).getItemId());
				}
			}
		});
		
        String imageUrl = items.get(position).getThumbnailImageUrl();
        viewHolder.imageView.setTag(imageUrl);
        // The same small loading picture is passed for both drawable arguments, and the returned
        // request is kept so the next bind can cancel it.
        viewHolder.imageRequest = OtamaApplication.loadImage(imageUrl, viewHolder.imageView, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
    }
	
	@Override
	public final long getItemId(int position) {
		// Returns -1 when there is no list; otherwise it returns the item's own id, not its
		// position.
		return (this.items == null) ? -1 : this.items.get(position).getItemId();
	}
}
