/*
 * Supplies the genre pages and title tabs for the timeline ViewPager, reporting a huge page count
 * and mapping every position onto the fragment's genre list by modulo so the genres repeat without
 * end. instantiateItem builds either a placeholder view for the mailing-list genre or a
 * TimelineView, restoring a TimelineView from the fragment's pageHolders cache when the cached
 * genre id matches. destroyItem writes the scroll position and a fresh cache entry back into
 * pageHolders, so leaving and returning to a page keeps its items. Each TimelineView is registered
 * with EventBus when created and unregistered when destroyed, and the fragment's genres,
 * pageHolders and timelineViews are state shared with this adapter.
 */
package jp.norrato.product.otama.timeline;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewTitlePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PresetGenres;

final class TimelinePagerAdapter extends ViewTitlePagerAdapter {
    /**
     * The owning fragment; its genres, pageHolders, timelineViews, specialPages and pager are read
     * and written directly by this adapter.
     */
    final TimelineFragment fragment;

    TimelinePagerAdapter(final TimelineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        // Maps the virtual position to a genre index: with 5 genres, position 5000002 gives 2. The
        // genres list must not be empty, since a zero size makes the modulo throw
        // ArithmeticException.
        final int n = position % fragment.genres.size();
        final Genre s = (Genre)this.fragment.genres.get(n);
        LinearLayout linearLayout;
        // Without saved genre ids the mailing-list page is a placeholder view whose refresh opens
        // the setting view; each such page replaces the earlier fragment.firstCreateView.
        if (!OtamaApplication.hasGenreIds() && s == PresetGenres.mailingListGenre) {
            (this.fragment.firstCreateView = new MyItemListFirstCreateView(this.fragment.getActivity())).setEventListener(new TimelineRefreshListener() {
                @Override
                public final void onRefresh() {
                    fragment.showSettingView();
                }
            });
            try {
                viewGroup.addView(this.fragment.firstCreateView);
                linearLayout = this.fragment.firstCreateView;
            }
            catch (IllegalStateException ex) {
                // If addView throws, the failure is reported as an analytics event and the view is
                // still returned, so the pager keeps a page object for this position.
                AnalyticsUtil.trackBugFixed("MyPagerAdapter_IllegalStateException");
                linearLayout = this.fragment.firstCreateView;
            }
            catch (NullPointerException ex2) {
                AnalyticsUtil.trackBugFixed("MyPagerAdapter_NullPointerException");
                linearLayout = this.fragment.firstCreateView;
            }
        }
        else {
            final TimelineView itemListView;
            // A cached page can exist only for indexes inside pageHolders; positions past its end
            // always get a fresh view.
            final TimelineHolder timelineHolder = (n < this.fragment.pageHolders.length) ? this.fragment.pageHolders[n] : null;
            if (timelineHolder == null) {
                // Building a fresh mailing-list timeline hides the setting view.
                if (s == PresetGenres.mailingListGenre) {
                    this.fragment.hideSettingView();
                }
                // With no cache, a new view is wired to the fragment, given its genre and started
                // loading with reloadItems(false).
                itemListView = new TimelineView(this.fragment.getActivity());
                itemListView.setTimelineInterface(this.fragment);
                itemListView.setItemListGenre(s);
                itemListView.reloadItems(false);
                itemListView.setSpecialPages(this.fragment.specialPages);
            }
            else {
                final TimelineView itemListView2 = new TimelineView(this.fragment.getActivity());
                itemListView2.setTimelineInterface(this.fragment);
                itemListView2.setItemListGenre(s);
                // Restore the cached page only when it belongs to the same genre
                if (itemListView2.genre != null && timelineHolder.genre != null && itemListView2.genre.getId() == timelineHolder.genre.getId()) {
                    // Copies the cached items, end-of-list flag and scroll state, then shows the
                    // list instead of the progress bar as if loading had just finished.
                    itemListView2.items = timelineHolder.items;
                    itemListView2.terminated = timelineHolder.terminated;
                    itemListView2.lastPosition = timelineHolder.lastPosition;
                    itemListView2.lastOffset = timelineHolder.lastOffset;
                    itemListView2.pullToRefresh.onRefreshComplete();
                    itemListView2.listView.setVisibility(View.VISIBLE);
                    itemListView2.progressBar.setVisibility(View.GONE);
                    // A missing or empty cached list triggers reloadItems(true) rather than
                    // showing a blank page.
                    if (itemListView2.items == null || itemListView2.items.size() == 0) {
                        itemListView2.reloadItems(true);
                    }
                    itemListView2.loadedCount = timelineHolder.loadedCount;
                    itemListView2.updateAdapter();
                    try {
                        // lastOffset holds the first visible row index and lastPosition its pixel
                        // top, both written in destroyItem, matching setSelectionFromTop(position,
                        // y); any failure here is ignored and the page is still shown.
                        itemListView2.listView.setSelectionFromTop(itemListView2.lastOffset, itemListView2.lastPosition);
                    }
                    catch (Throwable t) {}
                }
                // Special pages are applied whether or not the cache was restored.
                itemListView2.setSpecialPages(this.fragment.specialPages);
                itemListView = itemListView2;
            }
            // timelineViews is indexed by pageHolders' bounds, so both arrays are expected to have
            // equal length.
            if (n < this.fragment.pageHolders.length) {
                this.fragment.timelineViews[n] = itemListView;
            }
            // Paired with EventBus.unregister in destroyItem; a page created here stays registered
            // until the pager destroys it.
            EventBus.register(itemListView);
            try {
                viewGroup.addView(itemListView);
                linearLayout = itemListView;
            }
            catch (IllegalStateException ex3) {
                AnalyticsUtil.trackBugFixed("MyPagerAdapter_IllegalStateException");
                linearLayout = itemListView;
            }
            catch (NullPointerException ex4) {
                AnalyticsUtil.trackBugFixed("MyPagerAdapter_NullPointerException");
                linearLayout = itemListView;
            }
        }
        // The view itself is the page key, which isViewFromObject relies on.
        return linearLayout;
    }

    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position, final Object o) {
        // Only TimelineView pages are cached and unregistered; the placeholder page is simply
        // removed.
        if (o instanceof TimelineView) {
            final TimelineView timelineView = (TimelineView)o;
            try {
                // Saves the first visible row and the first child's top; on an empty list
                // getChildAt(0) is null, the exception is swallowed and lastPosition keeps its old
                // value.
                timelineView.lastOffset = timelineView.listView.getFirstVisiblePosition();
                timelineView.lastPosition = timelineView.listView.getChildAt(0).getTop();
            }
            catch (Throwable t) {}
            final int genreIndex = position % this.fragment.genres.size();
            // The cache is stored only when pageHolders exists and covers the index, and not for
            // the mailing-list page while fragment.needsRefresh is set, which leaves that page's
            // earlier cache entry in place.
            if (this.fragment.pageHolders != null && genreIndex < this.fragment.pageHolders.length && (!this.fragment.needsRefresh || this.fragment.genres.get(genreIndex) != PresetGenres.mailingListGenre)) {
                this.fragment.pageHolders[genreIndex] = timelineView.getTimelineCacheData();
            }
            EventBus.unregister(timelineView);
        }
        ((ViewPager)viewGroup).removeView((View)o);
    }

    // Very large count so the genre pages appear to loop endlessly
    @Override
    public final int getCount() {
        return 10000000;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object o) {
        // True only when the view is the object that instantiateItem returned.
        return view.equals(o);
    }

    @Override
    public final int getItemPosition(final Object o) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all live
        // pages, passing them through destroyItem's caching and instantiateItem's restore.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(final int n) {
        // Titles repeat with the genres, using the same modulo mapping as instantiateItem.
        return ((Genre)this.fragment.genres.get(n % this.fragment.genres.size())).getName();
    }

    @Override
    public final View getPageTitleView(final int n) {
        final Genre s = (Genre)this.fragment.genres.get(n % this.fragment.genres.size());
        final View inflate = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.genre_icon, null);
        ((TextView)inflate.findViewById(R.id.genre_icon_text)).setText(s.getName());
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.genre_icon_image);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Tapping a title on either side moves only one page toward it, not straight to
                // it: from current item 100 a tap on title 103 goes to 101. Tapping the current
                // mailing-list title opens the setting view.
                if (n > fragment.pager.getCurrentItem()) {
                    fragment.pager.setCurrentItem(fragment.pager.getCurrentItem() + 1);
                    return;
                }
                if (n < fragment.pager.getCurrentItem()) {
                    fragment.pager.setCurrentItem(fragment.pager.getCurrentItem() - 1);
                    return;
                }
                if (n == fragment.pager.getCurrentItem() && s == PresetGenres.mailingListGenre) {
                    fragment.showSettingView();
                }
            }
        });
        final String iconUrl = s.getIconUrl();
        // The all-genre and mailing-list presets use bundled icons; every other genre passes
        // iconUrl to OtamaApplication.loadImage with the blank header icon for both drawable
        // arguments.
        if (s == PresetGenres.allGenre) {
            imageView.setImageResource(R.drawable.genre_icon_header_all);
            return inflate;
        }
        if (s == PresetGenres.mailingListGenre) {
            imageView.setImageResource(R.drawable.genre_icon_header_mylist);
            return inflate;
        }
        OtamaApplication.loadImage(iconUrl, imageView, R.drawable.genre_icon_header_blank, R.drawable.genre_icon_header_blank);
        return inflate;
    }

    TimelinePagerAdapter(final TimelineFragment fragment, final byte ignored) {
        this(fragment);
    }
}
