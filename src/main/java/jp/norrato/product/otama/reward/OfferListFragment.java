/*
 * Lists reward campaigns under a point-balance header with four category filter buttons.
 * onCreateContentView starts a balance fetch and an offer load. loadOffers stores the campaigns,
 * and applyCategoryFilter pushes them through the adapter filtered by the current category.
 * Tapping a row opens OfferDetailFragment with that campaign. When a detail screen reports
 * OFFER_DIGESTED, the balance is refetched; a higher balance reloads the offers and plays the
 * point animation, using lastGetPoint and totalPoint as shared state.
 */
package jp.norrato.product.otama.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.Callback;
import jp.norrato.android.view.MyButton;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.OfferApi;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Campaign;
import jp.norrato.product.otama.api.model.JobList;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointBalance;
import jp.norrato.product.otama.mypage.sales.PointPassbookFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.view.MyLinearLayout;

public final class OfferListFragment extends BaseOtamaFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Callback {

	@Override
	public String getScreenName() {
		return "オファーリスト";
	}

	TextView pointText;
	PullToRefleshView pullToRefresh;
	private MyButton[] categoryButtons;
	private ListView listView;
	private MyButton goTopButton;
	private View bottomButtonArea;
	private OfferListAdapter adapter;
	private View headerView;

	List<Campaign> campaigns;
	private RewardCategory category = RewardCategory.ALL;

	ImageView pointAnimationView;
	AnimationDrawable pointAnimation;

	/**
	 * Previously stored balance, read in fetchPointBalance; -1 when nothing has been stored yet.
	 */
	long lastGetPoint = 0;
	long totalPoint = 0;
	private MyLinearLayout bannerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AnalyticsUtil.trackChangeRewardCategory( category.name() );
		// The returned instance is unused; the call only obtains the OfferFetcher singleton at
		// creation.
		OfferFetcher.getInstance();

		searchKeyword = null;

		super.onCreate(savedInstanceState);
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// True until a first successful load saves "reward_show_first", so the coach mark appears
		// only once.
		showFirstRun =
				!PreferenceUtils.getBoolean( activity, "reward_show_first" );
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate( R.layout.offerlist_fragment, container, false );
		navigationBar.setTitleText( R.string.reward_offer_list_title );
		showBackNavigation();
		navigationBar.setRightButtonStyle( R.drawable.icon_pointget_help, DensityUtil.dpToPx(40), 0 );
		pointText = (TextView)view.findViewById( R.id.offerlist_fragment_current_point_text );
		listView = (ListView)view.findViewById( R.id.offerlist_fragment_list );
		findAndBindClick(view, R.id.offerlist_fragment_current_point);
		goTopButton = (MyButton)view.findViewById( R.id.offerlist_fragment_go_top_button );
		goTopButton.setOnClickListener( this );
		bottomButtonArea = view.findViewById( R.id.offerlist_bottom_button_area );
		bottomButtonArea.setOnClickListener( this );

		bannerLayout = (MyLinearLayout)view.findViewById( R.id.offerlist_fragment_banner );
		bannerLayout.setResponsive( false );

		pullToRefresh = (PullToRefleshView)view.findViewById( R.id.offerlist_fragment_pull_to_refresh_view );
		pullToRefresh.setListener( this );

		noListView = view.findViewById( R.id.offerlist_no_list_view );

		headerView = LayoutInflater.from( getActivity() ).inflate( R.layout.offerlist_fragment_header_view, null );
		listView.addHeaderView( headerView );
		listView.setOnScrollListener( this );
		listView.setOnItemClickListener(this);

		// The order of the buttons must match the RewardCategory ordinals, because
		// applyCategoryFilter highlights the button whose index equals category.ordinal().
		categoryButtons = new MyButton[4];
		categoryButtons[0] = (MyButton)findAndBindClick( headerView, R.id.pointget_category_banner_all );
		categoryButtons[1] = (MyButton)findAndBindClick( headerView, R.id.pointget_category_banner_easy );
		categoryButtons[2] = (MyButton)findAndBindClick( headerView, R.id.pointget_category_banner_free_registration );
		categoryButtons[3] = (MyButton)findAndBindClick( headerView, R.id.pointget_category_banner_over300 );

