/*
 * Adjusts a Button's background drawable just for the duration of each draw. When enabled and
 * clearColor is off, the background draws opaque and gets a half-black SRC_ATOP tint while
 * pressed. When disabled or clearColor is on, it draws at backgroundAlpha percent with no tint.
 * Afterwards the alpha and filter are reset.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * <pre>
 * 本クラスはButtonを継承したカスタムコンポーネントです。
 * 以下の機能を追加します。
 * - Backgroundの透過度指定
 * </pre>
 */
public class MyButton extends Button
{
	private boolean clearColor;
	private int backgroundAlpha;
	
	public MyButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initDefaults();
	}
	
	public MyButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDefaults();
	}
	
	public MyButton(Context context)
	{
		super(context);
		initDefaults();
	}
	
	private void initDefaults()
	{
		clearColor = false;
		// A percentage, scaled in draw: 25 becomes 25 * 255 / 100 = 63 of 255.
		backgroundAlpha = 25;
	}
	
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// The tint is chosen in draw, so a change in pressed or enabled state needs a redraw.
		invalidate();
	}
	
	public void draw(Canvas canvas)
	{				
		Drawable drawable = this.getBackground();
		if (drawable != null)
		{
			if (!clearColor && isEnabled())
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
				//無色
				drawable.setAlpha(backgroundAlpha * 255 / 100);
				drawable.clearColorFilter();
			}
		}
		
		super.draw(canvas);
		
		if (drawable != null)
		{
			// 状態をリセット
			drawable.setAlpha(255);
			// Restores full alpha and no filter so the settings apply only to this one draw call.
			drawable.clearColorFilter();
		}
	}
	
	/**
	 * Backgroundの透過度を指定します。
	 * 0<=alpha<=100
	 * @param alpha
	 */
	public void setBackGroundAlpha(int alpha)
	{
		// Clamps the value into 0 to 100, so 150 becomes 100 and -5 becomes 0.
		backgroundAlpha = Math.max(0, Math.min(alpha, 100));
	}
	
	/**
	 * 透明色変換切換処理を行います。
	 * true を指定すると{@link #setBackGroundAlpha(int)}の透過度で描画します。
	 * @param value
	 */
	public void setClearColor(boolean value)
	{
		clearColor = value;
	}
}
