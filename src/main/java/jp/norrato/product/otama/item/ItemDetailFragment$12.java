/*
 * Text-link callback for the item detail screen: the "report" action opens the item or a login
 * screen, and any other action opens its data as a web page and logs a help view.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.PairCallback;

final class ItemDetailFragment$12 implements PairCallback {
   final ItemDetailFragment this$0;

   ItemDetailFragment$12(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onTextAction(String action, String data) {
      // The literal is compared first, so a null action falls through to the web-page branch
      // instead of throwing.
      if("report".equals(action)) {
         this.this$0.openItemOrLogin(this.this$0.item);
      } else {
         this.this$0.openWebPage(data, action, EntryPoint.FROM_OTHER);
         AnalyticsUtil.trackViewHelp("ITEM_DETAIL");
      }

   }
}
