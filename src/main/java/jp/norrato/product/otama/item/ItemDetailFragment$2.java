/*
 * Menu-choice handler for the item's owner actions: it dispatches on the chosen option's string
 * resource id to edit, suspend, cancel the suspension or remove the item.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ItemApi2;

final class ItemDetailFragment$2 implements OnItemChosenListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$2(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onItemChosen(int index, int resId) {
      // Choices that arrive after the fragment has lost its activity or view are ignored.
      if(this.this$0.getActivity() != null && this.this$0.getView() != null) {
         switch(resId) {
         case R.string.item_edit_button:
            this.this$0.onEditSelected();
            break;
         case R.string.item_set_suspend_button:
            this.this$0.onSuspendSelected();
            break;
         // Cancelling a suspension calls the API directly here, and ItemDetailFragment$2$1 reloads
         // the item on success.
         case R.string.item_delete_suspend_button:
            this.this$0.refreshDeals();
            ItemApi2.cancelSuspend(this.this$0.getActivity(), this.this$0.itemId, new ItemDetailFragment$2$1(this));
            break;
         // A resource id outside these four cases matches nothing and does nothing.
         case R.string.item_remove_button:
            this.this$0.showRemoveDialog();
         }
      }

   }
}
