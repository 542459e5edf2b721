/*
 * Assigns three views, found by id in the source, to fields of a DealFragment, and reset clears
 * them again. findRequiredView takes a string naming the field, which is used in the error raised
 * when an id is missing. reset sets the fields to null so the fragment keeps no view references
 * afterwards.
 */
package jp.norrato.product.otama.deal;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife.Finder;

import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.R;

/**
 * Binds the deal screen's container, pull-to-refresh view and scroll view.
 */
public class DealFragment$$ViewInjector {

    public static void inject(Finder finder, DealFragment target, Object source) {
        target.mLinearLayout = (LinearLayout) finder.findRequiredView(source, R.id.deal_fragment_linear_layout, "field 'mLinearLayout'");
        target.mPullToRefleshView = (PullToRefleshView) finder.findRequiredView(source, R.id.deal_fragment_pullto_refresh, "field 'mPullToRefleshView'");
        target.mScrollView = (ScrollView) finder.findRequiredView(source, R.id.deal_fragment_scrollview, "field 'mScrollView'");
    }

    public static void reset(DealFragment target) {
        target.mLinearLayout = null;
        target.mPullToRefleshView = null;
        target.mScrollView = null;
    }
}
