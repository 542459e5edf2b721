/*
 * Backs the offer list with a filtered view of a campaign list. filteredCampaigns starts empty, so
 * nothing is shown until applyFilter fills it for a RewardCategory. applyFilter also toggles the
 * owner fragment's empty-state view. Lookups past the end of the filtered list return a null
 * campaign rather than throwing.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.api.model.Campaign;

public final class OfferListAdapter extends BaseAdapter {

	final OfferListFragment owner;
	protected Context context;
	/**
	 * OfferListFragment.applyCategoryFilter replaces this list directly on each reload before
	 * calling applyFilter.
	 */
	List<Campaign> campaigns;
	List<Campaign> filteredCampaigns;

	@Override
	public Object getItem( int position ) {
		return getCampaign(position);
	}

	public OfferListAdapter( OfferListFragment owner, Context context, List<Campaign> campaigns ) {

		this.owner = owner;
		this.context = context;
		this.campaigns = campaigns;
		filteredCampaigns = new ArrayList<>();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		// Cells are recycled; a new OfferListCell is created only when there is no view to reuse.
		if ( convertView == null )
		{
			convertView = new OfferListCell(context);
		}
		((OfferListCell)convertView).setCampaign( getCampaign(position) );

		return convertView;
	}

	@Override
	public long getItemId( int position ) {

		// Stays -1 when the position has no campaign: getCampaign returns null, the getID call
		// throws, and the exception is caught.
		long id = -1;
		try {
			id = getCampaign(position).getID();
		} catch (Exception e) {
		}
		return id;
	}

	@Override
	public int getCount() {
		return filteredCampaigns == null || filteredCampaigns.isEmpty() ? 0 : filteredCampaigns.size();
	}

	public Campaign getCampaign( int position ) {
		Campaign campaign = null;
		try {
			// Any out-of-range position is caught and yields null.
			campaign = filteredCampaigns.get( position );
		} catch (Throwable e) {
		}
		return campaign;
	}

	void applyFilter( RewardCategory category ) {

		// The filtered list is cleared and rebuilt from campaigns on every call. EASY keeps APP_DL
		// campaigns or those with attribute 7, FREE_REGISTER needs both MEMBER_REGISTER and
		// attribute 2, and OVER_300PT keeps a minimum point of 300 or more (300 passes, 299 does
		// not).
		filteredCampaigns.clear();
		if( category.equals( RewardCategory.ALL ) ) {

			filteredCampaigns.addAll( campaigns );
		}else if( category == RewardCategory.EASY ) {

			for( Campaign campaign : campaigns ) {

				if( Campaign.Category.APP_DL.equals( campaign.getCategory() ) ||
						campaign.getAttributeAt( 7 ) ) {

					filteredCampaigns.add( campaign );
				}
			}
		}else if( category == RewardCategory.FREE_REGISTER ) {

			for( Campaign campaign : campaigns ) {

				if( Campaign.Category.MEMBER_REGISTER.equals( campaign.getCategory() ) &&
						campaign.getAttributeAt( 2 ) ) {

					filteredCampaigns.add( campaign );
				}
			}
		}else if( category == RewardCategory.OVER_300PT ) {

			for( Campaign campaign : campaigns ) {

				if( campaign.getPointMin() >= 300 ) {

					filteredCampaigns.add(campaign);
				}
			}
		}

		// The empty-state view shows only when no campaign matched; otherwise it is INVISIBLE.
		owner.noListView.setVisibility( filteredCampaigns.size() == 0? View.VISIBLE : View.INVISIBLE );
	}
}
