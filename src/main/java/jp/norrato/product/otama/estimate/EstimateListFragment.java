/*
 * Shows a user's estimates in three tabs (all, sell, buy), filtered by a value (all, good, normal,
 * bad), and fetches pages from EstimateListApi on demand. Per-tab counts come from the arguments
 * built in newInstance and are read in onCreate. Per-tab lists, loading flags and end flags live
 * in parallel three-slot structures indexed by selectedIndex. onCreateContentView wires the tabs
 * and scroll paging, then onAction shows the counts and either reuses a cached list or calls
 * loadEstimates for the first page, while the scroll listener appends later pages. Changing the
 * value filter replaces the cache and flags, and async callbacks compare their captured list
 * reference with the current one to drop results from an older filter.
 */
package jp.norrato.product.otama.estimate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.EstimateListApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Estimate;
import jp.norrato.product.otama.api.model.EstimateTotal;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.IntCallback;
import jp.norrato.product.otama.view.ListTabView;

/**
 * ユーザーの評価一覧(全体・売り・買いのタブと、グッド・ノーマル・バッドで分岐)
 */
public class EstimateListFragment extends BaseOtamaFragment {

    // タブごとの取得済み評価リスト
    public List<List<Estimate>> estimateLists;
    /**
     * Only written in onCreate, so these counts stay the same when the value filter changes. Row 0
     * is the sum of rows 1 and 2.
     */
    private int[][] counts = new int[3][3]; // [total,sell,buy][good,normal,bad]
    public int selectedIndex = 0; // 0:all 1:sell 2:buy
    /**
     * Indexed by tab like estimateLists, and replaced by fresh all-false arrays in
     * onEstimateValueClick when the value changes.
     */
    public boolean[] loadingFlags = {false, false, false};//ロード中かのフラグ
    public boolean[] terminatedFlags = {false, false, false};//全てのAPIを呼び出したか

    long userId;
    public EstimateAdapter adapter;
    public ListView listView;
    /**
     * null means no value filter (the all option). It is set from the clicked view in
     * onEstimateValueClick and passed to every fetch.
     */
    OtamaEnum.EstimateValue value = null;
    OtamaEnum.EstimateValue previousValue = null;
    /**
     * null for tab 0, SELLER for tab 1 and BUYER for tab 2. It is set by the tab listener and sent
     * with each fetch.
     */
    OtamaEnum.EstimateSenderPosition senderPosition = null;
    public View rootView;

    @Override
    public final String getScreenName() {
        return "\u8a55\u4fa1\u4e00\u89a7\u753b\u9762";
    }

    /**
     * The user must carry a non-null EstimateTotal. Only the id and the six counts go into the
     * arguments, which onCreate reads back.
     */
    public static EstimateListFragment newInstance(User user) {
        EstimateListFragment frag = new EstimateListFragment();

        Bundle args = new Bundle();
        args.putLong("user_id", user.getId());
        EstimateTotal total = user.getEstimateTotal();
        args.putInt("good_sell", total.getGoodSell());
        args.putInt("good_buy", total.getGoodBuy());
        args.putInt("normal_sell", total.getNormalSell());
        args.putInt("normal_buy", total.getNormalBuy());
        args.putInt("bad_sell", total.getBadSell());
        args.putInt("bad_buy", total.getBadBuy());

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds one null slot per tab. null marks a tab whose first page is not loaded under the
        // current filter, and onAction checks for it.
        estimateLists = new ArrayList<List<Estimate>>();
        estimateLists.add(null);
        estimateLists.add(null);
        estimateLists.add(null);

        Bundle args = getArguments();
        userId = args.getLong("user_id");
        // good < normal < bad の順で入れる
        counts[1][0] = args.getInt("good_sell");
        counts[1][1] = args.getInt("normal_sell");
        counts[1][2] = args.getInt("bad_sell");
        counts[2][0] = args.getInt("good_buy");
        counts[2][1] = args.getInt("normal_buy");
        counts[2][2] = args.getInt("bad_buy");
        // The all-tab row is derived, e.g. good_sell 2 and good_buy 3 give counts[0][0] = 5.
        counts[0][0] = counts[1][0] + counts[2][0];
        counts[0][1] = counts[1][1] + counts[2][1];
        counts[0][2] = counts[1][2] + counts[2][2];
    }

    @InjectView(R.id.estimate_list_fragment_tab)
    ListTabView mListTabView;
    @InjectView(R.id.estimate_list_fragment_all_num)
    TextView mAllNumTextView;
    @InjectView(R.id.estimate_list_fragment_good_num)
    TextView mGoodNumTextView;
    @InjectView(R.id.estimate_list_fragment_normal_num)
    TextView mNormalNumTextView;
    @InjectView(R.id.estimate_list_fragment_bad_num)
    TextView mBadNumTextView;

