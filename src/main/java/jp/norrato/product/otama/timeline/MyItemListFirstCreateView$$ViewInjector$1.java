/*
 * Forwards clicks on the genre-select button to onGenreSelectButtonClick of the view passed in.
 * The DebouncingOnClickListener base decides which clicks reach doClick.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MyItemListFirstCreateView$$ViewInjector$1 extends DebouncingOnClickListener {
    final MyItemListFirstCreateView target;

    MyItemListFirstCreateView$$ViewInjector$1(MyItemListFirstCreateView myItemListFirstCreateView) {
        this.target = myItemListFirstCreateView;
    }

    @Override
    public final void doClick(View view) {
        this.target.onGenreSelectButtonClick();
    }
}
