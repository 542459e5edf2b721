/*
 * Result listener for loading the item's comments: success stores the list and binds it into the
 * view, and error shows the error unless the item is missing or suspended.
 */
package jp.norrato.product.otama.item;

import android.view.View;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaError.ErrorType;
import jp.norrato.product.otama.api.model.OtamaList;

final class ItemDetailFragment$24 implements ResultListener {
   final ItemDetailFragment this$0;
   final View val$view;

   ItemDetailFragment$24(ItemDetailFragment fragment, View view) {
      this.this$0 = fragment;
      this.val$view = view;
   }

   @Override
   public void onSuccess(Object obj) {
      OtamaList list = (OtamaList)obj;
      this.this$0.refreshHeader();
      // Comments are bound only when the fragment is attached and an item is loaded; otherwise the
      // list is dropped.
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && this.this$0.item != null) {
         this.this$0.comments = list;
         this.this$0.bindComments(this.val$view);
      }

   }

   @Override
   public void onError(OtamaError error) {
      this.this$0.refreshHeader();
      // Item-not-found and suspended errors are silenced, so loading comments for a suspended item
      // shows no error popup.
      if(!OtamaError.ErrorType.ITEM_NOT_FOUND.match(error) && !OtamaError.ErrorType.ITEM_IS_SUSPENDED.match(error)) {
         this.this$0.showError(error);
      }

   }
}
