/*
 * Default message balloon that inflates balloon_message; it adds only the layout choice, so all
 * binding and image loading comes from BalloonMessageBase.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.norrato.product.otama.R;

/**
 * 通常のメッセージのバルーン
 */
public class BalloonMessageView extends BalloonMessageBase {

    public BalloonMessageView(Context context) {
        super(context);
    }

    public BalloonMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BalloonMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.balloon_message;
    }
}
