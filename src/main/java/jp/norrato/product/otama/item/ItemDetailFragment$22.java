/*
 * Text-link callback that opens every tapped link as a web page and logs a help view; unlike
 * ItemDetailFragment$12, it gives "report" no special handling.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.PairCallback;

final class ItemDetailFragment$22 implements PairCallback {
   final ItemDetailFragment this$0;

   ItemDetailFragment$22(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onTextAction(String key, String value) {
      this.this$0.openWebPage(value, key, EntryPoint.FROM_OTHER);
      AnalyticsUtil.trackViewHelp("ITEM_DETAIL");
   }
}
