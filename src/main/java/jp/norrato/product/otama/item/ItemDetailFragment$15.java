/*
 * Dialog button listener whose onClick is empty, so pressing the button runs no fragment logic.
 */
package jp.norrato.product.otama.item;

import android.content.DialogInterface;

final class ItemDetailFragment$15 implements DialogInterface.OnClickListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$15(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {}
}
