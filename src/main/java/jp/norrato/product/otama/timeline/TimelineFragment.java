/*
 * Hosts the timeline as a looping ViewPager with one page per genre: two preset genres, all and
 * mailing list, followed by those from GenreListManager. Genre updates, popup updates and new
 * listings arrive through onEvent. It rebuilds the adapter, schedules PopupRunnable, or waits for
 * the next layout before scheduling ExhibitCompleteRunnable. Item taps and watch toggles need an
 * account; without one the item is kept in pendingWatchItem, registration starts, and
 * onActivityResult replays the action. The helper classes in this package read and write its
 * package-private fields, such as pager, genres, popupWindow and exhibitCompleteWindow, as shared
 * state.
 */
package jp.norrato.product.otama.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.NavigationFragment;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.SpecialPageListRequest;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.GenreListManager;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PopupManager;
import jp.norrato.product.otama.api.model.SpecialPages;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.util.PresetGenres;

public final class TimelineFragment extends NavigationFragment implements OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, SpecialPagesListener, ItemActionListener {
    /**
     * Item whose tap or watch was interrupted by the registration screen; onActivityResult replays
     * the action and then clears this field.
     */
    private Item pendingWatchItem;

    ViewPager pager;

    /**
     * Built once for the current genres and reused when the view is recreated; replaced whenever
     * onEvent reports a genre change.
     */
    private TimelinePagerAdapter pagerAdapter;

    /**
     * Last special page list delivered by TimelineLoadCallback.
     */
    OtamaList<SpecialPages> specialPages;

    /**
     * Counts delayed retries made by setLoading while the view is missing; it is capped at three
     * and reset to zero once a view exists.
     */
    private int retryCount = 0;

    /**
     * Non-null only while the server popup is showing; PopupDismissListener sets it back to null.
     */
    TransparentPopupWindow popupWindow;

    /**
     * Non-null only while the post-listing popup is showing; ExhibitCompleteDismissListener sets
     * it back to null.
     */
    TransparentPopupWindow exhibitCompleteWindow;

    PopupManager popupManager;

    private long lastTimestamp = 0;

    /**
     * Time of the last special page request; setLoading uses it to allow at most one unforced
     * request per minute.
     */
    private long lastUpdateMillis = 0;

    /**
     * Index 0 is always the all genre and index 1 the mailing list genre; pager positions map onto
     * this list modulo its size.
     */
    List<Genre> genres;

    boolean needsRefresh;

    /**
     * Newly listed item waiting for the next global layout before its completion popup is
     * scheduled.
     */
    private Item pendingItem;

    /**
     * Taken from the activity's layout, not from this fragment's view, so it outlives view
     * recreation.
     */
    public SettingMyItemListView mySettingListView;

    MyItemListFirstCreateView firstCreateView;

    /**
     * Sized to genres.size() and indexed by genre index, so it must be reallocated whenever the
     * genre list changes.
     */
    TimelineHolder[] pageHolders;

    /**
     * Same size and indexing as pageHolders; TimelineLoadCallback skips its null entries.
     */
    TimelineView[] timelineViews;

    /**
     * Shown until the genre list is there and the pager appears.
     */
    public View loadingView;

