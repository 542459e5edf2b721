/*
 * Runnable that, while the fragment is attached, sets up the item in the given view, then requests
 * recommended items for the item's id and reloads the item info.
 */
package jp.norrato.product.otama.item;

import android.view.View;

final class ItemDetailFragment$23 implements Runnable {
   final ItemDetailFragment this$0;
   final View val$view;

   ItemDetailFragment$23(ItemDetailFragment fragment, View view) {
      this.this$0 = fragment;
      this.val$view = view;
   }

   @Override
   public void run() {
      if(this.this$0.getActivity() != null && this.this$0.getView() != null) {
         this.this$0.setupItem(this.val$view);
         // This reads the item's id, so the fragment's item must be non-null once setupItem has
         // run.
         this.this$0.recommendList.loadRecommendItems(this.this$0.item.getItemId(), this.this$0);
         this.this$0.loadItemInfo();
      }

   }
}
