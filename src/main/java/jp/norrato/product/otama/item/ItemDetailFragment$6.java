/*
 * Confirm-dialog handler for deleting the item. When accepted while attached, it builds a
 * cookie-aware request with the API base URL and default headers, attaches an item delete request
 * whose result goes to ItemDetailFragment$6$1, and executes it.
 */
package jp.norrato.product.otama.item;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ItemDeleteRequest;
import jp.norrato.product.otama.api.ResultListener;

final class ItemDetailFragment$6 implements ConfirmListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$6(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onConfirm(boolean bCom) {
      // A declined dialog or a detached fragment sends no request.
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && bCom) {
         FragmentActivity activity = this.this$0.getActivity();
         long itemId = this.this$0.itemId;
         ResultListener listener = new ItemDetailFragment$6$1(this);
         CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
         request.setListener(new ItemDeleteRequest(activity, request, listener, itemId, listener));
         request.execute();
      }

   }
}
