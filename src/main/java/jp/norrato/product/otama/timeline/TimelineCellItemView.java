/*
 * Shows one item tile with image, name, price, status icons and a favorite button. The view is its
 * own click listener: a tap on the image or name reports the item, and the favorite button reports
 * a delete or a favorite depending on whether the item is already watched. The item and listener
 * fields are assigned from elsewhere in the package and read only when a click arrives.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.FitWidthImageView;
import jp.norrato.product.otama.view.MyImageButton;

public class TimelineCellItemView extends RelativeLayout implements View.OnClickListener , View.OnLongClickListener {

    FitWidthImageView image;
    TextView name;
    TextView price;
    ImageView discountIcon;
    ImageView soldOutIcon;
    ImageView postageIcon;
    MyImageButton favoriteButton;

    /**
     * Read in onClick; it must be set before any click arrives while a listener is set, because
     * the favorite case calls isWatching on it.
     */
    Item item;

    ItemActionListener listener;
    com.android.volley.toolbox.ImageLoader.ImageContainer imageRequest;

    public TimelineCellItemView(Context context) {
        super(context);
        initView();
    }

    public TimelineCellItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimelineCellItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_cell_item_view, this, true);

        // Keeps the child views from taking focus, so the tile acts as one unit.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        image = (FitWidthImageView) findViewById(R.id.timeline_cell_2_item_view_image);
        image.setClickable(true);
        image.setOnClickListener(this);
        image.setLongClickable(true);

        name = (TextView) findViewById(R.id.timeline_cell_2_item_view_name);
        name.setClickable(true);
        name.setOnClickListener(this);

        price = (TextView) findViewById(R.id.timeline_cell_2_item_view_price);
        price.setOnClickListener(this);

        discountIcon = (ImageView) findViewById(R.id.timeline_cell_2_item_view_discount_ng);
        soldOutIcon = (ImageView) findViewById(R.id.timeline_cell_2_item_view_soldout);
        postageIcon = (ImageView) findViewById(R.id.timeline_cell_2_item_view_postage_icon);

        favoriteButton = (MyImageButton) findViewById(R.id.timeline_cell_2_item_view_favorite_button);
        favoriteButton.setOnClickListener(this);

        setBackgroundResource(R.drawable.bg_square_bold_black_4dp_v2);

        // 4 dp of padding on every side, inside the bordered background set above.
        int padding = DensityUtil.dpToPx(4);
        setPadding(padding, padding, padding, padding);

        setClipChildren(false);
        setClipToPadding(false);
    }

    public Item getItem() {
        return item;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.timeline_cell_2_item_view_image:
            case R.id.timeline_cell_2_item_view_name: {
                listener.onItemClick(item);
                break;
            }
            case R.id.timeline_cell_2_item_view_favorite_button: {
                // A watched item's button asks for deletion, an unwatched one for favoriting; the
                // listener receives a copy made by AppUtils.deepCopy instead of the held item.
                if (item.isWatching()) {
                    listener.onItemDelete((Item) AppUtils.deepCopy(item));
                } else {
                    listener.onItemFavorite((Item) AppUtils.deepCopy(item));
                }
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // The long click counts as consumed only when a listener is set, though no listener method
        // is called.
        if (listener == null) {
            return false;
        }

        return true;
    }
}
