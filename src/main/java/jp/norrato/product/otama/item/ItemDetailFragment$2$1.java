/*
 * Result listener for cancelling an item's suspension: success reloads the item info, and failure
 * refreshes the header and shows the error.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemDetailFragment$2$1 implements ResultListener {
   final ItemDetailFragment$2 this$1;

   ItemDetailFragment$2$1(ItemDetailFragment$2 parent) {
      this.this$1 = parent;
   }

   @Override
   public void onSuccess(Object obj) {
      this.this$1.this$0.loadItemInfo();
   }

   @Override
   public void onError(OtamaError error) {
      this.this$1.this$0.refreshHeader();
      this.this$1.this$0.showError(error);
   }
}
