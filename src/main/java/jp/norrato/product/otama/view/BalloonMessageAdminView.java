/*
 * Shows comment balloons from the operator using the balloon_message_by_admin layout; the callback
 * constructor registers a URL click listener, so bindTradeLog turns links in operator trade log
 * text into clickable spans.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.UrlCallback;

/**
 * 運営からのコメントのバルーン
 */
public class BalloonMessageAdminView extends BalloonMessageBase {

    public BalloonMessageAdminView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BalloonMessageAdminView(Context context, UrlCallback callback) {
        super(context);
        setSpanClickListener(callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.balloon_message_by_admin;
    }
}
