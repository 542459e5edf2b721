/*
 * Binds each TradeLog to a row of the buy-request list and opens a two-entry popup menu when a row
 * is tapped. getView inflates a row or reuses a recycled one, keeping its child views in a
 * BuyRequestViewHolder stored as the view's tag, then fills them from the log and its buyer. The
 * owning BuyRequestsFragment supplies strings, drawables, the navigation bar used to anchor the
 * popup, and the follow-up actions. The profile entry calls openUserProfile on the fragment. The
 * accept entry shows a confirm dialog whose callback is an AcceptConfirmListener built from the
 * fragment, the item id and the buyer.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.EstimateTotal;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.DateUtil;

public final class BuyRequestAdapter extends ArrayAdapter<TradeLog> {

    /**
     * Package-visible fragment that each row uses for string formatting, compound drawables, the
     * popup's activity and anchor, and the profile and accept actions.
     */
    final BuyRequestsFragment fragment;
    private LayoutInflater inflater;
    private int cellLayoutId;

    public BuyRequestAdapter(BuyRequestsFragment fragment, Context context, List<TradeLog> tradeLogs) {
        // Resource id 0 goes to the superclass because getView inflates cellLayoutId itself and
        // never relies on ArrayAdapter's own row inflation.
        super(context, 0, tradeLogs);
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cellLayoutId = R.layout.buy_requests_fragment_cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final BuyRequestViewHolder holder;

        // A new row is inflated and its children looked up only when there is no recycled view. A
        // recycled convertView must come from this adapter, because its tag is cast straight back
        // to BuyRequestViewHolder.
        if (view == null) {
            view = inflater.inflate(cellLayoutId, parent, false);
            holder = new BuyRequestViewHolder();
            holder.userName = (TextView) view.findViewById(R.id.buy_requests_fragment_user_name);
            holder.userIcon =
                    (RoundedImageView) view.findViewById(R.id.buy_requests_fragment_cell_user_icon);
            holder.createdAt = (TextView) view.findViewById(R.id.buy_requests_fragment_created_at);
            holder.prefecture = (TextView) view.findViewById(R.id.buy_requests_fragment_user_prefecture);
            holder.screenId = (TextView) view.findViewById(R.id.buy_requests_fragment_user_screen_id);
            holder.estimateGood = (TextView) view.findViewById(R.id.buy_requests_fragment_estimate_good);
            holder.estimateNormal = (TextView) view.findViewById(R.id.buy_requests_fragment_estimate_normal);
            holder.estimateBad = (TextView) view.findViewById(R.id.buy_requests_fragment_estimate_bad);
            view.setTag(holder);
        } else {
            holder = (BuyRequestViewHolder) view.getTag();
        }

        final TradeLog item = getItem(position);
        OtamaEnum.Prefecture prefecture = item.getBuyerPrefecture();
        // When the buyer has no prefecture, the formatted label gets an empty argument instead of
        // failing on null.
        String prefectureStr = prefecture != null ? prefecture.getDisplayString(getContext()) : "";

        final User buyer = item.getBuyer();
        holder.userName.setText(buyer.getName());
        // Both branches set the drawables, so a recycled row that last showed a verified buyer has
        // the badge cleared for an unverified one.
        if (buyer.isVerified()) {
            fragment.setTextDrawables(holder.userName, 0, 0, R.drawable.verified_user_icon, 0);
        } else {
            fragment.setTextDrawables(holder.userName, 0, 0, 0, 0);
        }
        EstimateTotal estimate = buyer.getEstimateTotal();
        // String concatenation turns each count into text before setText receives it.
        holder.estimateGood.setText(estimate.getGood() + "");
        holder.estimateNormal.setText(estimate.getNormal() + "");
        holder.estimateBad.setText(estimate.getBad() + "");
        holder.prefecture.setText(fragment.getString(R.string.buy_request_user_prefecture, prefectureStr));
        holder.screenId.setText(fragment.getString(R.string.screen_id, buyer.getScreenId()));
        // The icon URL is stored as the image view's tag and then passed to
        // OtamaApplication.loadImage, with the default user icon given for both drawable
        // arguments.
        String tag = buyer.getIconUrl();
        holder.userIcon.setTag(tag);
        OtamaApplication.loadImage(tag, holder.userIcon,
                R.drawable.user_default_icon, R.drawable.user_default_icon);
        holder.createdAt.setText(
                fragment.getString(R.string.buy_request_request_date, DateUtil.formatDateTime(item.getCreatedAt())));
        // A new listener is set on every bind, so a recycled row's click always acts on the item
        // and buyer captured for its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order sets the order of the menu entries. The switch below matches on
                // the resource id rather than the position, so reordering the entries keeps each
                // action intact.
                final int[] menuItemResId = new int[]{
                        R.string.buy_request_menu_profile,
                        R.string.buy_request_menu_accept
                };
                PopupListView listView =
                        new PopupListView(fragment.getActivity(), menuItemResId, new OnItemChosenListener() {
                            @Override
                            public void onItemChosen(int position, int dealActionResId) {
                                // The chosen position is not used, and an id outside the two cases
                                // does nothing.
                                switch (dealActionResId) {
                                    case R.string.buy_request_menu_profile: {
                                        AnalyticsUtil.trackViewProfile("OFFER_LIST");
                                        fragment.openUserProfile(buyer);
                                    }
                                    break;
                                    case R.string.buy_request_menu_accept: {
                                        String title = fragment.getString(R.string.buy_request_confirm_dialog_title);
                                        String message =
                                                fragment.getString(R.string.buy_request_confirm_dialog_message, buyer.getName());
                                        String ok = fragment.getString(R.string.buy_request_confirm_dialog_ok);
                                        String cancel = fragment.getString(R.string.buy_request_confirm_dialog_cancel);
                                        // Nothing is accepted here. The accept request is left to
                                        // the AcceptConfirmListener that the dialog receives as
                                        // its callback, built from the fragment, item id and
                                        // buyer.
                                        AcceptConfirmListener callback = new AcceptConfirmListener(
                                                fragment, item.getItemId(), buyer);
                                        MessageDialog.showConfirmOnMainThread(
                                                fragment.getActivity(), title, message, ok, cancel, callback);
                                    }
                                    break;
                                }
                            }
                        });
                TransparentPopupWindow popupMenu = new TransparentPopupWindow(fragment.getActivity(), listView);
                // The negative y offset moves the popup up by the bar's height, so its top lines
                // up with the top of the navigation bar instead of its bottom. For example, a 48
                // px bar gives an offset of -48.
                popupMenu.showAsDropDown(fragment.navigationBar, 0, -fragment.navigationBar.getHeight());
            }
        });
        return view;
    }
}
