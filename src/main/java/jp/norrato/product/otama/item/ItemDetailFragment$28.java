/*
 * User listener for the detail screen: picking a user opens their profile, and the removal
 * callback opens that user's estimate list; each action logs an analytics event.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.deal.UserListener;
import jp.norrato.product.otama.estimate.EstimateListFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;

final class ItemDetailFragment$28 implements UserListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$28(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onUserPicked(User user) {
      this.this$0.openUserProfile(user);
      AnalyticsUtil.trackViewProfile("ITEM_DETAIL");
   }

   @Override
   public void onUserRemoved(User user) {
      // Despite the callback's name, it shows the estimate list, and it uses pushFragment rather
      // than the pushFragmentWithStack used elsewhere.
      EstimateListFragment f = EstimateListFragment.newInstance(user);
      this.this$0.pushFragment(f);
      AnalyticsUtil.trackViewEstimate("ITEM_DETAIL");
   }
}