    @Override
    public String getScreenName() {
        return "商品リスト画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is used later to open item details and to look this fragment up on back stack
        // changes.
        TAG = "TimelineFragment";
        genres = new ArrayList<Genre>();
        FragmentActivity context = getActivity();
        // Requests a genre update, while reloadGenres uses the list the manager holds right now;
        // onEvent rebuilds the pages if GENRE_UPDATE_FINISH later reports a change.
        GenreListManager.getSharedInstance(context).updateGenreList(context);
        reloadGenres();
        popupManager = PopupManager.getSharedInstance(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looked up and wired only once, because the view belongs to the activity and survives
        // this fragment's view being recreated.
        if (mySettingListView == null) {
            mySettingListView = SettingMyItemListView.class.cast(getActivity().findViewById(R.id.main_activity_setting_my_item_list_view));
            mySettingListView.setListener(new MyItemListListener(this));
        }
        final View v = inflater.inflate(R.layout.timeline_fragment, container, false);
        // The fragment's own navigation bar is hidden; it still serves as the anchor for both
        // popups.
        navigationBar.setLeftButtonVisible(View.INVISIBLE);
        navigationBar.setLeftButtonText(R.string.blank);
        navigationBar.setVisibility(View.GONE);
        MainActivity activity = (MainActivity) getActivity();
        activity.setBottomTabHidden(false);

        pager = (ViewPager) v.findViewById(R.id.pager);
        loadingView = v.findViewById(R.id.timeline_fragment_loading);
        v.findViewById(R.id.pager_tab_strip);
        // After reloadGenres the list holds at least the two preset genres, so the pager is
        // normally shown here.
        if (genres != null && genres.size() > 0) {
            pager.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            if (pagerAdapter == null) {
                pageHolders = new TimelineHolder[genres.size()];
                timelineViews = new TimelineView[genres.size()];
                pagerAdapter = new TimelinePagerAdapter(this);
                pager.setAdapter(pagerAdapter);
                // The preference records whether first-run genre setup has been shown. First run:
                // go to the mailing list page, open settings and save the flag. Later: the mailing
                // list page if genre ids exist, otherwise the all page only while settings are
                // hidden.
                final boolean genre_select_first = PreferenceUtils.getBoolean(getActivity(), "my_item_list_genre_select_first");
                if ((OtamaApplication.getGenreIds() != null && OtamaApplication.getGenreIds().size() > 0) || !genre_select_first) {
                    scrollToSecondPage();
                    if (!genre_select_first) {
                        showSettingView();
                        PreferenceUtils.saveBoolean(getActivity(), "my_item_list_genre_select_first", true);
                    }
                } else if (mySettingListView.getVisibility() == View.GONE) {
                    scrollToFirstPage();
                } else {
                    scrollToSecondPage();
                }
            } else {
                // A recreated view reuses the existing adapter, so page holders and the current
                // genre arrays are kept.
                pager.setAdapter(pagerAdapter);
            }
            pager.setOnPageChangeListener(this);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new popup is requested only when none is showing, the settings list is not visible and
        // the bottom tab is shown; PopupRunnable displays it once POPUP_UPDATE_FINISH arrives.
        if (popupWindow == null && (mySettingListView == null || mySettingListView.getVisibility() != View.VISIBLE)) {
            final Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                if (!((MainActivity) activity).isBottomTabHidden()) {
                    popupManager.updatePopup(getActivity());
                }
            }
        }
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
    public void reload() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public ItemActionListener onAction() {
        return this;
    }

    @Override
    public void onItemClick(final Item item) {
        if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
            // Pager positions run far past the genre count, so the modulo maps a position back to
            // a genre; for example position 5000001 with 5 genres gives index 1, the mailing list
            // genre.
            int index = pager.getCurrentItem() % genres.size();
            final Genre genre = genres.get(index);
            final String pageName;
            // Genres are compared by id to pick the analytics page label: all, my list or other.
            if (genre.getId() == PresetGenres.allGenre.getId()) {
                pageName = "TIMELINE_ALL";
            } else if (genre.getId() == PresetGenres.mailingListGenre.getId()) {
                pageName = "TIMELINE_MY_LIST";
            } else {
                pageName = "TIMELINE_OTHER";
            }
            openItemDetailWith(item, TAG, pageName);
        } else {
            int index = pager.getCurrentItem() % genres.size();
            final Genre genre = genres.get(index);
            final String pageName;
            if (genre.getId() == PresetGenres.allGenre.getId()) {
                pageName = "SHOW_ITEM_DETAIL_TIMELINE_ALL";
            } else if (genre.getId() == PresetGenres.mailingListGenre.getId()) {
                pageName = "SHOW_ITEM_DETAIL_TIMELINE_MY_LIST";
            } else {
                pageName = "SHOW_ITEM_DETAIL_TIMELINE_OTHER";
            }
            // Kept so that onActivityResult can open this item after registration when next_action
            // is ITEM_DETAIL.
            pendingWatchItem = item;
            AnalyticsUtil.trackRegisterStart(pageName);
            RegisterUserActivity.start(this, NotificationType.ITEM_DETAIL);
        }
    }

    @Override
    public void onItemFavorite(final Item item) {
        if (!Account.getSharedInstance(getActivity()).isAccountCreated()) {
            int index = pager.getCurrentItem() % genres.size();
            Genre genre = genres.get(index);
            final String pageName;
            if (genre.getId() == PresetGenres.allGenre.getId()) {
                pageName = "WATCH_TIMELINE_ALL";
            } else if (genre.getId() == PresetGenres.mailingListGenre.getId()) {
                pageName = "WATCH_TIMELINE_MY_LIST";
            } else {
                pageName = "WATCH_TIMELINE_OTHER";
            }
            AnalyticsUtil.trackRegisterStart(pageName);
            pendingWatchItem = item;
            RegisterUserActivity.start(this, NotificationType.WATCH);
        } else {
            // Optimistic update: the count and WATCH_ITEM_ADD are applied before the request, and
            // WatchAddCallback reverses both if the request fails.
            item.addWatchCount();
            EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
            WatchListApi.addWatch(getActivity(), item.getItemId(), new WatchAddCallback(this, item));
        }
    }

    @Override
    public void onItemDelete(final Item item) {
        // Without an account nothing happens; unlike watching, no registration prompt is started.
        if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
            // Optimistic removal; WatchRemoveCallback restores the count and posts WATCH_ITEM_ADD
            // if the request fails.
            item.delWatchCount();
            EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
            WatchListApi.removeWatch(getActivity(), item.getItemId(), new WatchRemoveCallback(this, item));
        }
    }

