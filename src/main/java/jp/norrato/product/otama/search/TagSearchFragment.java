/*
 * Lets the user pick a tag: it lists recommended tags when the query is empty and otherwise
 * searches tags for the query, appending further pages as the list nears its end. The header view
 * is given this fragment as its listener and reports queries through onTagSelected, which restarts
 * the search; non-empty queries are delayed by 300 ms through a Handler. Each search cancels the
 * previous request and any pending delayed search. Picking a row posts SEARCH_TAG_SELECTED with
 * the tag and leaves the screen.
 */
package jp.norrato.product.otama.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TagApi;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import jp.norrato.android.http.CookieHttpRequest;

/**
 * Tag search UI.
 *
 */
public final class TagSearchFragment extends BaseOtamaFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TagSelectionListener {

    @Override
    public final String getScreenName() {
        return "タグ検索画面";
    }

    private ListView listView;
    /**
     * Delayed search posted by search(); removed before each new search so only the latest query
     * runs.
     */
    private Runnable searchRunnable;
    private Handler handler;
    SearchTagHeaderView headerView;

    TagAdapter adapter;
    /**
     * Query of the current result list, set only when a search is reset; loading more reuses it.
     */
    String query;
    /**
     * True once the last page arrived, or after recommended tags loaded, which stops onScroll from
     * loading more.
     */
    boolean finished;
    /**
     * Set while a request is in flight so onScroll does not start another page.
     */
    boolean loading;
    /**
     * Latest request, cancelled when a new search starts.
     */
    CookieHttpRequest request;
    /**
     * Read by TagAdapter: cells stay hidden until the first successful response.
     */
    boolean shown;

    public static TagSearchFragment newInstance() {
        return new TagSearchFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, and also in search() if it is still null.
        handler = new Handler();
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_tag_fragment, container);

        navigationBar.setTitleText(R.string.tag_search_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        listView = (ListView)view.findViewById(R.id.listview);

        this.headerView = new SearchTagHeaderView(getActivity());
        headerView.setListener(this);
        this.listView.addHeaderView(headerView);

        this.listView.setOnScrollListener(this);

		/* Add fake footer view for layout reasons */
        Space footerSpace = new Space(getActivity());
        LinearLayout footerLayoutContainer = new LinearLayout(getActivity());
        footerLayoutContainer.addView(footerSpace,
                new ViewGroup.LayoutParams(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10)));
        this.listView.addFooterView(footerLayoutContainer);

        this.listView.setOnItemClickListener(this);

        this.adapter = new TagAdapter(this);
        this.listView.setAdapter(adapter);

        // Initial load with a null query lists recommended tags at once, without the delay.
        this.loading = true;
        this.search(true, null);

        return view;
    }

    @Override
    public final void reload() {
        popFragment();
    }

    @Override
    public final void scrollToTop() {
        // nop
    }

    /**
     * reset replaces the query and allows paging again; without reset the stored query continues
     * after the tags already listed. A pending typed search is removed first, so clearing the
     * query cannot let an older delayed search land afterwards.
     */
    private void search(final boolean reset, String query) {

        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(searchRunnable);

        if (reset) {
            this.query = query;
            this.finished = false;
        }
        this.loading = true;
        if (request != null) {
            request.cancel();
        }

        // A null or empty query fetches recommended tags in one request, and marking finished
        // stops paging for them.
        if (this.query == null || this.query.isEmpty()) {
            request = TagApi.fetchRecommendedTags(getActivity(), null, new ResultListener() {
                @Override
                public void onSuccess(Object list) {
                    if (getActivity() != null && getView() != null) {
                        final OtamaList<String> tags = (OtamaList<String>) list;
                        adapter.setTags(tags);
                        headerView.setBottomText(R.string.recommend_tag);
                        finished = true;
                        loading = false;
                        shown = true;
                    }
                }

                @Override
                public void onError(OtamaError otamaError) {
                    showError(otamaError);
                    loading = false;
                }
            });
        } else {
            // Debounce typing: the query is sent after a short delay
            this.searchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the field at run time, so the query sent is the latest one set by a
                    // reset; loading more starts after the tags already listed.
                    request = TagApi.searchTags(getActivity(), TagSearchFragment.this.query,
                            reset ? 0 : adapter.tags.size(), 10000L, new ResultListener() {
                        @Override
                        public void onSuccess(Object o) {
                            OtamaList<String> list = (OtamaList<String>) o;
                            if (getActivity() != null && getView() != null) {
                                if (reset) {
                                    adapter.setTags(list);
                                } else {
                                    adapter.tags.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                finished = list.isTermination();
                                loading = false;
                                headerView.setBottomText(R.string.tag_search_search_result);
                                shown = true;
                            }
                        }

                        @Override
                        public void onError(OtamaError otamaError) {
                            showError(otamaError);
                        }
                    });
                }
            };

            // Each call within 300 ms removes the previous runnable above, so only the last typed
            // query is sent.
            handler.postDelayed(searchRunnable, 300);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's adapter wraps the header and footer, so the position is mapped past them; the
        // header, the footer and the empty placeholder give no tag and are ignored.
        String tag = (String)parent.getAdapter().getItem(position);
        if (tag == null || tag.isEmpty()) {
            return;
        }

        // The keyboard is hidden before the screen pops.
        DensityUtil.setKeyboardVisible(getActivity(), getView(), false);

        EventBus.postWithArgs(AppEvent.SEARCH_TAG_SELECTED, tag);
        popFragment();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        //nop
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Loads more when the last visible row is within two of the end; totalItemCount includes
        // the header and footer. For example, with 23 rows, first row 10 and 12 visible gives 22
        // >= 21, so the next page is requested.
        if (!this.finished && !this.loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
            search(false, this.query);
        }
    }

    @Override
    public final void onTagSelected(String tag) {
        // A newly entered query always starts over from offset 0.
        this.search(true, tag);
    }
}
