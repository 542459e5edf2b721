/*
 * Confirm-dialog handler that, on acceptance while attached, opens the exhibit editor for the
 * current item, added after a delay under the "ItemFragment" tag.
 */
package jp.norrato.product.otama.item;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.exhibit.ExhibitFragment;

final class ItemDetailFragment$5 implements ConfirmListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$5(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onConfirm(boolean bCom) {
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && bCom) {
         ExhibitFragment f = ExhibitFragment.newInstanceForEdit(this.this$0.item);
         this.this$0.addFragmentDelayed(f, "ItemFragment");
      }

   }
}
