/*
 * Handles a tap on a profile area. With no user, it starts registration with SHOW_TIMELINE as the
 * next action. With a user, it opens that user's profile and logs the source screen.
 */
package jp.norrato.product.otama;

import android.view.View;

import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.mypage.MyPageFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;

public final class ProfileClickListener implements View.OnClickListener {
    //- Value --
    final BaseOtamaFragment owner;
    final User user;

    //*init
    public ProfileClickListener(BaseOtamaFragment owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    //- Event --
    @Override
    public final void onClick(View v) {
        if (user == null) {
            AnalyticsUtil.trackRegisterStart("MYPAGE");
            RegisterUserActivity.start(owner, NotificationType.SHOW_TIMELINE);
        } else {
            // From My Page, the profile is pushed directly under MyPageFragment.TAG, which skips
            // the deleted-user check in openUserProfile.
            if (owner instanceof MyPageFragment) {
                AnalyticsUtil.trackViewProfile("OTHER");
                UserProfileFragment p = UserProfileFragment.newInstance(user.getId());
                owner.pushFragmentWithStack(p, true, MyPageFragment.TAG);
            } else {
                if (owner instanceof ItemDetailFragment) {
                    AnalyticsUtil.trackViewProfile("ITEM_DETAIL");
                } else {
                    AnalyticsUtil.trackViewProfile("OTHER");
                }
                // openUserProfile shows an error instead of the profile for a deleted user.
                owner.openUserProfile(user);
            }
        }
    }
}
