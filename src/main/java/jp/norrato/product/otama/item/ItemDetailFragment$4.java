/*
 * Confirm-dialog handler that suspends the item only when the user accepted and the fragment still
 * has its activity and view.
 */
package jp.norrato.product.otama.item;

import jp.norrato.android.view.ConfirmListener;

final class ItemDetailFragment$4 implements ConfirmListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$4(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onConfirm(boolean bCom) {
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && bCom) {
         this.this$0.suspendItem();
      }

   }
}
