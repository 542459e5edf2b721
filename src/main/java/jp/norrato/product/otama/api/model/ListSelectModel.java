/*
 * Lets tree-shaped data feed a selection list: each entry gives display text, an id, optional
 * children and whether it can be chosen.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;

public interface ListSelectModel {

    String getDisplayString(Context context);

    long getId4List();

    boolean hasChildren4List();

    ArrayList<ListSelectModel> getChildren4List();

    boolean isSelectable();
}
