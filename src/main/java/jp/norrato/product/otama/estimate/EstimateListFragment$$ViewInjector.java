/*
 * Binds the views of EstimateListFragment's layout to its fields and wires its click handling, in
 * ButterKnife's generated injector form. inject looks up each required view in the source by
 * resource id and casts it into the matching fragment field. It also gives each of the four value
 * views a DebouncingOnClickListener that forwards to onEstimateValueClick. reset nulls the same
 * nine fields so the fragment holds no views once its view is torn down. The fragment calls
 * ButterKnife.inject in onCreateContentView and ButterKnife.reset in onDestroyView, which reach
 * these two methods.
 */
package jp.norrato.product.otama.estimate;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;

public class EstimateListFragment$$ViewInjector {
  public static void inject(Finder finder, final jp.norrato.product.otama.estimate.EstimateListFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout. The
    // quoted text names the field or method for that failure message.
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_tab, "field 'mListTabView'");
    target.mListTabView = (jp.norrato.product.otama.view.ListTabView) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_all_num, "field 'mAllNumTextView'");
    target.mAllNumTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_good_num, "field 'mGoodNumTextView'");
    target.mGoodNumTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_normal_num, "field 'mNormalNumTextView'");
    target.mNormalNumTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_bad_num, "field 'mBadNumTextView'");
    target.mBadNumTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_all_bar, "field 'mAllBar'");
    target.mAllBar = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_good_bar, "field 'mGoodBar'");
    target.mGoodBar = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_normal_bar, "field 'mNormalBar'");
    target.mNormalBar = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_bad_bar, "field 'mBadBar'");
    target.mBadBar = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_value_all, "method 'onEstimateValueClick'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so rapid taps do
    // not run the handler twice. All four listeners pass the clicked view so onEstimateValueClick
    // can tell them apart by id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEstimateValueClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_value_good, "method 'onEstimateValueClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEstimateValueClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_value_normal, "method 'onEstimateValueClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEstimateValueClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.estimate_list_fragment_value_bad, "method 'onEstimateValueClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEstimateValueClick(p0);
        }
      });
  }
  /**
   * Only the nine field bindings are cleared here; the click listeners set in inject stay on their
   * views.
   */
  public static void reset(jp.norrato.product.otama.estimate.EstimateListFragment target) {
    target.mListTabView = null;
    target.mAllNumTextView = null;
    target.mGoodNumTextView = null;
    target.mNormalNumTextView = null;
    target.mBadNumTextView = null;
    target.mAllBar = null;
    target.mGoodBar = null;
    target.mNormalBar = null;
    target.mBadBar = null;
  }
}
