/*
 * Popup content that shows an item's thumbnail and offers next steps. The constructor inflates the
 * layout and binds the views. The owner then passes the window through setPopupWindow, and the
 * item and listener through setData. The detail and exhibit links log an analytics event naming
 * the destination, call the listener and dismiss the window. The share link only calls the
 * listener. Background and top close clicks log "TIMELINE" and dismiss without needing a listener.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.TextLinkWithIconSingleView;

public class ExhibitCompletePopupView extends LinearLayout implements PopupWindowHolder {

    Item item;
    /**
     * This is set by setPopupWindow and read by every handler that dismisses. It must be set
     * before any of those clicks.
     */
    private TransparentPopupWindow popupWindow;
    /**
     * This may be null. The three link handlers then do nothing.
     */
    TimelineItemListener listener;
    @InjectView(R.id.popup_exhibit_comlpete_image)
    ImageView mItemImageView;
    @InjectView(R.id.popup_exhibit_comlpete_go_item_detail)
    TextLinkWithIconSingleView mItemDetailLink;
    @InjectView(R.id.popup_exhibit_comlpete_go_exhibit)
    TextLinkWithIconSingleView mExhibitAgainLink;

    public ExhibitCompletePopupView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.popup_view_exhibit_complete, this);
        // Binding must follow inflation, because the bound ids live in the layout that was just
        // inflated into this view.
        ButterKnife.inject(this);
    }

    @Override
    public void setPopupWindow(TransparentPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Shows the listed item's picture; the buttons report to the listener.
     */
    public void setData(Item item, TimelineItemListener listener) {
        // The item is kept so the detail and share handlers can pass it on to the listener.
        this.item = item;
        this.listener = listener;
        OtamaApplication.loadImage(item.getThumbnailImageUrl(), mItemImageView,
                R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
    }

    @OnClick(R.id.popup_exhibit_comlpete_background)
    void onBackgroundClick() {
        AnalyticsUtil.trackItemRegisterNext("TIMELINE");
        // The background click and the top close button log the same "TIMELINE" label and close
        // the same way.
        popupWindow.dismiss();
    }

    @OnClick(R.id.popup_exhibit_comlpete_close_button_top)
    void onCloseButtonTopClick() {
        AnalyticsUtil.trackItemRegisterNext("TIMELINE");
        popupWindow.dismiss();
    }

    @OnClick(R.id.popup_exhibit_comlpete_go_item_detail)
    void onGoItemDetailButtonClick() {
        // With no listener the click is ignored entirely. Nothing is tracked and the popup stays
        // open.
        if (listener != null) {
            AnalyticsUtil.trackItemRegisterNext("ITEM_DETAIL");
            listener.onGoItemDetail(item);
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.popup_exhibit_comlpete_go_exhibit)
    void onGoExhibitButtonClick() {
        if (listener != null) {
            // "PUTUP" is the label for this path. The detail path uses "ITEM_DETAIL".
            AnalyticsUtil.trackItemRegisterNext("PUTUP");
            listener.onGoExhibit();
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.popup_exhibit_comlpete_go_item_share)
    void onGoItemShareButtonClick() {
        // Share logs no analytics event and does not dismiss, so the popup remains after the
        // listener returns.
        if (listener != null) {
            listener.onGoItemShare(item);
        }
    }
}
