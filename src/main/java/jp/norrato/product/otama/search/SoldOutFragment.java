/*
 * Shows a sold-out item search result screen by reusing the general search result layout. It reads
 * a SearchParamStore from the fragment arguments, sets up the navigation bar, and wires a
 * TimelineView with a fixed sort header and an emptied alarm header before starting the first
 * load. Reload leaves the screen by popping the fragment, and scrollToTop and onReset do nothing.
 */
package jp.norrato.product.otama.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.timeline.TimelineView;

public final class SoldOutFragment extends SearchResultFragment {

	@Override
	public String getScreenName() {
		return "売り切れ商品画面";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 売り切れ商品で使い回す
		final View view = inflater.inflate(R.layout.search_result_fragment, container, false);

		// The arguments must hold a serializable under "search_param_store"; the timeline below is
		// configured with whatever is found here.
		searchParamStore = (SearchParamStore) getArguments().getSerializable("search_param_store");
		
		// Navigation
		navigationBar.setTitleText(R.string.search_result_sold_out_title);
		showBackNavigation();
		
		navigationBar.setRightButtonVisible(View.GONE);
		
		// timeline
		timeline = (TimelineView) view.findViewById(R.id.result_timeline);
		
		// header for fixation
		headerView = new SearchResultHeaderView(getActivity());
		// The header label shows ORDER_BY_RISEN, the same fixed order assigned to the timeline
		// below, so the displayed sort and the requested sort agree.
		headerView.setSortTextView(OtamaEnum.ItemSearchOrder.ORDER_BY_RISEN.getStringResId());
		headerView.setListener(this);
		timeline.setFixationHeaderView(headerView);
		
		// timeline settings
		timeline.setTimelineInterface(this);
		// The search parameters and order are assigned before getNewItems so the first request
		// already uses them.
		timeline.setSearchParam(searchParamStore);
		timeline.searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_RISEN;
		timeline.getNewItems();
		// Registers the timeline on EventBus so it receives events posted there while this screen
		// exists.
		EventBus.register(timeline);
		
		// movable header "alarm"
		alarmHeaderView = inflater.inflate(R.layout.search_result_header_view_alarm, container, false);
		alarmButton = (Button) alarmHeaderView.findViewById(R.id.search_result_header_view_alarm_button);
		alarmTextView = (TextView) alarmHeaderView.findViewById(R.id.search_result_header_view_alarm_text);
		// Both alarm controls are hidden here, but the header view is still installed as the
		// timeline's movable header.
		alarmButton.setVisibility(View.GONE);
		alarmTextView.setVisibility(View.GONE);
		timeline.setMovableHeaderView(alarmHeaderView);
		
		// No result view
		noResultView = view.findViewById(R.id.timeline_result_none_text);
		// The no-result text starts hidden.
		noResultView.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		// 連打防止
		if (isRapidClick()) return;
		super.onClick(view);
	}

	@Override
	public void reload() {
		// Reloading returns to the previous screen instead of refreshing this one.
		popFragment();
	}

	@Override
	public void scrollToTop() {}
	
	@Override
	public void onReset() {}

}
