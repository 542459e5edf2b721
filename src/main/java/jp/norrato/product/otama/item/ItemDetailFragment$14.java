/*
 * Confirm-dialog handler that, once the user accepts, calls refreshDeals and sends a trade API
 * request for the fragment's item over a cookie-aware HTTP request; ItemDetailFragment$14$1
 * handles the reply.
 */
package jp.norrato.product.otama.item;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TradeApi$10;

final class ItemDetailFragment$14 implements ConfirmListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$14(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onConfirm(boolean bCom) {
      // A declined dialog does nothing, and the request is only built after confirmation.
      if(bCom) {
         this.this$0.refreshDeals();
         FragmentActivity activity = this.this$0.getActivity();
         long itemId = this.this$0.itemId;
         ResultListener listener = new ItemDetailFragment$14$1(this);
         // The request gets the API base URL and default headers, and its callback is attached
         // before execute, so it is in place when the response arrives.
         CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
         request.setCallback(new TradeApi$10(activity, request, listener, itemId, listener));
         request.execute();
      }

   }
}
