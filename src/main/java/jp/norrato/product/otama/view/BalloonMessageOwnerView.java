/*
 * Message balloon that inflates the balloon_message_owner layout; binding, icon loading and
 * tagging all come from BalloonMessageBase.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.norrato.product.otama.R;

/**
 * オーナー側のコメントのバルーン
 */
public class BalloonMessageOwnerView extends BalloonMessageBase {

    public BalloonMessageOwnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BalloonMessageOwnerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.balloon_message_owner;
    }

}
