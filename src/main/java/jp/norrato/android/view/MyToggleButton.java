/*
 * Extends ToggleButton to adjust its background only while drawing. When enabled it is opaque,
 * with a half-black SRC_ATOP tint while pressed, and when disabled it draws at alpha 64 of 255.
 * Alpha and filter are then reset to full and none.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * <pre>
 * 本クラスはToggleButtonを継承したカスタムコンポーネントです。
 * 以下の機能を追加します。
 * - 各状態でのBackground描画
 * </pre>
 */
public class MyToggleButton extends ToggleButton {

	public MyToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public MyToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MyToggleButton(Context context)
	{
		super(context);
	}
	
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// The tint depends on pressed and enabled state, so a state change triggers a redraw.
		invalidate();
	}
	
	public void draw(Canvas canvas)
	{				
		Drawable drawable = this.getBackground();
		// Without a background there is nothing to adjust, so it draws normally.
		if (drawable == null)
		{
			super.draw(canvas);
			return;
		}
		
		if (this.isEnabled()) 
		{
			//各状態 : Enabled / Disabled / Pressed 状態での描画設定
			drawable.setAlpha(255);
			if (this.isPressed()) 
			{
				drawable.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);					
			}
			else 
			{
				drawable.clearColorFilter();
			}			
		} 
		else 
		{
			drawable.setAlpha(64);
			drawable.clearColorFilter();
		}
		
		super.draw(canvas);			
		
		// 状態をリセット
		drawable.setAlpha(255);
		drawable.clearColorFilter();
	}	
}
