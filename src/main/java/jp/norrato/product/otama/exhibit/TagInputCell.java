/*
 * A horizontal row that shows one tag with a delete button, inflated from tag_input_cell. setTag
 * fills the text, shows the button and records an input type. Tapping the text asks the listener
 * to open tag input for this cell. Delete clears the text and hides the button locally without
 * telling the listener.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyImageButton;

public class TagInputCell extends LinearLayout implements View.OnClickListener {

    private TextView tagText;
    private MyImageButton deleteButton;
    /**
     * Set only through setTag and handed back unchanged by getInputType. Delete leaves it as it
     * was.
     */
    private String inputType;

    private TagInputCellListener listener;

    public TagInputCell(Context context) {
        super(context);
        initViews();
    }

    public TagInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TagInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tag_input_cell, this);

        setOrientation(HORIZONTAL);
        tagText = (TextView) findViewById(R.id.tag_textview);
        tagText.setOnClickListener(this);
        tagText.setClickable(true);
        deleteButton = (MyImageButton) findViewById(R.id.tag_text_delete_button);
        deleteButton.setOnClickListener(this);
    }

    public final void setTag(String tag, String inputType) {
        tagText.setText(tag);
        deleteButton.setVisibility(View.VISIBLE);
        this.inputType = inputType;
    }

    public String getCurrentTagString() {
        String tag = null;
        try {
            // getText returns a CharSequence. If it is not a String the cast throws, the Throwable
            // is swallowed and null is returned.
            tag = (String) tagText.getText();
        } catch (Throwable t) {
        }
        return tag;
    }

    public String getInputType() {
        return inputType;
    }

    public void setListener(TagInputCellListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tag_textview) {
            if (listener != null) {
                // The cell passes itself, so the listener can tell which row was tapped.
                listener.showTagInputView(this);
            }
        } else if (id == R.id.tag_text_delete_button) {
            tagText.setText("");
            // INVISIBLE keeps the button's space, so the row does not shift when a tag is cleared.
            deleteButton.setVisibility(INVISIBLE);
        }
    }
}
