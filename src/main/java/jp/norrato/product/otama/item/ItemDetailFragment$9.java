/*
 * Result listener for removing the item from the watch list. Success logs analytics and shows a
 * toast; while attached, it also decrements the local watch count, posts a copy of the item and
 * rebinds the views. Errors are shown, and an ITEM_NOT_WATCHING error also rebinds the views.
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

final class ItemDetailFragment$9 implements ResultListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$9(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onSuccess(Object obj) {
      AnalyticsUtil.trackWatchUnregister("ITEM_DETAIL");
      this.this$0.refreshHeader();
      // The header refresh and toast run even when detached; only the model and view updates need
      // the activity and view.
      this.this$0.showToastRes(R.string.item_unwatch_toast);
      if(this.this$0.getActivity() != null && this.this$0.getView() != null) {
         // The count changes locally rather than through a refetch; for example, 5 watchers become
         // 4 before WATCH_ITEM_REMOVE is posted.
         this.this$0.item.delWatchCount();
         Item item = (Item)AppUtils.deepCopy(this.this$0.item);
         EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, new Object[]{item});
         this.this$0.bindItemViews(this.this$0.rootView);
      }
   }

   @Override
   public void onError(OtamaError error) {
      this.this$0.refreshHeader();
      this.this$0.showError(error);
      // For an ITEM_NOT_WATCHING error, the views are rebound from rootView after the error is
      // shown; other errors leave the views as they are.
      if(this.this$0.getActivity() != null && this.this$0.getView() != null && OtamaError.ErrorType.ITEM_NOT_WATCHING.match(error)) {
         this.this$0.bindItemViews(this.this$0.rootView);
      }

   }
}
