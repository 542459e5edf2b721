/*
 * Backs the gallery grid with one album's photo list. Cells are reused through a ThumbnailHolder
 * kept in each view's tag; every bind sets the selected overlay from the fragment's selectedUris
 * and loads the image with Glide, using a uriToKey signature and a placeholder while loading.
 */
package jp.norrato.product.otama.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.norrato.product.otama.R;

public final class ThumbnailAdapter extends ArrayAdapter<Uri>
{
    public ThumbnailAdapter(GalleryFragment layoutid, Context context, List list)
    {
      // Resource id 0 is not used by getView, which inflates cells itself.
      super(context, 0, list);
      gallery=layoutid;
      this.context = context;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
      Drawable obj = null;
      ThumbnailHolder thumbnailholder;
      if (view == null)
      {
        View vieww = LayoutInflater.from(getContext()).inflate(R.layout.gallery_thumbnail, null);
        thumbnailholder = new ThumbnailHolder(gallery, vieww);
        view = vieww;
        vieww.setTag(thumbnailholder);
      }
      else
      {
        thumbnailholder = (ThumbnailHolder)view.getTag();
      }
      Uri uri = getItem(i);
      boolean flag = gallery.selectedUris.contains(uri);
      // A null foreground clears an overlay left on a reused view; the contains check is a linear
      // scan of the selection.
      thumbnailholder.root.setForeground((flag)?gallery.getDrawableById(R.drawable.gallery_photo_selected):obj);
        Glide.with(context)
          .load( uri.toString() )
          .signature(  new com.bumptech.glide.signature.StringSignature( GalleryFragment.uriToKey(uri) ) )
          .diskCacheStrategy( com.bumptech.glide.load.engine.DiskCacheStrategy.ALL )
          .dontTransform(  )
          .centerCrop(  )
          .crossFade(  )
          .dontAnimate(  )
          .placeholder( R.drawable.icon_photo )
          .into( thumbnailholder.thumbnail );
          return view;
          }

          private Context context;
    final GalleryFragment gallery;
}
