/*
 * Result listener for an item load that keeps the view it will rebind. On success while attached,
 * it posts UPDATE_ITEM_DATA with a deep copy of the item, stores the item and rebinds the view. On
 * failure it shows the error in a dialog whose button leaves the screen.
 */
package jp.norrato.product.otama.item;

import android.view.View;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AppUtils;

final class ItemDetailFragment$16 implements ResultListener {
   final ItemDetailFragment this$0;
   final View val$view;

   ItemDetailFragment$16(ItemDetailFragment fragment, View view) {
      this.this$0 = fragment;
      this.val$view = view;
   }

   @Override
   public void onSuccess(Object obj) {
      Item item = (Item)obj;
      if(this.this$0.getView() != null && this.this$0.getActivity() != null) {
         // The event carries the result of AppUtils.deepCopy, not the item object the fragment
         // stores.
         EventBus.postWithArgs(AppEvent.UPDATE_ITEM_DATA, new Object[]{AppUtils.deepCopy(item)});
         this.this$0.item = item;
         ItemDetailFragment.access$5800(this.this$0, this.val$view);
      } else {
         // When the fragment has no view or activity, the loaded item is discarded and only the
         // header is refreshed.
         this.this$0.refreshHeader();
      }

   }

   @Override
   public void onError(OtamaError error) {
      this.this$0.refreshHeader();
      this.this$0.showErrorWithListener(error, new ItemDetailFragment$16$1(this));
   }
}
