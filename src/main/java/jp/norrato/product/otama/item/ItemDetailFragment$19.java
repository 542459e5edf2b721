/*
 * Confirm-dialog handler that, on acceptance, sends a request to set comment notifications for the
 * item to the opposite of the current commentNotifyOn value; ItemDetailFragment$19$1 handles the
 * reply and updates the flag.
 */
package jp.norrato.product.otama.item;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.NotifySettingPutRequest;
import jp.norrato.product.otama.api.ResultListener;

final class ItemDetailFragment$19 implements ConfirmListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$19(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onConfirm(boolean bCom) {
      if(bCom) {
         this.this$0.refreshDeals();
         Context context = this.this$0.getContext();
         long itemId = this.this$0.itemId;
         // The requested state is the inverse of the flag, e.g. false sends enable=true; the flag
         // itself is not changed here.
         boolean enable = !this.this$0.commentNotifyOn;
         ResultListener listener = new ItemDetailFragment$19$1(this);
         CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
         // The listener is attached before execute, so the server reply reaches
         // ItemDetailFragment$19$1.
         request.setListener(new NotifySettingPutRequest(context, request, listener, itemId, enable, listener));
         request.execute();
      }

   }
}