    @Override
    public void onEvent(AppEvent event, Object... params) {
        // Events can arrive while the fragment is detached or has no view, and every branch below
        // uses the activity or the view.
        if (getActivity() == null
                || getView() == null) {
            return;
        }

        if (AppEvent.POPUP_UPDATE_FINISH.equals(event)) {
            // The no-argument Handler posts to the calling thread's looper, so PopupRunnable runs
            // 100 ms later on that thread.
            new Handler().postDelayed(new PopupRunnable(this), 100);
        } else if (AppEvent.GENRE_UPDATE_FINISH.equals(event)) {
            // params[0] tells whether the genre list changed; when it is false, params[1] carries
            // the error, and an HTTP 304 (not modified) shows no message.
            boolean genreChanged = Boolean.class.cast(params[0]);
            if (genreChanged) {
                reloadGenres();
                // The holder arrays are reallocated to the new genre count before the new adapter
                // is set, because they are indexed by genre.
                pageHolders = new TimelineHolder[genres.size()];
                timelineViews = new TimelineView[genres.size()];
                pager.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                pagerAdapter = new TimelinePagerAdapter(this);
                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(this);
                // Unlike onCreateContentView, the first-run check comes first here; afterwards the
                // mailing list page is chosen if genre ids exist or the settings list is showing,
                // otherwise the all page.
                final boolean genre_select_first = PreferenceUtils.getBoolean(getActivity(), "my_item_list_genre_select_first");
                if (!genre_select_first) {
                    scrollToSecondPage();
                    showSettingView();
                    PreferenceUtils.saveBoolean(getActivity(), "my_item_list_genre_select_first", true);
                } else if (OtamaApplication.hasGenreIds() || mySettingListView.getVisibility() != View.GONE) {
                    scrollToSecondPage();
                } else {
                    scrollToFirstPage();
                }
            } else {
                OtamaError e = (OtamaError) params[1];
                if (e.getHttpStatusCode() != 304) {
                    showErrorMessage(R.string.error_message_default);
                }
            }

        } else if (AppEvent.SELECTED_GENRE_MOVE_TO_MY_ITEM_LIST.equals(event)) {
            // Moves to the mailing list page unless already there, then drops the holder for the
            // now-current page and sets needsRefresh before notifying the adapter.
            mySettingListView.advanceTutorial();
            int index = pager.getCurrentItem() % genres.size();
            Genre genre = genres.get(index);
            // This compares by reference against the preset mailing list genre object.
            if (genre != PresetGenres.mailingListGenre) {
                scrollToSecondPage();
            }
            // The index is computed again because scrollToSecondPage may have moved the pager.
            index = pager.getCurrentItem() % genres.size();
            pageHolders[index] = null;
            needsRefresh = true;
            pager.getAdapter().notifyDataSetChanged();
        } else if (AppEvent.ADD_NEW_ITEM.equals(event)) {
            pendingItem = Item.class.cast(params[0]);
            // The completion popup waits for the next layout pass; onGlobalLayout then removes
            // this listener and schedules the popup.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        super.onEvent(event, params);
    }

    @Override
    public void onGlobalLayout() {
        if (pendingItem != null) {
            // removeOnGlobalLayoutListener exists from API 16; older versions only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // pendingItem is cleared before scheduling, so later layout callbacks do nothing until
            // ADD_NEW_ITEM sets it again.
            Item item = pendingItem;
            pendingItem = null;
            refreshDeals();
            // The popup is built 500 ms later by ExhibitCompleteRunnable.
            new Handler().postDelayed(new ExhibitCompleteRunnable(this, item), 500);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            pager.getCurrentItem();
            genres.size();
            // State 0 is ViewPager.SCROLL_STATE_IDLE: idle posts SPECIAL_PAGE_SCROLL_START, while
            // dragging or settling posts SPECIAL_PAGE_SCROLL_STOP.
            if (state == 0) {
                EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_START);
            } else {
                EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_STOP);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 101 replays the deferred action; the next_action
        // extra chooses a watch, a spam report via openItemOrLogin, or opening the item.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            NotificationType action = NotificationType.class.cast(data.getSerializableExtra("next_action"));
            if (action == NotificationType.WATCH) {
                onItemFavorite(pendingWatchItem);
            } else if (action == NotificationType.ITEM_SPAM) {
                openItemOrLogin(pendingWatchItem);
            } else if (action == NotificationType.ITEM_DETAIL) {
                onItemClick(pendingWatchItem);
            }
            // Cleared after any matching OK result, even when next_action matches none of the
            // three cases.
            pendingWatchItem = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackStackChanged() {
        // When no fragment with this TAG is found in the fragment manager, special page scrolling
        // resumes; otherwise it stops.
        if (getFragmentManager().findFragmentByTag(TAG) == null) {
            EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_START);
        } else {
            EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_STOP);
        }

        super.onBackStackChanged();
    }

