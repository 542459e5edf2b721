/*
 * Result listener for the comment-notification update sent by ItemDetailFragment$19: success shows
 * a toast for the new state and flips the fragment's commentNotifyOn flag, and error shows the
 * error.
 */
package jp.norrato.product.otama.item;

import android.widget.Toast;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemDetailFragment$19$1 implements ResultListener {
   final ItemDetailFragment$19 this$1;

   ItemDetailFragment$19$1(ItemDetailFragment$19 parent) {
      this.this$1 = parent;
   }

   @Override
   public void onSuccess(Object obj) {
      this.this$1.this$0.refreshHeader();
      // The flag still holds the old state here, so true picks the "off" toast: notifications were
      // on and have just been turned off.
      String message = this.this$1.this$0.getString(this.this$1.this$0.commentNotifyOn?R.string.item_comment_notify_off_toast:R.string.item_comment_notify_on_toast);
      Toast.makeText(this.this$1.this$0.getContext(), message, Toast.LENGTH_LONG).show();
      // The flag flips only after the server has confirmed, so a failed request leaves it
      // unchanged.
      this.this$1.this$0.commentNotifyOn = !this.this$1.this$0.commentNotifyOn;
   }

   @Override
   public void onError(OtamaError error) {
      this.this$1.this$0.refreshHeader();
      this.this$1.this$0.showError(error);
   }
}
