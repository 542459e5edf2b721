/*
 * Result listener for adding the item to the watch list. Success logs analytics and shows a toast;
 * while attached, it also increments the local watch count, posts a copy of the item and rebinds
 * the views. Errors are shown, and an ITEM_WATCHING error also rebinds the views.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaError.ErrorType;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;

final class ItemDetailFragment$8 implements ResultListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$8(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onSuccess(Object obj) {
      AnalyticsUtil.trackWatchRegister("ITEM_DETAIL");
      AnalyticsUtil.trackWatchItemDetail(this.this$0.referer);
      this.this$0.refreshHeader();
      // The header refresh and toast run even when detached; only the model and view updates need
      // the activity and view.
      this.this$0.showToastRes(R.string.item_watch_toast);
      if(this.this$0.getActivity() != null && this.this$0.getView() != null) {
         // The count changes locally rather than through a refetch; for example, 4 watchers become
         // 5 before the copy is posted.
         this.this$0.item.addWatchCount();
         Item item = (Item)AppUtils.deepCopy(this.this$0.item);
         EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, new Object[]{item});
         this.this$0.bindItemViews(this.this$0.rootView);
      }
   }

   @Override
   public void onError(OtamaError error) {
      this.this$0.refreshHeader();
      this.this$0.showError(error);
      // For an ITEM_WATCHING error, the views are rebound from rootView after the error is shown;
      // other errors leave the views as they are.
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && OtamaError.ErrorType.ITEM_WATCHING.match(error)) {
         this.this$0.bindItemViews(this.this$0.rootView);
      }

   }
}