    @Override
    public boolean onBackPressedHandled() {
        boolean handled;
        // Back first closes a visible settings list and reports the press as handled; only
        // otherwise does the base class decide.
        if (mySettingListView.getVisibility() == View.VISIBLE) {
            hideSettingView();
            handled = true;
        } else {
            handled = super.onBackPressedHandled();
        }
        return handled;
    }

    @Override
    public void onSpecialPages(SpecialPages pages) {
        // isRapidClick filters repeated taps. URLs starting with http, https included, open as a
        // titled web page; URLs with the app's own scheme go to handleWebUrl; any other URL is
        // ignored.
        if (!isRapidClick()) {
            String url = pages.getUrl();
            if (url.startsWith("http")) {
                openWebPage(pages.getTitle(), url, EntryPoint.FROM_SPECIAL);
                EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_STOP);
            } else if (url.startsWith("otamart://")) {
                handleWebUrl(url, EntryPoint.FROM_SPECIAL, null);
                EventBus.post(AppEvent.SPECIAL_PAGE_SCROLL_STOP);
            }
        }
    }

    @Override
    public void setLoading(boolean showProgress) {
        // A request goes out when showProgress is set or at least 60000 ms have passed since the
        // last one; for example, a call 30 s after the last request without showProgress sends
        // nothing.
        if (getActivity() != null && getView() != null) {
            retryCount = 0;
            if (showProgress
                    || System.currentTimeMillis() - lastUpdateMillis >= 1L * 60L * 1000L) {
                lastUpdateMillis = System.currentTimeMillis();
                final FragmentActivity context = getActivity();
                TimelineLoadCallback callback = new TimelineLoadCallback(this);
                // The request and the SpecialPageListRequest listener are wired to each other, and
                // the same TimelineLoadCallback fills both callback slots.
                CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                SpecialPageListRequest listener = new SpecialPageListRequest(context, request, callback, callback);
                request.setListener(listener);
                request.execute();
            }
        } else if (showProgress && retryCount < 3) {
            new Handler().postDelayed(new UpdateSpecialRunnable(this), 1000);
            retryCount++;
        }
    }

    /**
     * Rebuilds genres in place while keeping the same list object: the two presets first, then the
     * manager's genres in order; an empty manager list leaves only the presets.
     */
    private void reloadGenres() {
        List<Genre> all = GenreListManager.getSharedInstance(getActivity()).getGenreList();
        genres.clear();
        genres.add(PresetGenres.allGenre);
        genres.add(PresetGenres.mailingListGenre);
        for (int i = 0; i < all.size(); i++) {
            genres.add(all.get(i));
        }
    }

    void showSettingView() {
        // Shown only if currently GONE; an INVISIBLE view is left as it is.
        if (mySettingListView.getVisibility() == View.GONE) {
            mySettingListView.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToFirstPage() {
        if (pager != null && genres != null && genres.size() != 0) {
            // Jump to the middle of the looping pager, aligned to the first genre
            int count = (int) Math.ceil((double) (10000000 / genres.size()));
            // Example with 5 genres: 10000000 / 5 = 2000000, half of that is 1000000, and times 5
            // gives position 5000000, which is 0 modulo 5, the all genre.
            pager.setCurrentItem((count / 2) * genres.size());
        }
    }

    private void scrollToSecondPage() {
        if (pager != null && genres != null && genres.size() != 0) {
            int count = (int) Math.ceil((double) (10000000 / genres.size()));
            // Same middle position plus one, so the modulo gives index 1, the mailing list genre;
            // for example 5000001 with 5 genres.
            pager.setCurrentItem((count / 2) * genres.size() + 1);
        }
    }

    public void hideSettingView() {
        if (mySettingListView != null && mySettingListView.getVisibility() == View.VISIBLE) {
            // With no genre ids and the swipe_tutorial flag not yet set, the pager goes back to
            // the all genre page before the tutorial advances.
            if (!OtamaApplication.hasGenreIds()
                    && !PreferenceUtils.getBoolean(getActivity(), "swipe_tutorial")) {
                scrollToFirstPage();
            }
            // The view is not hidden directly here; advanceTutorial is called instead.
            mySettingListView.advanceTutorial();
        }
    }
}
