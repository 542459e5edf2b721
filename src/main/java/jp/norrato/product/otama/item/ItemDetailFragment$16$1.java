/*
 * Dialog button listener used after a failed item load: it dismisses the dialog and then pops the
 * item screen off the back stack.
 */
package jp.norrato.product.otama.item;

import android.content.DialogInterface;

final class ItemDetailFragment$16$1 implements DialogInterface.OnClickListener {
   final ItemDetailFragment$16 this$1;

   ItemDetailFragment$16$1(ItemDetailFragment$16 parent) {
      this.this$1 = parent;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.this$1.this$0.popBackStackSafely();
   }
}
