/*
 * The span picks its look from the public pressed flag on each redraw: text color and background
 * come from that flag, and the text is always underlined. A tap is forwarded to the ClickListener
 * given to setup. setup must run before the span is drawn or tapped, because it fills in the
 * listener and all three colors.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import jp.norrato.product.otama.R;

/**
 * タップ可能なテキストのための ClickableSpan。
 * 押下中のテキストを暗めの背景でハイライトさせる。
 *
 */
public class ClickableUrlSpan extends ClickableSpan {
    private Context context;
    private ClickListener clickListener;
    public boolean pressed;
    public int normalColor;
    public int pressedColor;
    public int pressedBgColor;

    /**
     * 初期化。
     *
     * @param context コンテキスト
     * @param clickListener タップされた時に呼ばれるコールバック
     */
    public final void setup(final Context context, final ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        final Resources res = this.context.getResources();
        // Normal and pressed text use the same color resource, so pressing changes only the
        // background.
        this.normalColor = res.getColor(R.color.otama_color_text_yellow_v2);
        this.pressedColor = res.getColor(R.color.otama_color_text_yellow_v2);
        this.pressedBgColor = res.getColor(R.color.otama_bg_color_light_black_translucent);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(pressed ? pressedColor : normalColor);
        // 0xffffff has a zero alpha byte, so an unpressed span draws no visible background.
        ds.bgColor = pressed ? pressedBgColor : 0xffffff;
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(final View widget) {
        this.clickListener.onClicked();
    }
}
