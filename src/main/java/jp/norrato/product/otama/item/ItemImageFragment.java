/*
 * Full-screen image viewer for one item. newInstance stores the item and a starting picture index
 * in the arguments, and onCreate turns them into an ItemImageAdapter and a position.
 * onCreateContentView inflates the layout and finds the pager. onActivityCreated then attaches the
 * adapter and jumps to the index, so both the adapter and the pager exist before they are joined.
 */
package jp.norrato.product.otama.item;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.view.HackyViewPager;

/**
 * 画像拡大画面クラス
 * 
 */
public final class ItemImageFragment extends BaseOtamaFragment {

	/**
	 * ViewPage
	 */
	private HackyViewPager viewPager;

	/**
	 * 画像リスト
	 */
	private ItemImageAdapter adapter;

	/**
	 * 表示中画像INDEX
	 */
	private int position;

	public ItemImageFragment() {
		super();
	}

	@Override
	public String getScreenName() {
		return "商品画像閲覧画面";
	}	

	/**
	 * 画像拡大画面生成
	 * 
	 * @param item 商品情報
	 * @param position 表示する画像のINDEX
	 * @return 画像拡大画面
	 */
	public static ItemImageFragment newInstance(Item item, int position) {

		// Make a fragment
		ItemImageFragment fragment = new ItemImageFragment();

		// Put arguments in bundle
		Bundle arguments = new Bundle();
		arguments.putSerializable("item", item);
		arguments.putInt("position",position);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		adapter = new ItemImageAdapter((Item) args.getSerializable("item"));
		// position is only the page shown first and is not updated while the user swipes.
		position = args.getInt("position");
	}
	
	@Override
	protected View onCreateContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_image_view_fragment, container,
				false);
		
		navigationBar.setTitleText(R.string.image_view_title);
		navigationBar.setLeftButtonVisible(View.VISIBLE);
		// Only the left navigation button is shown; the right one is invisible but still takes its
		// space.
		navigationBar.setRightButtonVisible(View.INVISIBLE);
		
		viewPager = (HackyViewPager) rootView.findViewById(R.id.item_image_view_pager);
		return rootView;
	}

	@Override
	public void scrollToTop() {

	}

	@Override
	public void reload() {
		// Reload leaves the viewer instead of refreshing it.
		popFragment();
	}

	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter has to be set before setCurrentItem, or there are no pages for the index to
		// select.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	
}
