/*
 * Stacks link lines and reports a tapped link's url and title to a PairCallback. addLink creates a
 * line, stores the url and label as view tags, and adds it with the current itemParams. A click
 * reads those tags back. Each setOrientation call resets the gravity to center horizontal and the
 * params to a right margin. init then sets vertical orientation and replaces these with a bottom
 * margin and top-right gravity.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.norrato.product.otama.R;

/**
 * 下線のついたテキストリンク表記Viewクラス
 */
public class TextLinkWithIconView extends LinearLayout implements View.OnClickListener {
    private PairCallback listener;
    private LinearLayout.LayoutParams itemParams;

    public void setListener(final PairCallback listener) {
        this.listener = listener;
    }

    public TextLinkWithIconView(Context context) {
        super(context);
        init();
    }

    public TextLinkWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextLinkWithIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These params replace the ones the overridden setOrientation call above just made, so
        // vertical stacking uses a bottom margin.
        itemParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        // This must come after setOrientation, whose override would otherwise reset the gravity to
        // center horizontal.
        setGravity(Gravity.TOP | Gravity.RIGHT);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // Calling setOrientation after construction drops the top-right gravity and the bottom
        // margin. Links added earlier keep the params object they were given.
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
    }

    public final void addLink(final int labelStringRes, final int iconResourceId, final String url) {
        String l = getResources().getString(labelStringRes);
        TextLinkWithIconSingleView linkView = new TextLinkWithIconSingleView(getContext());
        linkView.setLabel(l, iconResourceId);
        // The tags are stored under resource-id keys, and onClick reads them back with the same
        // keys as Strings.
        linkView.setTag(R.id.TAG_KEY_TAG, url);
        linkView.setTag(R.id.TAG_KEY_TITLE, l);
        linkView.setOnClickListener(this);
        // Every link added before the next setOrientation call shares the same itemParams object.
        addView(linkView, itemParams);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set. The url is passed first and the title
        // second.
        if(listener != null)
            listener.onTextAction((String)v.getTag(R.id.TAG_KEY_TAG), (String)v.getTag(R.id.TAG_KEY_TITLE));
    }
}
