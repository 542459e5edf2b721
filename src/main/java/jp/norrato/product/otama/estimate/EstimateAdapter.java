/*
 * Renders each Estimate in the list as a row showing a rating line, the sender's icon, name,
 * verified badge, comment and relative creation time. getView keeps an EstimateViewHolder in each
 * row's tag, so child views are looked up only when a row is first inflated and are reused after
 * that. The wording of the rating line depends on both the sender's position and the value, and
 * its first characters are coloured. Tapping a row passes the sender to the UserClickListener
 * given to the constructor.
 */
package jp.norrato.product.otama.estimate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Estimate;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.view.MyLinearLayout;

public final class EstimateAdapter extends ArrayAdapter<Estimate> {

    /**
     * The same list is handed to the ArrayAdapter superclass, and getView reads rows from it by
     * position.
     */
    private List<Estimate> estimates;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Called with the row's sender whenever a row container is tapped.
     */
    UserClickListener clickListener;

    public EstimateAdapter(Context context, List<Estimate> estimates, UserClickListener clickListener) {
        super(context, R.layout.buy_item_list_cell, estimates);

        this.context = context;
        // The inflater is obtained once here so that getView does not have to look it up for every
        // row.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.estimates = estimates;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
        EstimateViewHolder holder;

        // Every row built here carries a holder in its tag, because the else branch casts the tag
        // of a recycled view back to EstimateViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.estimate_list_cell, parent, false);
            holder = new EstimateViewHolder();
            holder.container = (MyLinearLayout) convertView.findViewById(R.id.estimate_list_cell);
            // The text and icon views are looked up inside the container view, not the row root.
            holder.estimateText = (TextView) holder.container.findViewById(R.id.estimate_list_cell_estimate);
            holder.icon = (RoundedImageView) holder.container.findViewById(R.id.include_comment_icon);
            holder.userName = (TextView) holder.container.findViewById(R.id.include_comment_user_name);
            holder.commentText = (TextView) holder.container.findViewById(R.id.include_comment_text);
            holder.createdAt = (TextView) holder.container.findViewById(R.id.include_comment_created_at);
            convertView.setTag(holder);
        } else {
            holder = (EstimateViewHolder) convertView.getTag();
        }

        Estimate estimate = estimates.get(position);

        final User sender = estimate.getSender();
        String iconUrl = sender.getIconUrl();

        OtamaEnum.EstimateValue value = estimate.getValue();
        // Visibility is reset on every bind because a recycled row may have been hidden by the
        // else branch below.
        holder.estimateText.setVisibility(View.VISIBLE);

        // The label names the other party: an estimate sent by a buyer shows the seller label, and
        // one sent by a seller shows the buyer label. For any other position the line is hidden,
        // and seller is used only so that editTextResId is assigned for the lookups below.
        int editTextResId;
        if (estimate.getSenderPosition() == OtamaEnum.EstimateSenderPosition.BUYER) {
            editTextResId = R.string.seller;
        } else if (estimate.getSenderPosition() == OtamaEnum.EstimateSenderPosition.SELLER) {
            editTextResId = R.string.buyer;
        } else {
            holder.estimateText.setVisibility(View.GONE);
            editTextResId = R.string.seller;
        }

        // Each branch sets a small left icon, formats the estimate string with the label, and
        // colours characters from index 0 for the adjective's length plus the label's length. For
        // example, "良い" with a label of n characters colours 2+n characters. If value is none of
        // these three, this call sets no text and no drawable.
        if (value == OtamaEnum.EstimateValue.GOOD) {
            AppUtils.setCompoundDrawables(getContext(), holder.estimateText, R.drawable.estimako_good_mini, 0, 0, 0);
            String text = context.getString(R.string.estimate_estimated_good, context.getString(editTextResId));
            SpannableString ss = new SpannableString(text);
            String hilightText = "良い" + context.getString(editTextResId);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7344")), 0, hilightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.estimateText.setText(ss);
        } else if (value == OtamaEnum.EstimateValue.NORMAL) {
            AppUtils.setCompoundDrawables(getContext(), holder.estimateText, R.drawable.estimako_medium_mini, 0, 0, 0);
            String text = context.getString(R.string.estimate_estimated_normal, context.getString(editTextResId));
            SpannableString ss = new SpannableString(text);
            String hilightText = "ふつうの" + context.getString(editTextResId);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbe33")), 0, hilightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.estimateText.setText(ss);
        } else if (value == OtamaEnum.EstimateValue.BAD) {
            AppUtils.setCompoundDrawables(getContext(), holder.estimateText, R.drawable.estimako_bad_mini, 0, 0, 0);
            String text = context.getString(R.string.estimate_estimated_bad, context.getString(editTextResId));
            SpannableString ss = new SpannableString(text);
            String hilightText = "悪い" + context.getString(editTextResId);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, hilightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.estimateText.setText(ss);
        }


        // The tag records the URL this icon is meant to show. loadImage gets the default icon both
        // while loading and on failure.
        holder.icon.setTag(iconUrl);
        OtamaApplication.loadImage(iconUrl, holder.icon, R.drawable.user_default_icon, R.drawable.user_default_icon);

        String userName = sender.getName();
        // A null name is shown as an empty string. When the name contains one of the two markers,
        // colour and size spans cover its first characters, as many as the marker has.
        SpannableString nameText = new SpannableString(userName != null ? userName : "");
        if(userName != null && userName.contains("（アカウント停止）")) {
            nameText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7344")), 0, "（アカウント停止）".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setSpan(new AbsoluteSizeSpan(
                    getContext().getResources().getDimensionPixelSize(R.dimen.otama_text_size_20px)), 0, "（アカウント停止）".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(userName != null && userName.contains("（このユーザーは退会済みです）")) {
            nameText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7344")), 0, "（このユーザーは退会済みです）".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setSpan(new AbsoluteSizeSpan(
                  getContext().getResources().getDimensionPixelSize(R.dimen.otama_text_size_20px)), 0, "（このユーザーは退会済みです）".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.userName.setText(nameText);

        // The badge goes in the right-hand drawable slot. Passing 0 for unverified users clears
        // any badge left over from a recycled row.
        boolean verified = sender.isVerified();
        AppUtils.setCompoundDrawables(getContext(), holder.userName, 0, 0,
                (verified ? R.drawable.verified_user_icon : 0), 0);

        String commentText = estimate.getMessage();
        TextView target;
        int textColor;
        // A null or empty message is replaced by the no-comment string in gray. A message that
        // starts with "[運営]" is shown in red and any other in black. The colour is set on every
        // bind because rows are recycled.
        if (commentText == null || commentText.length() == 0) {
            commentText = context.getString(R.string.estimate_no_comment);
            target = holder.commentText;
            textColor = context.getResources().getColor(R.color.otama_text_color_gray);
        } else {
            target = holder.commentText;
            textColor = commentText.startsWith("[運営]") ? Color.RED : context.getResources().getColor(R.color.otama_text_color_black);
        }
        target.setTextColor(textColor);


        holder.commentText.setText(commentText);

        String createdAt = DateUtil.toRelativeTimeText(estimate.getCreatedAt());
        holder.createdAt.setText(createdAt);

        // A new listener is attached on each bind, replacing the recycled row's listener, so a tap
        // reports the final sender captured for this position.
        holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onUserClick(sender);
                }
        });

        return convertView;
    }
}
