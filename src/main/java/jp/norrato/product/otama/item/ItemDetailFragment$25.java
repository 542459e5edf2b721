/*
 * Result listener for the item's comment-notification setting: it records whether notifications
 * are enabled and, when the response says the button should show, reveals and wires the settings
 * button.
 */
package jp.norrato.product.otama.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.ItemCommentNotifySetting;
import jp.norrato.product.otama.api.model.OtamaError;

final class ItemDetailFragment$25 implements ResultListener {
   final ItemDetailFragment this$0;
   final View val$view;

   ItemDetailFragment$25(ItemDetailFragment fragment, View view) {
      this.this$0 = fragment;
      this.val$view = view;
   }

   @Override
   public void onSuccess(Object obj) {
      ItemCommentNotifySetting setting = (ItemCommentNotifySetting)obj;
      // The flag is stored even when the button stays hidden, so a later toggle starts from the
      // server's value.
      this.this$0.commentNotifyOn = setting.isEnable();
      if(setting.isShowButton()) {
         LinearLayout layout = (LinearLayout)this.val$view.findViewById(R.id.item_fragment_comment_setting_btn_container);
         ImageView image = (ImageView)this.val$view.findViewById(R.id.item_fragment_comment_setting_btn);
         layout.setVisibility(View.VISIBLE);
         // The container and the icon both send clicks to the fragment, so tapping either reaches
         // the same handler.
         layout.setOnClickListener(this.this$0);
         image.setOnClickListener(this.this$0);
         image.setImageResource(R.drawable.icon_configuration_small);
      }

   }

   /**
    * A failed load is ignored: the flag keeps its previous value and this listener shows no
    * button.
    */
   @Override
   public void onError(OtamaError error) {}
}
