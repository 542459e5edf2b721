/*
 * Image view that is as tall as it is wide; onMeasure reports the width measure spec for both
 * dimensions after the normal measure pass.
 */
package jp.norrato.product.otama.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomSquareImageView extends ImageView
{

  public CustomSquareImageView(Context context)
  {
    super(context);
  }

  public CustomSquareImageView(Context context, AttributeSet attributeset)
  {
    super(context, attributeset);
  }

  @Override
  protected void onMeasure(int i, int j)
  {
    super.onMeasure(i, j);
    setMeasuredDimension(i, i);
  }
}
