/*
 * Shows the detail screen for one campaign, which it receives as a serializable argument under
 * "bundle_campaign". onCreate reads the campaign, and onCreateContentView fills the header, labels
 * and texts from it. The first offer's scheme picks which of the two bottom bars is shown.
 * onResume enables either the download or the launch button and closes the screen after an offer
 * was opened. Clicks open an offer URL directly, or for TalteRel campaigns go through a stock
 * check in onAction first.
 */
package jp.norrato.product.otama.reward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Campaign;
import jp.norrato.product.otama.api.model.Offer;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.PointView;

/**
 * 案件詳細画面.
 *
 */
@SuppressWarnings("deprecation")
public final class OfferDetailFragment extends BaseOtamaFragment {

	@Override
	public String getScreenName() {
		return "案件詳細画面";
	}

	Campaign campaign;

	private TextView period;
	private TextView price;
	private TextView name;
	private TextView conditionTitle;
	private TextView conditionDescription;
	private TextView serviceDescription;
	private MyButton pointGetButton;
	private PointView point;
	private ImageView icon;
	private ImageView label;

	private View freeLabel;
	private View favorLabel;
	private View largeQuantityLabel;

	private View bottomBarNormal;
	private View bottomBarForScheme;
	private MyButton appliDownloadButton;
	private MyButton appliLaunchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle args = getArguments();
		// campaign must be non-null from here on, because onCreateContentView, onResume and
		// onClick all dereference it without a check.
		campaign = (Campaign) args.getSerializable( "bundle_campaign" );

		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate( R.layout.offer_detail_fragment, container, false );
		navigationBar.setTitleText( R.string.reward_detail_title );
		showBackNavigation();
		navigationBar.setRightButtonEnabled( true );
		navigationBar.setRightButtonVisible( View.VISIBLE );
		navigationBar.setRightButtonStyle( R.drawable.icon_pointget_help, DensityUtil.dpToPx(40), 0 );

		label = (ImageView)view.findViewById( R.id.offer_detail_fragment_label );
		icon = (ImageView)view.findViewById( R.id.offer_detail_fragment_icon );
		name = (TextView)view.findViewById( R.id.offer_detail_fragment_name );
		point = (PointView)view.findViewById( R.id.offer_detail_fragment_point );
		price = (TextView)view.findViewById( R.id.offer_detail_fragment_price_top );
		bottomBarNormal = view.findViewById( R.id.offer_detail_fragment_bottom_bar_normal );
		pointGetButton = (MyButton)findAndBindClick( view, R.id.offer_detail_fragment_point_get_button );
		bottomBarForScheme = view.findViewById( R.id.offer_detail_fragment_bottom_bar_for_scheme );

		appliDownloadButton = (MyButton)findAndBindClick( view, R.id.offer_detail_fragment_appli_dl_button );
		appliLaunchButton = (MyButton)findAndBindClick( view, R.id.offer_detail_fragment_appli_launch_button );
		period = (TextView)view.findViewById( R.id.offer_detail_fragment_period );
		conditionTitle = (TextView)view.findViewById( R.id.offer_detail_fragment_condition_title );
		conditionDescription = (TextView)view.findViewById( R.id.offer_detail_fragment_condition_description );
		serviceDescription = (TextView)view.findViewById( R.id.offer_detail_fragment_service_description );

		favorLabel = view.findViewById( R.id.offer_detail_fragment_label_favor );
		freeLabel = view.findViewById( R.id.offer_detail_fragment_label_free );
		largeQuantityLabel = view.findViewById( R.id.offer_detail_fragment_label_large_quantity );

		// Each badge is shown only when the campaign's attribute flag at that index is set; GONE
		// also removes its space from the layout.
		favorLabel.setVisibility( campaign.getAttributeAt( 5 )?View.VISIBLE:View.GONE );
		freeLabel.setVisibility( campaign.getAttributeAt( 2 )?View.VISIBLE:View.GONE );
		largeQuantityLabel.setVisibility( campaign.getAttributeAt( 4 )?View.VISIBLE:View.GONE );

		// The label starts INVISIBLE, keeping its space, and the first matching branch wins:
		// attribute 1 beats attribute 13, which beats the tutorial flag.
		label.setVisibility( View.INVISIBLE );
		if( campaign.getAttributeAt( 1 ) ) {
			label.setVisibility( View.VISIBLE );
			label.setImageResource( R.drawable.pointget_questlabel_new );
		}else if( campaign.getAttributeAt( 13 ) ) {
			label.setVisibility( View.VISIBLE );
			label.setImageResource( R.drawable.pointget_questlabel_suggest );
		}else if( campaign.isTutorial() ) {
			label.setVisibility( View.VISIBLE );
			label.setImageResource( R.drawable.pointget_questlabel_tutorial );
		}

		OtamaApplication.loadImage( campaign.getIcon(), icon, R.drawable.user_default_icon, R.drawable.user_default_icon );
		name.setText( campaign.getName() );
		point.setPoint( campaign.getPointMin(), campaign.isMultiCourse() );
		price.setText( campaign.getPriceStringDetail(getActivity()) );
		period.setText( campaign.getPeriod() );
		conditionTitle.setText( campaign.getRequisiteName() );
		conditionDescription.setText( campaign.getRemark() );
		serviceDescription.setText( campaign.getDetail() );

