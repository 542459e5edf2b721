/*
 * Frame layout that stays square by copying its width to its height.
 */
package jp.norrato.product.otama.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout
{
  public CustomSquareFrameLayout(Context context)
  {
    super(context);
  }

  public CustomSquareFrameLayout(Context context, AttributeSet attributeset)
  {
    super(context, attributeset);
  }

  @Override
  protected void onMeasure(int i, int j)
  {
    super.onMeasure(i, j);
    // The width measure spec is passed as both dimensions.
    setMeasuredDimension(i, i);
  }

  @Override
  protected void onSizeChanged(int i, int j, int k, int l)
  {
    // The new width is also passed as the new height.
    super.onSizeChanged(i, i, k, l);
  }
}
