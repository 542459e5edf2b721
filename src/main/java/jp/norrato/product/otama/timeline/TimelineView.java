/*
 * Shows a paged list of items in a pull-to-refresh ListView, with an optional banner header above
 * it that slides on its own. The request comes from requestItems, which picks the API call from
 * the host listener and the filters that have been set. reloadItems fetches the first 12 items and
 * rebuilds the adapter. Scrolling near the end calls getNextItems, which fetches 60 more from
 * loadedCount and merges them in by item id. App events patch, remove or prepend items in the
 * shared list, scroll to the top, reload on login or logout, and start or stop the banner timer.
 * Set the filters before the first reload, because each request reads them.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.Callback;
import jp.norrato.android.view.MyButton;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventListener;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.OtamaActivity;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.UserApi;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSaleStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSearchOrder;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.SpecialPages;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PresetGenres;

/**
* データハンドラ/イベントハンドラ統合型　タイムライン
* 各種Api呼び出しし、投稿一覧を表示
*/
public class TimelineView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener ,Callback, EventListener, SpecialPageClickListener{
    
    /**
     * The request in flight. reloadItems cancels it before it starts a new one, and each page
     * request replaces it.
     */
    private CookieHttpRequest currentRequest;
    PullToRefleshView pullToRefresh;
    /**
     * The host's concrete interfaces decide behaviour. TimelineDataListener selects search
     * requests and the sold-out footer. SpecialPagesListener enables the banners and the slide
     * timer. TimelineRefreshable hides the empty-result text.
     */
    ItemActionSource timelineListener;
    
    TimelineAdapter adapter;
    /**
     * The list the adapter shows. It is replaced on reload and on each merged page, and events
     * patch it in place.
     */
    List<Item> items = null;
    ListView listView = null;
    private FrameLayout fixationHeaderLayout;
    private FrameLayout fixationFooterLayout;
    private FrameLayout movableHeaderLayout;
    private View progressBarView = null;
    
    private SpecialPageAdapter specialPageAdapter;
    SpecialPageViewPager specialPagePager = null;
    private SpecialPageView specialPageImage = null;
    private View specialPageHeader = null;
    View progressBar, noResultView = null;
    private long userId;
    private List<String> itemKeywords;
    Genre genre;
    private SearchParamStore searchParam;
    View footerView;
    private Timer slideTimer = null;
    int lastPosition = 0,lastOffset=0;
    /**
     * loading is true from sending a request until its success or error callback. terminated is
     * true once the server marks the list as ended, and it stops paging from onScroll.
     */
    boolean loading = false,terminated;
    /**
     * Number of items received since the last reload, used as the offset of the next page request.
     */
    int loadedCount = 0;
    public ItemSearchOrder searchOrder;
    MyButton terminateButton;
    
