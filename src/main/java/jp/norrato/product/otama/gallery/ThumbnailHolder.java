/*
 * Keeps the square frame, whose foreground shows the selected overlay, and the thumbnail image of
 * one grid cell, looked up once and reused through the view's tag.
 */
package jp.norrato.product.otama.gallery;

import android.view.View;
import android.widget.ImageView;

import jp.norrato.product.otama.R;

final class ThumbnailHolder
{
    final GalleryFragment gallery;
        CustomSquareFrameLayout root;
    ImageView thumbnail;

  public ThumbnailHolder(GalleryFragment layoutid, View view)
  {
    gallery=layoutid;
    root = (CustomSquareFrameLayout)view.findViewById(R.id.root);
    thumbnail = (ImageView)view.findViewById(R.id.thumbnail_image);
  }
}
