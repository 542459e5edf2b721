/*
 * Binds ListTabView's tab container: inject looks up the view with id list_tab_view_layout and
 * casts it into mLayout, and reset sets the field back to null.
 */
package jp.norrato.product.otama.view;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;

public class ListTabView$$ViewInjector {
  public static void inject(Finder finder, final jp.norrato.product.otama.view.ListTabView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_tab_view_layout, "field 'mLayout'");
    target.mLayout = (android.widget.LinearLayout) view;
  }

  public static void reset(jp.norrato.product.otama.view.ListTabView target) {
    target.mLayout = null;
  }
}
