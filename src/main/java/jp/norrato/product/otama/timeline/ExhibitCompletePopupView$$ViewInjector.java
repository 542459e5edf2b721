/*
 * Binds the views and click handlers of ExhibitCompletePopupView. inject looks up each id in
 * source through the Finder, stores the image and the two link views in the target's fields, and
 * attaches one forwarding listener per clickable id. The background, top close button and share
 * link get a listener but no field. reset clears the three fields again, but the listeners stay
 * attached to their views and keep referring to the target.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.TextLinkWithIconSingleView;

public class ExhibitCompletePopupView$$ViewInjector {

    public static void inject(Finder finder, ExhibitCompletePopupView target, Object source) {
        // findRequiredView fails when the id is not in source. The quoted text names the field or
        // method that needed the view, so the failure says which binding broke.
        target.mItemImageView = (ImageView) finder.findRequiredView(source, R.id.popup_exhibit_comlpete_image, "field 'mItemImageView'");
        // This one view serves both as the mItemDetailLink field and as the click target for
        // onGoItemDetailButtonClick.
        View view = finder.findRequiredView(source, R.id.popup_exhibit_comlpete_go_item_detail, "field 'mItemDetailLink' and method 'onGoItemDetailButtonClick'");
        target.mItemDetailLink = (TextLinkWithIconSingleView) view;
        view.setOnClickListener(new ExhibitCompletePopupView$$ViewInjector$1(target));
        view = finder.findRequiredView(source, R.id.popup_exhibit_comlpete_go_exhibit, "field 'mExhibitAgainLink' and method 'onGoExhibitButtonClick'");
        target.mExhibitAgainLink = (TextLinkWithIconSingleView) view;
        view.setOnClickListener(new ExhibitCompletePopupView$$ViewInjector$2(target));
        ((View) finder.findRequiredView(source, R.id.popup_exhibit_comlpete_background, "method 'onBackgroundClick'")).setOnClickListener(new ExhibitCompletePopupView$$ViewInjector$3(target));
        ((View) finder.findRequiredView(source, R.id.popup_exhibit_comlpete_close_button_top, "method 'onCloseButtonTopClick'")).setOnClickListener(new ExhibitCompletePopupView$$ViewInjector$4(target));
        ((View) finder.findRequiredView(source, R.id.popup_exhibit_comlpete_go_item_share, "method 'onGoItemShareButtonClick'")).setOnClickListener(new ExhibitCompletePopupView$$ViewInjector$5(target));
    }

    /**
     * This clears only the fields. Handlers that read them after reset would see null.
     */
    public static void reset(ExhibitCompletePopupView target) {
        target.mItemImageView = null;
        target.mItemDetailLink = null;
        target.mExhibitAgainLink = null;
    }
}
