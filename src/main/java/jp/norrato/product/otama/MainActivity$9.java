package jp.norrato.product.otama;

import android.os.Bundle;

import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.timeline.TimelineFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;

/**
 * Opens one pending link target on the timeline, one second after resume.
 */
final class MainActivity$9 implements Runnable {
  final MainActivity activity;

  @Override
  public void run() {
    if(activity.pendingItemId >= 0L) {
      ItemDetailFragment itemdetailfragment = ItemDetailFragment.newInstance(activity.pendingItemId, "OTHER");
      MainActivity mainactivity = activity;
      // Each target's field is reset before the push, so the target opens once.
      mainactivity.pendingItemId = -1L;
      activity.timelineFragment.pushFragmentWithStack(itemdetailfragment, true, TimelineFragment.TAG);
    } else
    if(activity.pendingUserId >= 0L) {
      AnalyticsUtil.trackViewProfile("OTHER");
      UserProfileFragment userprofilefragment = UserProfileFragment.newInstance(activity.pendingUserId);
      MainActivity mainactivity1 = activity;
      mainactivity1.pendingUserId = -1L;
      activity.timelineFragment.pushFragmentWithStack(userprofilefragment, true, TimelineFragment.TAG);
    } else
    if(activity.searchParams != null) {
      // A copy is used because the field is cleared on the next line.
      SearchParamStore searchparamstore = (SearchParamStore)AppUtils.deepCopy(activity.searchParams);
      activity.searchParams = null;
      AnalyticsUtil.trackSearch("OTHER", false);
      activity.timelineFragment.pushFragmentWithStack(SearchResultFragment.newInstance(searchparamstore), true, TimelineFragment.TAG);
    } else
    if(activity.pendingDealItemId >= 0L && Account.getSharedInstance(activity.getApplicationContext()).isAccountCreated()) {
      BuyRequestsFragment buyrequestsfragment = new BuyRequestsFragment();
      Bundle bundle = new Bundle();
      bundle.putLong("item_id", activity.pendingDealItemId);
      buyrequestsfragment.setArguments(bundle);
      MainActivity mainactivity2 = activity;
      mainactivity2.pendingDealItemId = -1L;
      activity.timelineFragment.pushFragmentWithStack(buyrequestsfragment, true, TimelineFragment.TAG);
    }
  }

  MainActivity$9(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
