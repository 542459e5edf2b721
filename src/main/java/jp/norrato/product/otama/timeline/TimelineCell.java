/*
 * Lays out one horizontal row of item views from a shared layout; getRowSize reports how many
 * slots that layout holds.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;

public class TimelineCell extends LinearLayout {

    List<TimelineCellItemView> cellItems;

    public TimelineCell(Context context) {
        super(context);
        initView();
    }

    public TimelineCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_cell, this);
        setOrientation(LinearLayout.HORIZONTAL);

        // Slots are kept in order left, center if present, right, so getRowSize returns 3 or 2.
        cellItems = new ArrayList<>();
        {
            cellItems.add((TimelineCellItemView) findViewById(R.id.timeline_cell_2_left_item));

            // the center item exists only in some layouts
            View v = findViewById(R.id.timeline_cell_2_center_item);
            if (v != null) {
                cellItems.add((TimelineCellItemView) v);
            }

            cellItems.add((TimelineCellItemView) findViewById(R.id.timeline_cell_2_right_item));
        }

        // 10 dp of padding on the left, top and right, and none at the bottom.
        int padding = DensityUtil.dpToPx(10);
        setPadding(padding, padding, padding, 0);

        // Lets the children draw outside this row's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public int getRowSize() {
        return cellItems.size();
    }
}