    @InjectView(R.id.estimate_list_fragment_all_bar)
    View mAllBar;
    @InjectView(R.id.estimate_list_fragment_good_bar)
    View mGoodBar;
    @InjectView(R.id.estimate_list_fragment_normal_bar)
    View mNormalBar;
    @InjectView(R.id.estimate_list_fragment_bad_bar)
    View mBadBar;


    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.estimate_list_fragment, container, false);
        rootView = view;
        // Must run before the tab and bar fields below are touched, because it assigns them.
        ButterKnife.inject(this, view);
        //タイトルをナビゲーションバーに表示
        navigationBar.setTitleText(R.string.estimate_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        //タブ
        mListTabView.setTabCount(3);
        mListTabView.addTab(getString(R.string.estimate_tab_all), 0);
        mListTabView.addTab(getString(R.string.estimate_tab_sell), 1);
        mListTabView.addTab(getString(R.string.estimate_tab_buy), 2);
        // A tab change only updates selectedIndex and senderPosition; the value filter is kept.
        // onAction then reuses that tab's cache or loads its first page.
        mListTabView.setListener(new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                selectedIndex = index;
                if (selectedIndex == 2) {
                    senderPosition = OtamaEnum.EstimateSenderPosition.BUYER;
                } else if (selectedIndex == 1) {
                    senderPosition = OtamaEnum.EstimateSenderPosition.SELLER;
                } else {
                    senderPosition = null;
                }
                onAction();
            }
        });

        //デフォルト全際評価指定
        mAllBar.setVisibility(View.VISIBLE);
        mGoodBar.setVisibility(View.INVISIBLE);
        mNormalBar.setVisibility(View.INVISIBLE);
        mBadBar.setVisibility(View.INVISIBLE);

        //リスト
        listView = (ListView) view.findViewById(R.id.estimate_list_fragment_list);

        setupEmptyView(view, listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //End of list
                if (loadingFlags[selectedIndex] == false && totalItemCount > 0 && terminatedFlags[selectedIndex] == false) {
                    // Fires within three rows of the end. With 21 rows, first visible 10 and 8
                    // visible, 10 + 8 = 18 >= 21 - 3, so the next page is requested.
                    if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 3)) {
                        final int index = selectedIndex;
                        // No first page for this tab yet, so there is no offset to continue from.
                        if (estimateLists.get(index) == null) {
                            return;
                        }
                        if (loadingFlags[index]) {
                            return; //currently loading.
                        }

                        // Set before the request so later scroll events for this tab do not start
                        // a second fetch.
                        loadingFlags[index] = true;
                        // The number of rows already held is the offset of the next page, e.g. 20
                        // loaded rows request from 20.
                        int sinceValue = estimateLists.get(index).size();
                        // Captured so the callback can detect a value change made in the meantime,
                        // because that change replaces estimateLists.
                        final List<List<Estimate>> lists = estimateLists;

                        showProgress();
                        EstimateListApi.fetchEstimates(getActivity(), userId, senderPosition, value, sinceValue, new ResultListener<OtamaList<Estimate>>() {
                            @Override
                            public void onSuccess(OtamaList<Estimate> realObject) {
                                hideProgress();
                                if (getActivity() == null || getView() == null)
                                    return;
                                if (lists != estimateLists) {
                                    return;
                                }
                                // A new list of the old rows plus this page replaces the tab's
                                // slot.
                                OtamaList<Estimate> list = new OtamaList<Estimate>();
                                list.addAll(estimateLists.get(index));

                                for (int i = 0; i < realObject.size(); i++) {
                                    Estimate e = realObject.get(i);
                                    list.add(e);
                                    // Rows reach the adapter only if the requesting tab is still
                                    // shown. Otherwise they are only cached until onAction builds
                                    // an adapter for that tab.
                                    if (selectedIndex == index) {
                                        adapter.add(e);
                                    }
                                }
                                estimateLists.set(index, list);
                                terminatedFlags[index] = realObject.isTermination();
                                adapter.notifyDataSetChanged();
                                // Cleared after the slot is updated, so the next scroll measures
                                // its offset from the new size.
                                loadingFlags[index] = false;
                                if (terminatedFlags[index]) {
                                    removeListFooter(listView);
                                }
                            }

                            @Override
                            public void onError(OtamaError error) {
                                hideProgress();
                                showError(error);
                            }
                        });
                    }
                }
            }
        });

        //スタート
        onAction();


        //項目なし表示の文字色
        final TextView textView = (TextView) view.findViewById(R.id.include_list_no_item_text);
        textView.setTextColor(getColorCompat(R.color.otama_color_gray_v2));

        return view;
    }

    /**
     * 選択中タブの件数とリストを反映する
     */
    public final void onAction() {
        // Example: sell counts {2, 1, 0} show 3, 2, 1 and 0.
        mAllNumTextView.setText(String.valueOf(counts[selectedIndex][0] + counts[selectedIndex][1] + counts[selectedIndex][2]));
        mGoodNumTextView.setText(String.valueOf(counts[selectedIndex][0]));
        mNormalNumTextView.setText(String.valueOf(counts[selectedIndex][1]));
        mBadNumTextView.setText(String.valueOf(counts[selectedIndex][2]));

        if (estimateLists.get(selectedIndex) == null) {
            refreshDeals();
            loadEstimates();
        } else {
            setListFooterVisible(listView, terminatedFlags[selectedIndex]);
            // A fresh adapter over the cached list shows the tab without a request.
            adapter = new EstimateAdapter(getActivity(), estimateLists.get(selectedIndex), itemListener);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    @Override
    public final void reload() {
        // Reloading leaves this screen by popping the fragment instead of fetching again.
        popFragment();
    }

    @Override
    public final void scrollToTop() {
    }

    /**
     * Fetches page one (offset 0) for the tab and filter current at call time. It stores the page
     * in that tab's slot and shows it only if that tab is still selected.
     */
    private void loadEstimates() {
        final int index = selectedIndex;
        final List<List<Estimate>> lists = estimateLists;
        EstimateListApi.fetchEstimates(getActivity(), userId, senderPosition, value, 0L, new ResultListener<OtamaList<Estimate>>() {
            @Override
            public void onSuccess(OtamaList<Estimate> realObject) {
                // refreshHeader is called in every outcome, including when the view is already
                // gone.
                if (getActivity() == null || getView() == null) {
                    refreshHeader();
                    return;
                }
                refreshHeader();
                // The filter changed after this request started, so its result belongs to a
                // discarded cache.
                if (lists != estimateLists) {
                    return;
                }
                // The server list itself becomes the slot; later pages copy it into a new list.
                estimateLists.set(index, realObject);
                if (selectedIndex == index) {
                    adapter = new EstimateAdapter(getActivity(), realObject, itemListener);
                    setListFooterVisible(listView, terminatedFlags[selectedIndex]);
                    listView.setAdapter(adapter);
                }
                terminatedFlags[index] = realObject.isTermination();
                if (terminatedFlags[index]) {
                    removeListFooter(listView);
                }
            }

            @Override
            public void onError(OtamaError error) {
                refreshHeader();
                showError(error);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * 全際評価切り替え時処理
     */
    @OnClick({R.id.estimate_list_fragment_value_all, R.id.estimate_list_fragment_value_good,
            R.id.estimate_list_fragment_value_normal, R.id.estimate_list_fragment_value_bad})
    public void onEstimateValueClick(View v) {

        // Shared handler for the four value views, told apart by id.
        int id = v.getId();

        //変更値のバーの色をつける
        mAllBar.setVisibility(View.INVISIBLE);
        mGoodBar.setVisibility(View.INVISIBLE);
        mNormalBar.setVisibility(View.INVISIBLE);
        mBadBar.setVisibility(View.INVISIBLE);

        // Kept to decide below whether the caches are still valid.
        previousValue = value;

        if (id == R.id.estimate_list_fragment_value_all) {
            value = null;
            mAllBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.estimate_list_fragment_value_good) {
            value = OtamaEnum.EstimateValue.GOOD;
            mGoodBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.estimate_list_fragment_value_normal) {
            value = OtamaEnum.EstimateValue.NORMAL;
            mNormalBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.estimate_list_fragment_value_bad) {
            value = OtamaEnum.EstimateValue.BAD;
            mBadBar.setVisibility(View.VISIBLE);
        }

        //変更値が前回の値と違う場合、ローディング状態等を初期化
        if (previousValue != value) {
            estimateLists = new ArrayList<List<Estimate>>();
            estimateLists.add(null);
            estimateLists.add(null);
            estimateLists.add(null);
            loadingFlags = new boolean[]{false, false, false};
            terminatedFlags = new boolean[]{false, false, false};
        }

        //変更位置でのリスト取り直し
        loadEstimates();
    }

    //ユーザーをタップしたらプロフィールを開く
    UserClickListener itemListener = new UserClickListener() {
        @Override
        public void onUserClick(User user) {
            // Records a profile view tagged with this list as the source before opening the
            // profile.
            AnalyticsUtil.trackViewProfile("ESTIMATE_LIST");
            openUserProfile(user);
        }
    };

}