		// With a null or empty offer list neither bar's visibility is touched, so both keep
		// whatever the layout file declares.
		List<Offer> offers = campaign.getOfferList();
		if( offers != null && offers.size() > 0 ) {
			// Only the first offer's scheme decides the bar; a non-empty scheme selects the
			// download/launch bar instead of the point-get button.
			String scheme = offers.get( 0 ).getScheme();
			if( scheme != null && !scheme.isEmpty() ) {
				bottomBarForScheme.setVisibility( View.VISIBLE );
				bottomBarNormal.setVisibility( View.GONE );
			}else {
				bottomBarForScheme.setVisibility( View.GONE );
				bottomBarNormal.setVisibility( View.VISIBLE );
			}
		}
		return view;
	}

	/**
	 * Set whenever the user is sent to an offer, and read by onResume on return to close this
	 * screen.
	 */
	boolean offerClicked = false;

	/**
	 * Index picked in the course popup; for a single-offer campaign it stays 0, so onAction then
	 * opens offer 0.
	 */
	private int selectedOfferIndex = 0;

	@Override
	public void onResume() {
		// Checked again on every resume, so the buttons reflect whether the scheme can be handled
		// right now: if it can, only launch is enabled; if not, only download.
		List<Offer> offers = campaign.getOfferList();
		if( offers != null && offers.size() > 0 ) {
			String scheme = offers.get( 0 ).getScheme();
			if( scheme != null && !scheme.isEmpty() ) {
				boolean b = AppUtils.canHandleUrl( getActivity(), scheme );
				appliDownloadButton.setEnabled( !b );
				appliLaunchButton.setEnabled( b );
			}
		}
		// Back from an opened offer: notify listeners and close this screen.
		if( offerClicked ) {
			// OfferListFragment.onEvent answers this event by refetching the balance with refresh
			// set, which can reload its offer list.
			EventBus.post( AppEvent.OFFER_DIGESTED );
			popFragment();
		}
		super.onResume();
	}

	@Override
	public void reload() {
		// Reloading this screen means leaving it rather than refetching the campaign.
		popFragment();
	}

	@Override
	public void scrollToTop() {
		// Opens the reward help page in a web view instead of scrolling.
		String title = getString(R.string.reward_help_title);
		String url = getUrlString(R.string.url_reward_help);
		openWebPage(title, url, EntryPoint.FROM_OTHER);
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.offer_detail_fragment_point_get_button ) {
			List<Offer> offers = campaign.getOfferList();
			// Exactly one offer opens at once; any other count, including an empty list, shows the
			// course-selection popup.
			if( offers.size() == 1 ) {
				offerClicked = true;
				Offer offer = offers.get( 0 );
				// TalteRel campaigns check stock first in onAction instead of opening the offer URL
				// directly.
				if( !Campaign.AdNetwork.TalteRel.equals( campaign.getAdNetwork() ) ) {
					openUrl(offer.getUrl());
				}else {
					onAction();
				}
			}else {
				OfferDetailCurseSelectView curseSelectView = new OfferDetailCurseSelectView( getActivity() );
				curseSelectView.setOfferList( offers );
				curseSelectView.setListener( new OfferSelectListener() {
					@Override
					public void onOfferSelected(int index) {
						// Records the chosen index so that onAction's success path opens this same
						// offer.
						offerClicked = true;
						Offer offer = campaign.getOfferList().get( index );
						selectedOfferIndex = index;
						if( !Campaign.AdNetwork.TalteRel.equals( campaign.getAdNetwork() ) ) {
							openUrl(offer.getUrl());
						}else {
							onAction();
						}
					}
				} );
				TransparentPopupWindow popupWindow = new TransparentPopupWindow( getActivity(), curseSelectView, R.drawable.bg_square_translucent_dark_black );
				popupWindow.setOutsideTouchable(true);
				// The negative y offset places the popup's top at the navigation bar's top, so it
				// covers the bar.
				popupWindow.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
			}
		}else {
			// The download button does not set offerClicked, so returning from it keeps this
			// screen; the launch button does, so returning closes it.
			if( v.getId() == R.id.offer_detail_fragment_appli_dl_button ) {
				openUrl(campaign.getOfferList().get(0).getUrl());
			}else if( v.getId() == R.id.offer_detail_fragment_appli_launch_button ) {
				offerClicked = true;
				openUrl(campaign.getOfferList().get(0).getLaunchUrl());
			}

			// Only the download, launch and other clicks reach the base handler; the point-get
			// branch does not call it.
			super.onClick(v);
		}
	}

	/**
	 * Refreshes deals, then asks OfferFetcher whether the campaign still has stock. The callback
	 * always calls refreshHeader, then stops on an error or when the fragment is detached. With
	 * stock, it opens the selected offer's URL through a plain ACTION_VIEW intent, bypassing
	 * openUrl and its failure toast; without stock, it shows an out-of-stock alert.
	 */
	private void onAction() {

		refreshDeals();
		OfferFetcher
		.getInstance()
		.fetchOfferInDetail( campaign, getActivity(), new OfferResultCallback() {

			@Override
			public void onResult(boolean hasOffer, Throwable error) {

				refreshHeader();
				if( error != null || getActivity() == null || getView() == null ) return;
				if( hasOffer ) {

					String url = campaign.getOfferList().get(selectedOfferIndex).getUrl();
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
					startActivity(intent);
				}else {

					showAlert( null, getString(R.string.talterel_not_has_stock), null );
				}
			}
		} );
	}

	/**
	 * AppInfo.openBrowser reports failure by returning false, which turns into a toast here.
	 */
	private void openUrl( String url ) {

		if( ! AppInfo.openBrowser( getActivity(), url ) ) {

			showToast( "ブラウザの起動に失敗しました。" );
		}
	}
}
