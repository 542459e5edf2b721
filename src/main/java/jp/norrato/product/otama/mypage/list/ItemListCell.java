/*
 * A list row for one item, showing a thumbnail, name, price, a status badge and, optionally,
 * unread comment, watch and view counts. bindItem first resets every view it may change, then
 * applies one of two paths chosen by showExtra. After that, the watch notice and suspension state
 * can override the badge, and finally the price is styled. Checkable is implemented by delegating
 * to the row's checkbox, and setSelectionMode swaps that checkbox with the right-hand icon.
 */
package jp.norrato.product.otama.mypage.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemStatus;
import jp.norrato.product.otama.view.MyLinearLayout;

/**
 * セルを表示するView
 */
public class ItemListCell extends MyLinearLayout implements Checkable {

    protected TextView nameText;
    protected View unreadCommentLayout;
    protected TextView unreadCommentText;
    protected TextView priceText;
    protected TextView statusText;
    protected ImageView imageView;
    protected ImageView pauseImageView;
    protected CheckBox checkBox;
    protected ImageView rightIconView;
    protected TextView watchCountText;
    protected TextView viewCountText;

    /**
     * Both constructors call init, so the child views are inflated and looked up as soon as the
     * cell exists.
     */
    public ItemListCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ItemListCell(final Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout is inflated with this cell as its root and attached to it, so findViewById
        // can find the children right away.
        LayoutInflater.from(this.getContext()).inflate(R.layout.buy_item_list_cell, this);
        this.nameText = (TextView)this.findViewById(R.id.mypage_item_list_cell_item_name);
        this.unreadCommentLayout = this.findViewById(R.id.mypage_item_list_cell_unread_comment_layout);
        this.unreadCommentText = (TextView)this.findViewById(R.id.mypage_item_list_cell_unread_comment);
        this.priceText = (TextView)this.findViewById(R.id.mypage_item_list_cell_item_price);
        this.statusText = (TextView)this.findViewById(R.id.mypage_item_list_cell_item_status);
        this.imageView = (ImageView)this.findViewById(R.id.mypage_item_list_cell_item_image);
        this.pauseImageView = (ImageView)this.findViewById(R.id.mypage_item_list_cell_item_image_pause);
        this.checkBox = (CheckBox) this.findViewById(R.id.mypage_item_list_cell_item_check_box);
        this.rightIconView = (ImageView)this.findViewById(R.id.mypage_item_list_cell_item_right_icon);
        this.watchCountText = (TextView)this.findViewById(R.id.mypage_item_list_cell_item_watch_count);
        this.viewCountText = (TextView)this.findViewById(R.id.mypage_item_list_cell_item_view_count);
    }

