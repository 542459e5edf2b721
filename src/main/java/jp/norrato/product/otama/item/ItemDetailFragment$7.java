/*
 * Result listener that reloads the item info on success and, on failure, refreshes the header and
 * shows the error, the same as ItemDetailFragment$3.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemDetailFragment$7 implements ResultListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$7(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onSuccess(Object obj) {
      this.this$0.loadItemInfo();
   }

   @Override
   public void onError(OtamaError error) {
      this.this$0.refreshHeader();
      this.this$0.showError(error);
   }
}
