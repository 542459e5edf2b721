/*
 * Click listener that searches by the item's parent categories: it builds fresh search parameters
 * holding only those categories, logs a category search and pushes the result screen under the
 * "ItemFragment" tag.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.ClickListener;

final class ItemDetailFragment$26 implements ClickListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$26(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClicked() {
      SearchParamStore searchParam = new SearchParamStore();
      // The categories are read from the fragment's item at click time, not when the listener is
      // created.
      searchParam.getParam().setCategories(this.this$0.item.getParentCategories());
      AnalyticsUtil.trackSearch("ITEM_CATEGORY", false);
      this.this$0.pushFragmentWithStack(SearchResultFragment.newInstance(searchParam), true, "ItemFragment");
   }
}
