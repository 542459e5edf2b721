/*
 * A vertical LinearLayout that inflates item_description_template_cell into itself. It keeps its
 * container, name text, content text and edit button in package-private fields, so code in this
 * package can fill and wire them.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.MyLinearLayout;

public class ItemDescriptionCell extends LinearLayout {

    MyLinearLayout layout;
    TextView nameText;
    TextView contentText;
    MyButton editButton;

    public ItemDescriptionCell(Context context) {
        super(context);
        initViews();
    }

    public ItemDescriptionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflating with this view as the root puts the layout's children straight into the cell. Each
     * cast throws ClassCastException if a layout id points to a different view type.
     */
    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_description_template_cell, this);

        setOrientation(LinearLayout.VERTICAL);
        layout = (MyLinearLayout) findViewById(R.id.item_description_template_cell_layout);
        nameText = (TextView) findViewById(R.id.item_description_template_cell_name);
        contentText = (TextView) findViewById(R.id.item_description_template_cell_text);
        editButton = (MyButton) findViewById(R.id.item_description_template_cell_edit_button);

    }
}
