/*
 * Result listener for fetching share text. It shares the server's default text when there is one.
 * Otherwise, and on any error, it shares a message built from the item name and its share URL.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.ShareMessage;
import jp.norrato.product.otama.util.AppUtils;

final class ItemDetailFragment$18 implements ResultListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$18(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onSuccess(Object obj) {
      ShareMessage shareMessage = (ShareMessage)obj;
      // The server text is stored in the fragment's shareText field, so each successful fetch
      // overwrites it, even with an empty value.
      this.this$0.shareText = shareMessage.getDefaultsShareText();
      // Null and empty text both count as missing; for example, a response with "" falls through
      // to the item-based message.
      if(this.this$0.shareText != null && !this.this$0.shareText.isEmpty()) {
         AppUtils.shareText(this.this$0, this.this$0.shareText);
      } else {
         // fall back to the default share text built from the item
         AppUtils.shareText(this.this$0, this.this$0.getString(R.string.share_twitter_message, new Object[]{this.this$0.item.getName(), this.this$0.getDevAwareString(R.string.url_item_share, false, new Object[]{Long.valueOf(this.this$0.item.getItemId())})}));
      }
   }

   @Override
   public void onError(OtamaError error) {
      // Errors use the same item-based message as the empty-text case, so sharing still works when
      // the request fails.
      AppUtils.shareText(this.this$0, this.this$0.getString(R.string.share_twitter_message, new Object[]{this.this$0.item.getName(), this.this$0.getDevAwareString(R.string.url_item_share, false, new Object[]{Long.valueOf(this.this$0.item.getItemId())})}));
   }
}
