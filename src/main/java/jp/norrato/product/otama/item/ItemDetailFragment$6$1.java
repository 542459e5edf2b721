/*
 * Result listener for item deletion: success shows a done toast, broadcasts the deleted item id
 * and leaves the screen, and error only shows the error.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemDetailFragment$6$1 implements ResultListener {
   final ItemDetailFragment$6 this$1;

   ItemDetailFragment$6$1(ItemDetailFragment$6 parent) {
      this.this$1 = parent;
   }

   @Override
   public void onSuccess(Object obj) {
      this.this$1.this$0.showToastRes(R.string.item_remove_done_toast);
      // The event is posted before popBackStackSafely, with the id boxed as a Long in the argument
      // array.
      EventBus.postWithArgs(AppEvent.ITEM_DELETED, new Object[]{Long.valueOf(this.this$1.this$0.itemId)});
      this.this$1.this$0.popBackStackSafely();
   }

   @Override
   public void onError(OtamaError error) {
      this.this$1.this$0.showError(error);
   }
}
