/*
 * Shows one level of a possibly nested selection list. The factories pack the items, title,
 * earlier selections, depth, help flags and a request id into arguments. onAttach reads these,
 * onCreateContentView builds the list with header and footer views (optionally a help link), and
 * onActivityCreated attaches the adapter. Tapping an entry that has children pushes a new instance
 * one level deeper, carrying the path chosen so far. Tapping a leaf posts LIST_SELECT_FINISH with
 * the request id and the full path, then pops every level opened for this selection unless the
 * request id is 17.
 */
package jp.norrato.product.otama.select;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public class ListSelectFragment extends BaseOtamaFragment implements AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Zero-based depth of this list. It is the index of this level's preselection in selectedList
	 * and the number of ancestor choices copied into the result path.
	 */
	protected int hierarchy;
	
	public ArrayList<ListSelectModel> items;
	public ListView listView;
	public ListSelectAdapter adapter;
	public ListSelectModel selectedModel;
	/**
	 * Choices from the top level downward; entries 0 to hierarchy-1 are the path that led to this
	 * list.
	 */
	protected ArrayList<ListSelectModel> selectedList;
	private LinearLayout footerView;
	private LinearLayout headerView;
	private String title;
	private boolean showHelp = false;      // 配送方法の説明を表示
	private boolean showHelpFooter = false; // 送料負担の説明を表示
	/**
	 * Sent back with the finish event. It also turns on bank-selection analytics (1) and disables
	 * popping (17).
	 */
	private int requestId = -1;
	private ViewTreeObserver treeObserver;
	
	@Override
	public String getScreenName() {
		return "リスト選択画面";
	}
	
	/**
	 * @return newly created instance
	 */
	public static ListSelectFragment newInstance(ArrayList<ListSelectModel> itemList, String title,
			ArrayList<ListSelectModel> selectedItemList, int hierarchy, boolean showHelp, int requestId) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("item_list", itemList);
		arguments.putInt("hierarchy", hierarchy);
		arguments.putString("title_str", title);
		arguments.putSerializable("selected_list", selectedItemList);
		arguments.putBoolean("show_help", showHelp);
		arguments.putInt("request_id", requestId);

		final ListSelectFragment instance = new ListSelectFragment();
		instance.setArguments(arguments);

		return instance;
	}
	
	/**
	 * @return newly created instance
	 */
	public static ListSelectFragment newInstanceWithHelpFooter(ArrayList<ListSelectModel> itemList, String title,
			ArrayList<ListSelectModel> selectedItemList) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("item_list", itemList);
		arguments.putInt("hierarchy", 0);
		arguments.putString("title_str", title);
		arguments.putSerializable("selected_list", selectedItemList);
		arguments.putBoolean("show_help_footer", true);
		// This variant always starts at depth 0 with request id 13, and show_help is left unset,
		// so it reads as false.
		arguments.putInt("request_id", 13);

		final ListSelectFragment instance = new ListSelectFragment();
		instance.setArguments(arguments);

		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		final Bundle arguments = getArguments();
		
		final Serializable itemSerial = arguments.getSerializable("item_list");
		hierarchy	= arguments.getInt("hierarchy", 0);
		final Serializable selectedItemSerial = arguments.getSerializable("selected_list");
		
		items = (ArrayList<ListSelectModel>) itemSerial;
		
		if (selectedItemSerial != null) {
			selectedList = (ArrayList<ListSelectModel>) selectedItemSerial;
			// A preselection exists only if the list reaches this level's index. For example, with
			// 2 saved choices, depth 1 uses entry 1 and depth 2 gets null.
			if (selectedList != null && selectedList.size() > hierarchy) {
				selectedModel = selectedList.get(hierarchy);
			}
			else {
				selectedModel = null;
			}
		}
		else {
			selectedList = null;
			selectedModel = null;
		}
		
		showHelp = arguments.getBoolean("show_help", false);
		showHelpFooter = arguments.getBoolean("show_help_footer", false);
		requestId = arguments.getInt("request_id", -1);
		
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		navigationBar.setRightButtonVisible(View.INVISIBLE);
		// Falls back to an empty title when none was passed.
		title = getArguments().getString("title_str", "");
		navigationBar.setTitleText(title);
		
		View view = inflater.inflate(R.layout.list_select_fragment, container, false);
		
		listView = (ListView) view.findViewById(R.id.list_select_listview);
		listView.setOnItemClickListener(this);
		
		headerView = new LinearLayout(getActivity());
		footerView = new LinearLayout(getActivity());
		
		ListView.LayoutParams listViewLayoutParams
			= new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(12));
		headerView.setLayoutParams(listViewLayoutParams);
		footerView.setLayoutParams(listViewLayoutParams);
		
		if (showHelp) {
			TextLinkWithIconView textWithIcon = new TextLinkWithIconView(getActivity());
			textWithIcon.addLink(R.string.help_delivery_method, R.drawable.icon_link_question, "");
			textWithIcon.setListener(new PairCallback() {
				@Override
				public void onTextAction(String text, String param) {
					openWebPage(getString(R.string.help_delivery_method), getString(R.string.url_delivery_method), EntryPoint.FROM_OTHER);
				}
			});
			// In this branch the 12dp header spacer is replaced by the inflated help layout, while
			// the spacer footer stays and is later stretched in onGlobalLayout.
			headerView = (LinearLayout) inflater.inflate(R.layout.list_select_fragment_help_text_link_with_icon, container, false);
			headerView.addView(textWithIcon);
			
			listView.addHeaderView(headerView, null, false);
			listView.addFooterView(footerView, null, false);
			
			// Get ViewTreeObserver in addition to add GlobalLayoutListener
			treeObserver = listView.getViewTreeObserver();
			// This is the only place the fragment registers as a layout listener, so
			// onGlobalLayout runs only when the help header is shown.
			treeObserver.addOnGlobalLayoutListener(this);
		} else if (showHelpFooter) {
			
			TextLinkWithIconView textWithIcon = new TextLinkWithIconView(getActivity());
			textWithIcon.addLink(R.string.help_delivery_cost, R.drawable.icon_link_question, "");
			textWithIcon.setListener(new PairCallback() {
				@Override
				public void onTextAction(String text, String param) {
					openWebPage(getString(R.string.help_delivery_cost),
							getString(R.string.url_faq_delivery_cost_guide_seller), EntryPoint.FROM_OTHER);
				}
			});
			LinearLayout helpFooterView = (LinearLayout) inflater.inflate(R.layout.list_select_fragment_help_text_link_with_icon, container, false);
			helpFooterView.addView(textWithIcon);
			
			// Here the help link is the footer and the 12dp spacer is the header; footerView is
			// not added to the list in this branch.
			listView.addFooterView(helpFooterView, null, false);
			listView.addHeaderView(headerView, null, false);
		} else {
			// When you don't show any help footer the list view, set null to tree observer
			treeObserver = null;
			
			listView.addHeaderView(headerView, null, false);
			listView.addFooterView(footerView, null, false);
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built once the view exists, using the preselection resolved in onAttach;
		// a null items list shows as zero rows.
		adapter = new ListSelectAdapter(getActivity(), items, selectedModel);
		listView.setAdapter(adapter);
	}

	@Override
	public void reload() {
		popFragment();
	}
	
	/** 
	 * Not used on list selector
	 */
	@Override
	public void scrollToTop() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ListView listView = (ListView) parent;
		
		// Adapter positions exclude header rows. With one header, tapping list position 1 selects
		// model 0, and taps on the header itself are ignored.
		int nOffset = listView.getHeaderViewsCount();
		if (position < nOffset) {
			return;
		}
		position -= nOffset;
		
		ListSelectModel model = adapter.getModel(position);
		// Separator rows do not respond to taps.
		if (model.isSelectable() == false) {
			return;
		}
		
		final ArrayList<ListSelectModel> modelList = new ArrayList<ListSelectModel>();
		if (selectedList != null) {
			// Copies the ancestor choices and then appends this tap. At depth 2, entries 0 and 1
			// plus the tapped model give a path of 3.
			for(int i = 0; i <= hierarchy - 1; i++){
				modelList.add(selectedList.get(i));
			}
		}
		modelList.add(model);
		
		if (model.hasChildren4List()) {
			
			// The child list gets depth + 1, the same help flag and request id, and the tapped
			// entry's label as its title. Because the path passed has exactly hierarchy + 1
			// entries, the child finds no entry at its own index and shows no check mark.
			ListSelectFragment fragment = newInstance(model.getChildren4List(),
					model.getDisplayString(getActivity()), modelList, hierarchy + 1, showHelp, requestId);
			pushFragment(fragment);

			return;
		}
		
		if (requestId == 1) {
			
			// The analytics label falls back to the literal "null" when the display string throws
			// or is null.
			String location = "null";
			try {
				location = model.getDisplayString(getActivity());
			} catch (Throwable e) {
				//
			}
			if (location == null) {
				location = "null";
			}
			AnalyticsUtil.trackBankSelect(location, hierarchy);
		}
		
		// The result is posted before any fragment is popped.
		EventBus.postWithArgs(AppEvent.LIST_SELECT_FINISH, requestId, modelList);

		if(requestId != 17){
			// Pops hierarchy + 1 fragments, which removes this list and every ancestor list; at
			// depth 2 that is 3 pops. Request id 17 leaves the stack as it is.
			for (int i = 0; i <= hierarchy; i++) {
				popFragment();
			}
		}
	}
	
	@Override
	public boolean onBackPressedHandled(){
		// Back removes only this level and posts no result.
		popFragment();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onGlobalLayout() {
		// Reads sizes after layout, once the list and footer have been measured.
		int listViewHeight = listView.getHeight();
		int footerViewTop = footerView.getTop();
		int footerViewHeight = footerView.getHeight();
		
		try {
			// The listener removes itself so the footer is adjusted only once.
			listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} catch (Throwable e) {
			//
		}
		
		// Skips the adjustment when the views are not laid out yet or report zero or negative
		// values.
		if (listViewHeight <= 0 || footerViewTop <= 0 || footerViewHeight <= 0) {
			return;
		}
		
		// Stretches the footer to fill the space below the rows. With a 1000px list, footer top
		// 700 and height 12, the minimum height becomes 300. If the footer top is 1100, the
		// remaining height is -100, so the footer stays at 12.
		int remainingHeight = listViewHeight - footerViewTop;
		int footerMinHeight = Math.max(footerViewHeight, remainingHeight);
		footerView.setMinimumHeight(footerMinHeight);
	}
}
