/*
 * Bottom price bar for the item screen. It inflates its own layout and looks up its children.
 * setItem fills the price, postage and discount icons from an Item, and updateActionButton sets
 * the action button's label, visibility and colour. All three constructors run initViews, so the
 * child views exist before any other method is called.
 */
package jp.norrato.product.otama.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.view.MyButton;

public class PriceBarView extends RelativeLayout {
    private TextView priceText;
    private ImageView discountIcon;
    private ImageView postageIcon;
    private MyButton actionButton;

    public PriceBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public PriceBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PriceBarView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children to the bar itself, which
        // is why the findViewById calls below find them.
        inflater.inflate(R.layout.price_bar_view, this);

        setBackgroundResource(R.drawable.bg_square_solid_white);

        priceText = findViewById(R.id.item_fragment_item_detail_bottom_price);
        postageIcon = findViewById(R.id.item_fragment_item_detail_bottom_postage_icon);
        discountIcon = findViewById(R.id.item_fragment_item_detail_bottom_discount_ng_icon);
        actionButton = findViewById(R.id.item_fragment_action_button);
    }

    public void setActionButtonListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public final void updateActionButton(boolean isHidden, int actionText) {
        // The label changes only for a visible button with a positive resource id, so passing 0
        // keeps the current text.
        if (!isHidden && actionText > 0)
            actionButton.setText(actionText);

        actionButton.setVisibility(isHidden ? INVISIBLE : VISIBLE);
        // The colour depends only on the text id: R.string.cancel gives the gray background, and
        // any other id, including 0 or a hidden button, gives the yellow one.
        if (actionText == R.string.cancel) {
            actionButton.setBackgroundResource(R.drawable.bg_square_solid_button_gray);
        } else {
            actionButton.setBackgroundResource(R.drawable.bg_square_solid_button_yellow_v2);
        }
    }

    /**
     * item must be non-null, and each call overwrites the price text and both icons.
     */
    public void setItem(Item item){
        priceText.setText(item.getYenPriceStr());
        // Seller-paid delivery shows the postage-included icon; every other cost type, including
        // null, shows the extra-postage icon.
        postageIcon.setImageResource(DeliveryCostType.COST_TYPE_SELLER.equals(item.getDeliveryCostType())? (R.drawable.itemdetail_postage_included): (R.drawable.itemdetail_postage_extra));
        // The discount icon is visible when the item cannot be discounted, and INVISIBLE (still
        // taking its space) when it can.
        discountIcon.setVisibility(item.isCanDiscount()? INVISIBLE : VISIBLE);
    }

}
