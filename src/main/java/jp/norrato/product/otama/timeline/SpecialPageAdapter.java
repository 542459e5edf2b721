/*
 * Supplies banner pages to a ViewPager and repeats the list so the pager seems to loop. Each page
 * is a new SpecialPageView that shows the banner image and keeps its SpecialPages in its tag. A
 * click reads that tag back, records an analytics tap and passes the page to the listener.
 * Removing a page cancels its pending image load.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SpecialPages;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * 広告アダプタ
 */
public final class SpecialPageAdapter extends PagerAdapter implements View.OnClickListener{
    private Context context;
    private OtamaList<SpecialPages> pages;
    private SpecialPageClickListener listener;

    public SpecialPageAdapter(Context context, OtamaList<SpecialPages> pages, SpecialPageClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }
    
    //ViewPagerが必要となったタイミングで新しいViewを生成（setAdapterしたときと普通のスライドして再び必要になったときの2パターンで呼ばれる）
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Maps the large looped position back onto the list: with 3 pages, position 4999999 maps
        // to index 1.
        int realPosition = position % getRealCount();
        SpecialPages item = pages.get(realPosition);

        //１ViewPagerに対して複数のViewを生成する
        final SpecialPageView v = new SpecialPageView(context);
        v.setImage(item.getBannerUrl());
        container.addView(v);
        v.setOnClickListener(this);
        v.setTag(item);
        return v;
    }

    //すでに存在しないViewを消す
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof SpecialPageView) {
            final SpecialPageView view = (SpecialPageView) object;
            // Cancels a banner image load that is still pending, so a removed view is not filled
            // in later.
            if (view.imageRequest != null) {
                view.imageRequest.cancelRequest();
            }
        }
        //1振り分のViewを削除する
        ((ViewPager) container).removeView((View) object);
    }

    //表示数返す
    public final int getRealCount() {
        int count = 0;
        try {
            // If reading the size throws, for example when pages is null, the count stays 0.
            count = pages.size();
        } catch (Throwable e) {

        }
        return count;
    }

    //バナーのループさせようのハック
    @Override
    public final int getCount() {
        if (pages == null) {
            return 0;
        }
        // One page or none is not looped: the count is its real size.
        if (pages.size() <= 1) {
            return pages.size();
        }
        // Two or more pages report a very large count, so a user can swipe a long way either way
        // before reaching an end.
        return 10000000;
    }

    
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so the key and the view compare
        // equal.
        return view.equals(object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // Makes the pager rebuild every page when the data changes, instead of keeping old views.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            SpecialPages page = (SpecialPages) v.getTag();
            // The tag set in instantiateItem holds the page, and its index in the list is recorded
            // as the tap position.
            AnalyticsUtil.trackFeatureBannerTap(pages.indexOf(page), page.getUrl(), page.getTitle());
            listener.onSpecialPageSelected(page);
        }
    }

}