    public TimelineView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    public TimelineView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public TimelineView(Context context) {
        super(context);
        initViews();
    }
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.timeline, this);
        setOrientation(VERTICAL);
        pullToRefresh = (PullToRefleshView) findViewById(R.id.timeline_pullto_refresh);
        pullToRefresh.setListener(this);
        listView = (ListView)findViewById(R.id.timeline_listview);
        listView.setOnScrollListener(this);
        noResultView = findViewById(R.id.timeline_result_none_text);
        fixationHeaderLayout = (FrameLayout) findViewById(R.id.timeline_fixation_header);
        fixationFooterLayout = (FrameLayout) findViewById(R.id.timeline_fixation_footer);
        progressBar = findViewById(R.id.timeline_progress_bar);
        progressBar.setVisibility(VISIBLE);
        
        // The footer holds both the paging spinner and the sold-out notice with its reset button.
        // updateAdapter attaches it to the list, not this method.
        footerView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_bar, null);
        footerView.setVisibility(View.VISIBLE);
        terminateText = (TextView)footerView.findViewById(R.id.search_result_terminate_text);
        progressBarView = footerView.findViewById(R.id.progress_bar_view);
        terminateButton = (MyButton)footerView.findViewById(R.id.search_result_terminate_button);
        terminateButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The reset button acts only for a search host, which handles onReset.
                if(timelineListener instanceof TimelineDataListener){
                    ((TimelineDataListener)timelineListener).onReset();
                }
            }
        });
        //ヘッダ設定
        movableHeaderLayout = new FrameLayout(getContext());
        // Banner headers go into this frame, added once as a non-selectable header, so later
        // changes only swap the frame's child.
        listView.addHeaderView(movableHeaderLayout, null, false);
        // Newest first is the default, so calling setSearchOrder with this value does not reload.
        searchOrder = ItemSearchOrder.ORDER_BY_NEW;
    }
    public void setItemListGenre(Genre genre) {
        this.genre = genre;
    }
    public void setItemListGenre(List<String> keywords) {
        this.itemKeywords = keywords;
    }
    public void setUserId(long id) {
        this.userId = id;
    }
    
    private void notifyListener(boolean listLoading){
        // Only a banner host receives the loading flag.
        if(timelineListener != null && (timelineListener instanceof SpecialPagesListener)){
            SpecialPagesListener specialListener = (SpecialPagesListener)timelineListener;
            specialListener.setLoading(listLoading);
        }
    }
    public final void setSpecialPages(final OtamaList<SpecialPages> pages) {
        // Null or empty pages change nothing, and any earlier banner header stays.
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // The header view is inflated once and reused, while each call builds a new adapter for
        // the given pages.
        if (specialPageHeader == null) {
            specialPageHeader = LayoutInflater.from(getContext()).inflate(R.layout.timeline_special_page_view_header, null);
        }
        specialPageAdapter = new SpecialPageAdapter(getContext(), pages, this);
        specialPagePager = (SpecialPageViewPager) specialPageHeader.findViewById(R.id.timeline_special_page_view_header_pager);
        specialPagePager.setAdapter(specialPageAdapter);
        // Starts near the middle of the looped range on the first banner. With 3 pages: 10000000 /
        // 3 = 3333333, / 2 = 1666666, × 3 = 4999998, which maps to index 0. With one page: 1 / 1 /
        // 2 × 1 = 0.
        specialPagePager.setCurrentItem(specialPageAdapter.getCount() / specialPageAdapter.getRealCount() / 2 * specialPageAdapter.getRealCount());
        specialPagePager.setOnPageChangeListener(this);
        specialPageImage = (SpecialPageView) specialPageHeader.findViewById(R.id.timeline_special_page_view_header_image);
        // A single page is shown as a still image instead of the pager, and its clicks go to this
        // view's onClick.
        if (pages.size() == 1) {
            specialPagePager.setVisibility(View.GONE);
            specialPageImage.setVisibility(View.VISIBLE);
            SpecialPages page = pages.get(0);
            specialPageImage.setImage(page.getBannerUrl());
            specialPageImage.setOnClickListener(this);
            specialPageImage.setTag(page);
        } else {
            specialPagePager.setVisibility(View.VISIBLE);
            specialPageImage.setVisibility(View.GONE);
        }

        // Scales a 64 dp banner height by the ratio of screen width to the base width, so the
        // banner keeps its proportions.
        final int height = (int) (DensityUtil.getDisplayMetrics(getContext()).widthPixels / DensityUtil.getBaseWidth() * DensityUtil.dpToPx(64));

        specialPageHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        setMovableHeaderView(specialPageHeader);
        // The timer starts only for a banner host with at least two pages.
        startSlideTimer();
    }
    public void setTimelineInterface(ItemActionSource listener) {
        this.timelineListener = listener;
        // A banner host also gets a yellow background behind the pull-to-refresh header.
        if(timelineListener instanceof SpecialPagesListener){
            LinearLayout header = (LinearLayout)pullToRefresh.findViewById(R.id.pull_to_refresh_header);
            header.setBackgroundResource(R.drawable.bg_square_solid_yellow_v2);
        }
    }
    /**
     * Fixed headers sit outside the list and do not scroll. A non-null header is added without
     * removing earlier ones, and null clears and hides the frame.
     */
    public void setFixationHeaderView(View header) {
        if (header != null) {
            header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            fixationHeaderLayout.addView(header);
            fixationHeaderLayout.setVisibility(VISIBLE);
        } else {
            fixationHeaderLayout.removeAllViews();
            fixationHeaderLayout.setVisibility(GONE);
        }
    }
    public void setMovableHeaderView(View header) {
        // Only one movable header is kept, so the frame is emptied before adding.
        movableHeaderLayout.removeAllViews();
        movableHeaderLayout.removeView(header);
        // If addView throws, for example because the view still has another parent, the trace is
        // printed and the frame stays empty.
        try {
            movableHeaderLayout.addView(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setFixationFooterView(View footer) {
        // Works like setFixationHeaderView, but for the fixed area below the list.
        if (footer != null) {
            footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            fixationFooterLayout.addView(footer);
            fixationFooterLayout.setVisibility(VISIBLE);
        } else {
            fixationFooterLayout.removeAllViews();
            fixationFooterLayout.setVisibility(GONE);
        }
    }
    
    
    public final void updateAdapter() {
        if (items != null) {
            // Removes the footer before adding it back, so it is never attached twice. It stays
            // while paging can go on, or for a search host, which may need the sold-out notice.
            listView.removeFooterView(footerView);
            if(!terminated || timelineListener instanceof TimelineDataListener){
                listView.addFooterView(footerView, null, false);
            }
            // timelineListener must be set before this call, because its onAction() result goes
            // into the new adapter.
            adapter = new TimelineAdapter(getContext(), items, timelineListener.onAction());
            listView.setAdapter(adapter);
        }
    }
    public final void clearItems() {
        if (adapter != null ) {
            // Empties the adapter's list in place and redraws. items is not reassigned here.
            if(adapter.items != null && !adapter.items.isEmpty()){
                adapter.items.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }
    public void getNewItems(){
        reloadItems(false);
    }
    public final void reloadItems(boolean listLoading) {
        // A pending reload or page request is dropped, so its late result cannot overwrite this
        // one.
        if (currentRequest != null) {
            currentRequest.cancel();
        }

        // The full-screen spinner appears only when nothing is shown yet, so a pull-to-refresh
        // keeps the old list visible.
        if (items == null || items.size() == 0) {
            listView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            noResultView.setVisibility(GONE);
        }
        notifyListener(listLoading);
        loadedCount = 0;
        // The first page always starts at offset 0 and holds 12 items.
        currentRequest = requestItems(loadedCount, 12L, new ResultListener() {

            @Override
            public void onSuccess(Object result) {
                OtamaList<Item> items = (OtamaList<Item>)result;
                pullToRefresh.onRefreshComplete();
                listView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                // An empty result shows the no-result text, except for a refreshable host.
                if ((items == null || items.size() == 0) && !(timelineListener instanceof TimelineRefreshable)) {
                    noResultView.setVisibility(VISIBLE);
                }
                loadedCount += items.size();
                if(timelineListener instanceof TimelineDataListener){
                    ((TimelineDataListener)timelineListener).onListLoaded(items);
                }else if(timelineListener instanceof TimelineListCallback){
                    ((TimelineListCallback)timelineListener).onListLoaded(items);
                }
                // items and terminated are set before updateAdapter, because it reads both to
                // decide on the footer. setTerminate runs afterwards, so it can fill or remove
                // that footer.
                TimelineView.this.items = items;
                terminated = items.isTermination();
                updateAdapter();
                if(terminated){
                    setTerminate(items.getTotalSoldOutCount());
                }
                loading = false;
            }

            @Override
            public void onError(OtamaError error) {
                pullToRefresh.onRefreshComplete();
                listView.setVisibility(VISIBLE);
                // On error the paging footer is hidden and loading is cleared, so scrolling can
                // try again.
                footerView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                loading = false;
                // The hosting activity shows the error when it is one of the two activity types.
                // Otherwise a toast shows a default text for a server outage, or the error's own
                // message.
                if (getContext() instanceof OtamaActivity) {
                    ((OtamaActivity) getContext()).showError(error);
                } else if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).showError(error);
                } else if(OtamaError.ErrorType.SERVER_DOWN.match(error)){
                    Toast.makeText(getContext(), R.string.error_message_default, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        loading = true;
    }
    
    TextView terminateText;
    
    final void setTerminate(long terminate){
        // The sold-out notice appears only for a search host whose search is limited to items on
        // sale, and only with a positive count. Otherwise the footer is removed.
        if(terminate > 0 &&  timelineListener instanceof TimelineDataListener && searchParam != null && searchParam.getParam().getSaleStatus() ==  ItemSaleStatus.ON_SALE){
            noResultView.setVisibility(View.GONE);
            footerView.setVisibility(VISIBLE);
            progressBarView.setVisibility(GONE);
            terminateText.setVisibility(VISIBLE);
            terminateButton.setVisibility(VISIBLE);
            terminateText.setText(getResources().getString(R.string.search_result_sold_out,terminate));
            // Counts above 10000 replace the number with the over-10000 text. For example, 12000
            // shows that fixed message.
            if(terminate>10000){
                terminateText.setText(getResources().getString(R.string.search_result_sold_out_10000_over));
            }
        }else{
            listView.removeFooterView(footerView);
        }
    }
    public void getNextItems() {
        // Only one page request runs at a time. A call while loading returns at once.
        if (loading) {
            return;
        }
        footerView.setVisibility(VISIBLE);
        // Later pages hold 60 items, starting after everything received so far.
        currentRequest = requestItems(loadedCount, 60L, new ResultListener() {

            @Override
            public void onSuccess(Object result) {
                OtamaList<Item> items = (OtamaList<Item>)result;
                footerView.setVisibility(GONE);
                loadedCount += items.size();
                if(timelineListener instanceof TimelineDataListener){
                    ((TimelineDataListener)timelineListener).onListLoaded(items);
                }else if(timelineListener instanceof TimelineListCallback){
                    ((TimelineListCallback)timelineListener).onListLoaded(items);
                }
                // Merges by item id into a copy of the current list. A known id replaces the old
                // entry in place, and a new id is appended. For example, ids [1,2,3] plus a page
                // [3,4] give [1,2,3,4], with item 3 taken from the new page.
                OtamaList<Item> oldList =  new OtamaList<Item>();
                oldList.addAll(TimelineView.this.items);
                int oldSize = oldList.size();
                for(int i = 0 ; i < items.size(); i++) {
                    Item item = items.get(i);
                    boolean update = false;
                    for(int j = 0 ; j < oldSize; j++) {
                        Item oldItem = oldList.get(j);
                        if(item.getItemId() == oldItem.getItemId()){
                            update = true;
                            oldList.set(j, item);
                            break;
                        }
                    }
                    if(update==false){
                        oldList.add(item);
                    }
                }
                terminated = items.isTermination();
                // The sold-out notice is set again on every page. A page that does not end the
                // list hides the notice and its button.
                if(terminated){
                    setTerminate(items.getTotalSoldOutCount());
                }else{
                    terminateText.setVisibility(View.GONE);
                    terminateButton.setVisibility(View.GONE);
                }
                // The view and the adapter point at the same merged list, so later event patches
                // reach what is displayed.
                TimelineView.this.items = oldList;
                adapter.items = oldList;
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void onError(OtamaError error) {
                loading = false;
                footerView.setVisibility(GONE);
                if (getContext() instanceof OtamaActivity) {
                    ((OtamaActivity) getContext()).showError(error);
                } else if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).showError(error);
                }  else if(OtamaError.ErrorType.SERVER_DOWN.match(error)){
                    Toast.makeText(getContext(), R.string.error_message_default, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        loading = true;
    }
    private CookieHttpRequest requestItems(long offset,long limit,ResultListener listener) {
        // Source precedence: a search host uses the search params. Otherwise a positive user id,
        // then a non-empty keyword list, then the genre.
        if(timelineListener instanceof TimelineDataListener){
            return ItemApi2.searchItem(getContext(), searchParam, offset, limit, searchOrder, listener);
        }
        if (userId > 0) {
            return UserApi.fetchItemsByUser(getContext(), userId, offset, limit, listener);
        }
        if(itemKeywords != null && itemKeywords.size() > 0) {
            return ItemApi2.fetchItemsByGenres(getContext(), itemKeywords, offset, limit, listener);
        }
        // The mailing-list genre is compared by reference and fetches the application's genre id
        // list in place of a single genre.
        if(genre != PresetGenres.mailingListGenre){
            return ItemApi2.fetchItemsByGenre(getContext(), genre, offset, limit, listener);
        }else{
            List<String> list = OtamaApplication.getGenreIds();
            return ItemApi2.fetchItemsByGenres(getContext(), list, offset, limit, listener);
        }
    }
    @Override
    public final void onAction() {
        // Called by pull-to-refresh. It reloads from the first page, and a refreshable host also
        // refreshes its own content.
        reloadItems(true);
        if(timelineListener instanceof TimelineRefreshable){
            TimelineRefreshable refreshable = (TimelineRefreshable)timelineListener;
            refreshable.refresh();
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads more once the last visible row is within 5 of the total. For example, first 10 +
        // visible 6 = 16 >= 20 − 5, so the next page is requested.
        if(view.equals(listView) && terminated == false && loading == false && totalItemCount > 0 && items != null && firstVisibleItem + visibleItemCount >= totalItemCount - 5){
            getNextItems();
        }
    }
    @Override
    public final void onEvent(AppEvent event,Object... params) {
        if (event.equals(AppEvent.WATCH_ITEM_ADD) ||
                event.equals(AppEvent.WATCH_ITEM_REMOVE) || 
                event.equals(AppEvent.UPDATE_ITEM_DATA)) {
            // For these events, params[0] is the updated Item. It replaces the first entry with
            // the same id, if there is one.
            Item item = (Item)params[0];
            if (this.items == null || this.items.isEmpty()) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemId() == item.getItemId()) {
                    items.set(i, item);
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (event.equals(AppEvent.ITEM_DELETED)) {
            // For a deletion, params[0] is the item id as a Long. Only the first match is removed.
            long itemId = (Long)params[0];
            if (items == null || items.isEmpty()) {
                return;
            }

            for(int i=0;i<items.size();i++){
                if(items.get(i).getItemId()==itemId){
                    items.remove(i);
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (event.equals(AppEvent.UPDATE_SPECIAL)) {
            // A banner update only passes a loading signal to a banner host.
            notifyListener(true);
        }else if(event.equals(AppEvent.LOGIN) || event.equals(AppEvent.LOGOUT) || event.equals(AppEvent.TIMELIN_MOVE_TOP)){
            if (listView != null) {
                // A missing or false first parameter jumps to the top at once and ends any refresh
                // animation. A true value scrolls there smoothly.
                if (params == null || params[0] == null || ((Boolean) params[0]).booleanValue() == false) {
                    pullToRefresh.onRefreshComplete();
                    listView.setSelection(0);
                }else{
                    listView.smoothScrollToPosition(0);
                }
            }
            if(event.equals(AppEvent.LOGIN) || event.equals(AppEvent.LOGOUT)){
                // Logging in or out also reloads, because the user's view of the items may differ.
                reloadItems(true);
            }
        }else if(event.equals(AppEvent.SPECIAL_PAGE_SCROLL_STOP)){
            stopSlideTimer();
        }else if(event.equals(AppEvent.SPECIAL_PAGE_SCROLL_START)){
            startSlideTimer();
        }else if(event.equals(AppEvent.ADD_NEW_ITEM)){

            // A new item is skipped for search hosts, for a missing host and when no genre is set.
            // It is put at the top only in the all-genre list.
            if(timelineListener == null || timelineListener instanceof TimelineDataListener || genre == null)return;

            Item item = (Item)params[0];
            if(genre.getId() == PresetGenres.allGenre.getId() && items!=null && adapter!=null){
                items.add(0, item);
                adapter.notifyDataSetChanged();
            }
        }else if(event.equals(AppEvent.SELECTED_GENRE)){
            // Only the mailing-list timeline reloads, because its request reads the app's selected
            // genre ids.
            if(genre == PresetGenres.mailingListGenre){
                onAction();
            }
        }
    }

    
    @Override
    public void onPageScrollStateChanged(int state) {
        // Auto-sliding pauses while the user drags the banners and restarts once the pager is
        // idle.
        if(state == ViewPager.SCROLL_STATE_IDLE){//スクロールが留まる
            startSlideTimer();
        }else{
            stopSlideTimer();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = specialPageAdapter.getRealCount();
        if (count <= 0) {

        } else {

        }
    }
    private void startSlideTimer(){
        // The timer runs only for a banner host with at least two pages.
        if(timelineListener instanceof SpecialPagesListener &&  specialPageAdapter != null && specialPageAdapter.getRealCount() > 1){
            // Any running timer is cancelled first, so only one schedule advances the pager.
            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }
            // A daemon timer, so it does not keep the process alive.
            slideTimer = new Timer(true);
            // The first slide comes after 5 seconds, then one every 5 seconds.
            slideTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    // The timer thread only works out the next index. The page change is posted to
                    // the main thread, where view changes must happen.
                    final int next = specialPagePager.getCurrentItem() + 1;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            specialPagePager.setCurrentItem(next,true);
                        }
                    });
                }
            }, 5000, 5000);
        }
    }
    
    private void stopSlideTimer(){
        if(slideTimer!=null){
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    @Override
    public final void onSpecialPageSelected(SpecialPages pages) {
        // Called from the adapter's banner click. Only a banner host receives the page.
        if(timelineListener!=null && timelineListener instanceof SpecialPagesListener){
            ((SpecialPagesListener)timelineListener).onSpecialPages(pages);
        }
    }
    public void setSearchParam(SearchParamStore search){
        this.searchParam = search;
    }
    @Override
    public void onClick(View v) {
        // Handles the single still banner. It is recorded at index 0 because it is the only page.
        if (v instanceof SpecialPageView && timelineListener != null && timelineListener instanceof SpecialPagesListener) {
            SpecialPages page = (SpecialPages) v.getTag();
            if (page != null) {
                AnalyticsUtil.trackFeatureBannerTap(0, page.getUrl(), page.getTitle());
                ((SpecialPagesListener)timelineListener).onSpecialPages(page);
            }
        }
    }

    public TimelineHolder getTimelineCacheData() {
        // Snapshot of the list state, such as items, end flag, genre and loaded count, for
        // restoring the timeline later.
        return new TimelineHolder(TimelineView.this, this.items, terminated, genre, lastPosition, lastOffset, loadedCount);
    }
    //ソート

    public void setSearchOrder(ItemSearchOrder order){
        // A different order empties the list and reloads from offset 0. The same order changes
        // nothing.
        if(searchOrder!=order){
            this.searchOrder = order;
            clearItems();
            getNewItems();
        }
    }

    public ItemSearchOrder getSearchOrder(){
        return this.searchOrder;
    }
}
