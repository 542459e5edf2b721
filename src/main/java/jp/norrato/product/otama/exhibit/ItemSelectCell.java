/*
 * Subclasses ListSelectCellSelectable without adding behavior and only forwards the context to the
 * parent constructor.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;

import jp.norrato.product.otama.select.ListSelectCellSelectable;

public final class ItemSelectCell extends ListSelectCellSelectable {

    public ItemSelectCell(Context context) {
        super(context);
    }

}