		for( MyButton button : categoryButtons ) {
			button.setBackGroundAlpha(50);
		}
		// Placeholder until a balance fetch succeeds.
		pointText.setText("-");

		// refresh is false here, so the balance fetch never reloads the offers; loadOffers is
		// called directly instead.
		fetchPointBalance(false);
		loadOffers();

		pointAnimationView = (ImageView)view.findViewById( R.id.offerlist_fragment_point_get_animation );
		pointAnimation = (AnimationDrawable)pointAnimationView.getDrawable();

		return view;
	}

	private void fetchPointBalance( final boolean refresh ) {

		PointApi.fetchPointBalance( getActivity(), new ResultListener() {

			@Override
			public void onSuccess(Object object) {

				PointBalance balance = (PointBalance)object;
				if( getActivity() == null || getView() == null )
					return;

				totalPoint = balance.getTotal();

				// This compares against lastGetPoint from the previous fetch, since the stored
				// value is reread only below; e.g. previous 100 and now 150 reloads the offers.
				if( refresh && lastGetPoint < totalPoint ) {

					loadOffers();
				}

				SharedPreferences prefs = getActivity().getSharedPreferences( "otama_preference", Context.MODE_PRIVATE );
				// Reads the previous total, then overwrites it with the current one, so the next
				// fetch compares against this balance.
				lastGetPoint = Long.valueOf( prefs.getLong( "last_get_point", -1 ) );
				PreferenceUtils.saveLong( getActivity(), "last_get_point", totalPoint );

				// The animation plays only when the balance grew and an earlier value existed. For
				// example, stored 100 and now 150 starts the animation after 1000 ms and shows 150
				// at 2300 ms; a first run (-1) or no growth updates the text at once.
				if( totalPoint > lastGetPoint && lastGetPoint >= 0 ) {

					// アニメーション開始.
					pointAnimation.stop();

					new Handler()
					.postDelayed( new Runnable() {

						@Override
						public void run() {
							// Each delayed task checks again that the fragment still has its
							// activity and view before touching them.
							if( getActivity() == null || getView() == null )
								return;

							pointAnimationView.setVisibility( View.VISIBLE );
							pointAnimation.start();
						}
					}, 1000 );

					new Handler()
					.postDelayed( new Runnable() {
						@Override
						public void run() {
							if( getActivity() == null || getView() == null )
								return;
							pointText.setText( getString(R.string.payment_format, totalPoint) );
						}
					}, 2300 );
				}else {

					pointText.setText( getString(R.string.payment_format, totalPoint) );
				}
			}

			@Override
			public void onError(OtamaError error) {

				if( getActivity() == null || getView() == null )
					return;

			}
		});
	}

	void loadOffers() {

		// The category buttons stay unclickable while a load is in flight; both the success and
		// the error path enable them again.
		setCategoryButtonsClickable( false );

		ResultListener listener = new ResultListener() {

			@Override
			public void onSuccess(Object object) {

				JobList jobList = (JobList)object;
				// refreshHeader runs before the detached check, so it happens even if the view is
				// gone.
				refreshHeader();
				if( getView() == null || getActivity() == null )
					return;

				campaigns = jobList.getCampaignList();
				pullToRefresh.onRefreshComplete();
				applyCategoryFilter();
				setCategoryButtonsClickable(true);

				// Show the coach mark once, on the first display.
				if( showFirstRun ) {

					showFirstRun = false;
					// Saved before the popup is shown, so the coach mark is not shown again even
					// if the delayed popup fails; any failure inside the task is swallowed.
					PreferenceUtils.saveBoolean( getActivity(), "reward_show_first", true );

					new Handler()
					.postDelayed( new Runnable() {

						@Override
						public void run() {
							try {

								OfferCoachmarkView popupView = new OfferCoachmarkView(getActivity());
								TransparentPopupWindow popupWindow = new TransparentPopupWindow( getActivity(), popupView );
								popupWindow.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
							}catch( Throwable e ) {

							}
						}
					}, 100);
				}
			}

			@Override
			public void onError(OtamaError error) {
				refreshHeader();
				if( getView() == null || getActivity() == null )
					return;
				showError(error);
				pullToRefresh.onRefreshComplete();
				setCategoryButtonsClickable(true);
			}
		};

		OfferApi.fetchOfferList( getActivity(), listener );
	}

	private void setCategoryButtonsClickable( boolean b ) {

		for( MyButton button : categoryButtons ) {
			button.setClickable(b);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	boolean showFirstRun = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void reload() {

		popFragment();
	}

	@Override
	public boolean onBackPressedHandled() {

		return super.onBackPressedHandled();
	}

	@Override
	public void scrollToTop() {
		String title = getString(R.string.reward_help_title);
		String url = getUrlString(R.string.url_reward_help);
		openWebPage(title, url, EntryPoint.FROM_OTHER);
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		// The header view takes the first list positions, so their count is subtracted; a negative
		// result means the header was tapped.
		position -= listView.getHeaderViewsCount();
		if( position >= 0 ) {

			Campaign campaign = adapter.getCampaign(position);
			OfferDetailFragment fragment = new OfferDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable( "bundle_campaign", campaign );
			fragment.setArguments(args);
			pushFragment(fragment);
		}
	}

	@Override
	public void onAction() {

		fetchPointBalance(false);
		loadOffers();
	}

	@Override
	public void onClick(View v) {

		if( v.getId() == R.id.offerlist_fragment_go_top_button ) {

			// Jumps to the header row and hides the go-to-top area until scrolling stops away from
			// the top again.
			listView.setSelection(0);
			bottomButtonArea.setVisibility( View.INVISIBLE );
		}else {
			if( v.getId() == R.id.offerlist_fragment_current_point ) {

				PointPassbookFragment fragment = new PointPassbookFragment();
				pushFragment(fragment);
			}else if( v.getId() == R.id.pointget_category_banner_all ||
					v.getId() == R.id.pointget_category_banner_easy ||
					v.getId() == R.id.pointget_category_banner_free_registration ||
					v.getId() == R.id.pointget_category_banner_over300 ) {

				if( v.getId() == R.id.pointget_category_banner_all ) {
					category = RewardCategory.ALL;
				}else if( v.getId() == R.id.pointget_category_banner_easy ) {
					category = RewardCategory.EASY;
				}else if( v.getId() == R.id.pointget_category_banner_free_registration ) {
					category = RewardCategory.FREE_REGISTER;
				}else if( v.getId() == R.id.pointget_category_banner_over300 ) {
					category = RewardCategory.OVER_300PT;
				}

				AnalyticsUtil.trackChangeRewardCategory( category.name() );
				applyCategoryFilter();
			}

			// Every click except go-to-top also reaches the base class handler.
			super.onClick(v);
		}
	}

	private String searchKeyword;

	void applyCategoryFilter() {

		// The adapter is created on the first load; later loads only swap its campaign list before
		// refiltering.
		if( adapter == null ) {

			adapter = new OfferListAdapter( this, getActivity(), campaigns );
			listView.setAdapter( adapter );
		}else {
			adapter.campaigns = campaigns;
		}
		adapter.applyFilter( category );
		adapter.notifyDataSetChanged();

		bottomButtonArea.setVisibility( View.INVISIBLE );

		// Only the selected category's button loses its clear color; e.g. EASY has ordinal 1, so
		// only categoryButtons[1] is drawn solid.
		for( int i = 0; i < 4; i++ ) {

			if( category.ordinal() == i ) {
				categoryButtons[i].setClearColor(false);
			}else {
				categoryButtons[i].setClearColor(true);
			}
		}
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		// Position 0 is the header, so the go-to-top area shows once scrolling stops with a later
		// row at the top and hides when it stops at the top.
		if( scrollState == SCROLL_STATE_IDLE &&
				view.getFirstVisiblePosition() > 0 ) {

			bottomButtonArea.setVisibility( View.VISIBLE );
		}else if( scrollState == SCROLL_STATE_IDLE &&
				view.getFirstVisiblePosition() == 0 ) {

			bottomButtonArea.setVisibility( View.INVISIBLE );
		}
	}

	/**
	 * Package-visible so that OfferListAdapter.applyFilter can toggle it.
	 */
	View noListView;

	@Override
	public void onEvent(AppEvent event, Object... params) {

		if( event == AppEvent.OFFER_DIGESTED ) {

			// refresh is true, so the offer list is reloaded if the new balance exceeds the last
			// stored one.
			fetchPointBalance(true);
		}
		super.onEvent(event, params);
	}
}