    public final void bindItem(final Item item, final boolean showExtra) {
        final String itemUrl = item.getThumbnailImageUrl();
        this.imageView.setTag(itemUrl);
        // The same drawable serves as the loading placeholder and the error image.
        OtamaApplication.loadImage(itemUrl, this.imageView, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
        this.nameText.setText(item.getName());
        // These resets undo a previous binding when the same cell is bound again: two name lines,
        // no unread layout, and a hidden pause image and badge.
        this.nameText.setLines(2);
        this.unreadCommentLayout.setVisibility(View.GONE);
        this.pauseImageView.setVisibility(View.INVISIBLE);
        this.statusText.setVisibility(View.INVISIBLE);

        if (showExtra) {
            // With unread comments, the name shrinks to one line to make room. For example, 3
            // unread comments give a one-line name and the text "3".
            if (item.getUnreadCommentCount() > 0) {
                this.nameText.setLines(1);
                this.unreadCommentLayout.setVisibility(View.VISIBLE);
                this.unreadCommentText.setText(String.valueOf(item.getUnreadCommentCount()));
            }
            this.watchCountText.setVisibility(View.VISIBLE);
            this.viewCountText.setVisibility(View.VISIBLE);
            // Normal, completed and force-cancelled items hide the badge. Requested,
            // payment-completed and waiting-for-estimate items get a vermilion badge, and every
            // other status gets a black one.
            if (item.getStatus() == ItemStatus.STATUS_NORMAL
                || item.getStatus() == ItemStatus.STATUS_COMPLETED
                || item.getStatus() == ItemStatus.STATUS_FORCE_CANCELED) {
                this.statusText.setVisibility(View.INVISIBLE);
            } else {
                this.statusText.setVisibility(View.VISIBLE);

                if (item.getStatus() == ItemStatus.STATUS_REQUESTED
                    || item.getStatus() == ItemStatus.STATUS_PAYMENT_COMPLETED
                    || item.getStatus() == ItemStatus.STATUS_WAIT_ESTIMATE) {

                    this.statusText.setTextColor(this.getResources().getColor(R.color.otama_text_color_vermilion));
                    this.statusText.setBackgroundResource(R.drawable.otama_item_status_frame_boder_vermilion);
                } else {

                    this.statusText.setTextColor(this.getResources().getColor(R.color.otama_text_color_black));
                    this.statusText.setBackgroundResource(R.drawable.otama_item_status_frame_boder_black);
                }
            }

            // Counts are capped for display. A watch count of 1,500 shows "999", and a view count
            // of 12,000 shows "9999".
            final String watchCount = String.valueOf(item.getWatchCount() >= 999 ? 999 : item.getWatchCount());
            this.watchCountText.setText(watchCount);
            this.watchCountText.setVisibility(View.VISIBLE);

            final String viewCount = String.valueOf(item.getViewCount() >= 9999 ? 9999 : item.getViewCount());
            this.viewCountText.setText(viewCount);
            this.viewCountText.setVisibility(View.VISIBLE);
        } else {
            this.watchCountText.setVisibility(View.GONE);
            this.viewCountText.setVisibility(View.GONE);

            // Completed and force-cancelled items change nothing here. A buy-requesting item gets
            // a visible vermilion badge unless its status is one of the three listed. For those
            // three, nothing changes here, so the badge stays hidden unless the notice or
            // suspension below shows it.
            if (item.getStatus() == ItemStatus.STATUS_COMPLETED
                    || item.getStatus() == ItemStatus.STATUS_FORCE_CANCELED) {

                // 取引完了
            } else if (item.isBuyRequesting()) {
                if (item.getStatus() == ItemStatus.STATUS_REQUESTED
                    || item.getStatus() == ItemStatus.STATUS_PAYMENT_COMPLETED
                    || item.getStatus() == ItemStatus.STATUS_WAIT_ESTIMATE) {
                    // 文言をそのままだす
                } else {
                    this.statusText.setVisibility(View.VISIBLE);
                    // 購入手続き中
                    this.statusText.setTextColor(this.getResources().getColor(R.color.otama_text_color_vermilion));
                    this.statusText.setBackgroundResource(R.drawable.otama_item_status_frame_boder_vermilion);
                }
            }
        }

        // 出品停止中や購入済みなどの文言を出す
        this.statusText.setText(item.getStatus().getStringId(showExtra));
        // Outside the extra mode, an item that is not sold out and has a non-empty watch notice
        // shows that notice in place of the status text, as a visible vermilion badge.
        if (!showExtra && !item.isSoldOut()
            && item.getWatchItemNotice() != null && !item.getWatchItemNotice().isEmpty()) {
            this.statusText.setText(item.getWatchItemNotice());
            this.statusText.setTextColor(this.getResources().getColor(R.color.otama_text_color_vermilion));
            this.statusText.setBackgroundResource(R.drawable.otama_item_status_frame_boder_vermilion);
            this.statusText.setVisibility(View.VISIBLE);
        }

        // Suspension is applied last, so it overrides any earlier badge text and colour. It also
        // shows the pause overlay.
        if (item.ismSuspended()) {
            this.statusText.setVisibility(View.VISIBLE);

            this.statusText.setTextColor(this.getResources().getColor(R.color.otama_text_color_black));
            this.statusText.setBackgroundResource(R.drawable.otama_item_status_frame_boder_black);
            this.statusText.setText(R.string.sell_item_status_suspend);
            this.pauseImageView.setVisibility(View.VISIBLE);
        }

        // All characters of the price string except the last are drawn at 14dp and the last at
        // 11dp. For example, a six-character string gets indices 0 to 4 at 14dp and index 5 at
        // 11dp.
        final AbsoluteSizeSpan headSpan = new AbsoluteSizeSpan(DensityUtil.dpToPx(14));
        final AbsoluteSizeSpan tailSpan = new AbsoluteSizeSpan(DensityUtil.dpToPx(11));
        final SpannableString price = new SpannableString(item.getYenPriceStr());
        price.setSpan(headSpan, 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(tailSpan, price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.priceText.setText(price);
    }

    /**
     * In selection mode the checkbox replaces the right-hand icon, and outside it the reverse.
     */
    public final void setSelectionMode(final boolean selectionMode) {
        if (selectionMode) {
            this.checkBox.setVisibility(View.VISIBLE);
            this.rightIconView.setVisibility(View.GONE);
        } else {
        	this.checkBox.setVisibility(View.GONE);
        	this.rightIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The checked state is held only by the checkbox. The cell keeps no flag of its own.
        this.checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void toggle() {
        this.checkBox.toggle();
    }
}
