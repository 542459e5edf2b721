/*
 * Binds a SettingMyItemListView's views from the inflated layout into its fields and routes
 * background clicks to onBackGroundClick; reset reverses the field binding.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import jp.norrato.product.otama.R;

/**
 * Binds the setting view's fields and its background click; every id must be in the inflated
 * layout.
 */
public class SettingMyItemListView$$ViewInjector {

    public static void inject(Finder finder, final SettingMyItemListView target, Object source) {
        // Each findRequiredView fails with the quoted description if the id is missing from the
        // layout, which names the field so a layout mismatch can be traced.
        target.mWebViewParentLayout = (LinearLayout) finder.findRequiredView(source, R.id.setting_my_item_list_view_webview_parent_layout, "field 'mWebViewParentLayout'");
        target.mWebViewLayout = (LinearLayout) finder.findRequiredView(source, R.id.setting_my_item_list_view_webview_layout, "field 'mWebViewLayout'");
        target.mTutorial1 = (LinearLayout) finder.findRequiredView(source, R.id.setting_my_item_list_view_tutorial_1, "field 'mTutorial1'");
        target.mTutorial2 = (LinearLayout) finder.findRequiredView(source, R.id.setting_my_item_list_view_tutorial_2, "field 'mTutorial2'");
        target.mTutorial2Swish = (ImageView) finder.findRequiredView(source, R.id.setting_my_item_list_view_tutorial_2_swish, "field 'mTutorial2Swish'");
        target.mTutorial2Hand = (ImageView) finder.findRequiredView(source, R.id.setting_my_item_list_view_tutorial_2_hand, "field 'mTutorial2Hand'");
        target.mWebViewTutorial1Layout = (RelativeLayout) finder.findRequiredView(source, R.id.setting_my_item_list_view_webview_and_tutorial_1, "field 'mWebViewTutorial1Layout'");
        // A single lookup serves both the mBackGround field and the click method, which is why its
        // description names both.
        View view = finder.findRequiredView(source, R.id.setting_my_item_list_background, "field 'mBackGround' and method 'onBackGroundClick'");
        target.mBackGround = view;
        // The debouncing listener ignores any click that arrives before the main thread has run
        // again after the last accepted one, so onBackGroundClick does not run twice for a double
        // tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackGroundClick();
            }
        });
    }

    /**
     * Nulls every field that inject set, so the target stops referring to these views; the click
     * listener stays on the background view itself.
     */
    public static void reset(SettingMyItemListView target) {
        target.mWebViewParentLayout = null;
        target.mWebViewLayout = null;
        target.mTutorial1 = null;
        target.mTutorial2 = null;
        target.mTutorial2Swish = null;
        target.mTutorial2Hand = null;
        target.mWebViewTutorial1Layout = null;
        target.mBackGround = null;
    }
}
