/*
 * Result listener for the trade request sent by the confirm handler in ItemDetailFragment$14: both
 * outcomes refresh the header, success stores the returned item and rebinds the view, and failure
 * shows the error.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.ResultListener;

final class ItemDetailFragment$14$1 implements ResultListener {
   final ItemDetailFragment$14 this$1;

   ItemDetailFragment$14$1(ItemDetailFragment$14 parent) {
      this.this$1 = parent;
   }

   @Override
   public void onSuccess(Object obj) {
      Item item = (Item)obj;
      // refreshHeader runs before the lifecycle check, so it happens even when the fragment has
      // left the screen.
      this.this$1.this$0.refreshHeader();
      // The new item is applied only while the fragment has an activity and a view; otherwise the
      // result is dropped.
      if (this.this$1.this$0.getActivity() != null && this.this$1.this$0.getView() != null) {
         this.this$1.this$0.item = item;
         ItemDetailFragment.access$6400(this.this$1.this$0, this.this$1.this$0.getView());
         // Passing false keeps the action button visible and resets its label to the normal buy
         // text.
         this.this$1.this$0.priceBar.updateActionButton(false, R.string.item_buy_button_normal);
      }

   }

   @Override
   public void onError(OtamaError error) {
      this.this$1.this$0.refreshHeader();
      this.this$1.this$0.showError(error);
   }
}
