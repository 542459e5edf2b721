/*
 * Click listener for one of the item's tags: it opens search results for that tag, logs a tag
 * search and pushes the screen under the "ItemFragment" tag.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.ClickListener;

final class ItemDetailFragment$27 implements ClickListener {
   final ItemDetailFragment this$0;
   final String val$tag;

   ItemDetailFragment$27(ItemDetailFragment fragment, String tag) {
      this.this$0 = fragment;
      this.val$tag = tag;
   }

   @Override
   public void onClicked() {
      // The tag is captured when the listener is created, so each tag view needs its own listener
      // instance.
      SearchParamStore searchParam = new SearchParamStore((String)null, this.val$tag);
      AnalyticsUtil.trackSearch("ITEM_TAG", false);
      this.this$0.pushFragmentWithStack(SearchResultFragment.newInstance(searchParam), true, "ItemFragment");
   }
}
