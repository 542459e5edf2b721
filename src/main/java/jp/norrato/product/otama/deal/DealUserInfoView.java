/*
 * Shows one party of a deal: icon, name with a verified mark, a seller or buyer title, and good,
 * normal and bad rating counts. After construction inflates and injects the layout, bindUser fills
 * these views and remembers the user, whom the two click handlers pass to the UserListener.
 * setEnabled toggles the forward arrows and whether the two rows take clicks.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.EstimateTotal;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.view.MyLinearLayout;

public class DealUserInfoView extends RelativeLayout {

    @InjectView(R.id.deal_user_info_icon)
    ImageView mUserIconImageView;
    @InjectView(R.id.deal_user_info_title_image)
    ImageView mTitleImage;
    @InjectView(R.id.deal_user_info_name)
    TextView mUserNameTextView;

    @InjectView(R.id.deal_user_info_estimate_bad)
    TextView mEstimateBadCount;
    @InjectView(R.id.deal_user_info_estimate_normal)
    TextView mEstimateNormalCount;
    @InjectView(R.id.deal_user_info_estimate_good)
    TextView mEstimateGoodCount;

    @InjectView(R.id.deal_user_info_estimate_cell)
    MyLinearLayout mEstimateViewGroup;
    @InjectView(R.id.deal_user_info_user_button)
    MyLinearLayout mUserButton;

    @InjectView(R.id.deal_user_info_forword)
    ImageView mForwordView;
    @InjectView(R.id.deal_user_info_estimate_forword)
    ImageView mEstimateForwordView;
    @InjectView(R.id.deal_user_info_estimate_cell_layout)
    LinearLayout mEstimateCellLayout;
    @InjectView(R.id.deal_user_info_line)
    View mLine;

    /**
     * Set by bindUser; the click handlers pass it on as-is, so a click before binding sends null.
     */
    private User user;
    private UserListener listener;

    public DealUserInfoView(Context context) {
        super(context);
        initView();
    }

    public DealUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DealUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.deal_user_info_view, this);
        ButterKnife.inject(this);
    }

    /**
     * user and its rating total must be non-null, as both are dereferenced; isEstimate shows or
     * hides the rating cell, its layout and the divider together.
     */
    public final void bindUser(User user, boolean isSeller, boolean isEstimate) {
        this.user = user;
        String url = user.getIconUrl();
        mUserIconImageView.setTag(url);
        OtamaApplication.loadImage(url, mUserIconImageView, R.drawable.user_default_icon, R.drawable.user_default_icon);
        mUserNameTextView.setText(user.getName());
        // Zero means no drawable, so an unverified user's name gets its end icon cleared instead
        // of keeping one from an earlier bind.
        int iconId = 0;

        if (user.isVerified()) {
            iconId = R.drawable.verified_user_icon;
        }

        mUserNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);

        EstimateTotal estimateTotal = user.getEstimateTotal();
        mEstimateGoodCount.setText(String.valueOf(estimateTotal.getGood()));
        mEstimateNormalCount.setText(String.valueOf(estimateTotal.getNormal()));
        mEstimateBadCount.setText(String.valueOf(estimateTotal.getBad()));

        mTitleImage.setImageResource((isSeller) ? R.drawable.title_seller : R.drawable.title_buyer);
        mEstimateViewGroup.setVisibility(isEstimate ? View.VISIBLE : View.GONE);
        mEstimateCellLayout.setVisibility(isEstimate ? View.VISIBLE : View.GONE);
        mLine.setVisibility(isEstimate ? View.VISIBLE : View.GONE);

    }

    /**
     * The row click reports onUserPicked and the rating cell click reports onUserRemoved, each
     * with the bound user; without a listener clicks are ignored.
     */
    @OnClick(R.id.deal_user_info_user_button)
    void onUserButtonClick() {
        if (listener != null) {
            listener.onUserPicked(user);
        }
    }

    @OnClick(R.id.deal_user_info_estimate_cell)
    void onEstimateButtonClick() {
        if (listener != null) {
            listener.onUserRemoved(user);
        }
    }

    public void setEventListener(UserListener listener) {
        this.listener = listener;
    }

    /**
     * Only the arrows and the clickability of the two rows change; the base setEnabled is not
     * called, so this view's own enabled state is left as it was.
     */
    @Override
    public void setEnabled(boolean enable) {
        mForwordView.setVisibility(enable ? VISIBLE : GONE);
        mEstimateForwordView.setVisibility(enable ? VISIBLE : GONE);

        mUserButton.setClickable(enable);
        mEstimateViewGroup.setClickable(enable);
    }


}
