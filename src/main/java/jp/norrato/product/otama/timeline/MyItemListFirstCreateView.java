/*
 * A view whose single button asks a TimelineRefreshListener to refresh. Both constructors inflate
 * the layout and bind the button through initView. setEventListener supplies the listener, which
 * can be set or replaced at any time before a click.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.MyButton;

public class MyItemListFirstCreateView extends LinearLayout {

    /**
     * This stays null until setEventListener is called.
     */
    private TimelineRefreshListener listener;
    @InjectView(R.id.my_item_list_first_create_view_button)
    MyButton mSelectGenreButton;

    public MyItemListFirstCreateView(Context context) {
        super(context);
        initView();
    }

    public MyItemListFirstCreateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflation has to come before ButterKnife.inject, because the button id is only found in the
     * inflated layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_item_list_first_create_view, this);
        ButterKnife.inject(this);
    }

    @OnClick(R.id.my_item_list_first_create_view_button)
    void onGenreSelectButtonClick() {
        // Clicks before setEventListener, or after it is given null, are ignored.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setEventListener(TimelineRefreshListener listener) {
        this.listener = listener;
    }
}
