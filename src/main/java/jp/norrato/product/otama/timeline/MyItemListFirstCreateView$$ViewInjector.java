/*
 * Looks up the genre-select button in source through the Finder, stores it in mSelectGenreButton
 * and attaches the click forwarder. reset nulls the field but leaves the listener on the button.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;

public class MyItemListFirstCreateView$$ViewInjector {
    public static void inject(Finder finder, MyItemListFirstCreateView target, Object source) {
        View view = finder.findRequiredView(source, R.id.my_item_list_first_create_view_button, "field 'mSelectGenreButton' and method 'onGenreSelectButtonClick'");
        target.mSelectGenreButton = (MyButton) view;
        view.setOnClickListener(new MyItemListFirstCreateView$$ViewInjector$1(target));
    }

    public static void reset(MyItemListFirstCreateView target) {
        target.mSelectGenreButton = null;
    }
}
