/*
 * Opens the category picker for the search header's category button. It reads the shared category
 * list, calls addParent2Children on each entry, and pushes a ListSelectFragment with request code
 * 17, which SearchFragment.onEvent matches when the selection comes back.
 */
package jp.norrato.product.otama.search;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.ItemCategoryListManager;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectFragment;

@SuppressWarnings("All")
final class CategoryClickListener implements View.OnClickListener {
    final SearchFragment owner;

    CategoryClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        List<ItemCategory> categoryList = ItemCategoryListManager.getSharedInstance(this.owner.getActivity()).getCategoryList();
        // A null or empty category list leaves the tap with no effect.
        if (categoryList != null && !categoryList.isEmpty()) {
            for (ItemCategory category : categoryList) {
                category.addParent2Children();
            }
            // The categories are copied into a new ArrayList of ListSelectModel for the picker.
            ListSelectFragment fragment = ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(categoryList),
                    this.owner.getString(R.string.search_condition_category),
                    null, 0, false, 17);
            this.owner.pushFragmentWithStack(fragment, true, null);
        }
    }
}
