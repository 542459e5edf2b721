/*
 * Feeds the horizontal strip of chosen images in GalleryFragment. It holds the same list object as
 * the fragment's selectedUris, so the fragment edits that list and sends notifyItemInserted or
 * notifyItemRemoved rather than handing data over. Each cell's image is loaded by Glide,
 * center-cropped, with a signature from GalleryFragment.uriToKey so a changed file gets a new
 * cache entry.
 */
package jp.norrato.product.otama.gallery;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.norrato.product.otama.R;

final class SelectedImageAdapter extends RecyclerView.Adapter
{
  final GalleryFragment gallery;
  ArrayList<Uri> uris;

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
      // The holder receives this adapter so it can read the list size when setting its margin.
      SelectedImageViewHolder viewholder = new SelectedImageViewHolder(this, (LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.selected_image_cell, viewgroup, false)));
      return (viewholder);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int i)
    {
      SelectedImageViewHolder selectedimageviewholder = (SelectedImageViewHolder)holder;
      android.widget.ImageView imageview = selectedimageviewholder.image;
      View.OnClickListener onclicklistener = new View.OnClickListener()
      {
        // Selected images ignore clicks
        @Override
        public final void onClick(View view)
        {
        }
      };
      imageview.setOnClickListener(onclicklistener);
        // Disk caching ALL keeps both the source and the resized result.
        Uri uri = uris.get(i);
        Glide.with(gallery.getContext())
          .load( uri.toString() )
          .signature( new com.bumptech.glide.signature.StringSignature(GalleryFragment.uriToKey(uri)))
          .diskCacheStrategy( com.bumptech.glide.load.engine.DiskCacheStrategy.ALL )
          .dontTransform(  )
          .centerCrop(  )
          .crossFade(  )
          .dontAnimate(  )
            .into( selectedimageviewholder.image );
  }

  public SelectedImageAdapter(GalleryFragment layoutid, ArrayList arraylist)
    {
      super();
      gallery=layoutid;
      uris = arraylist;
    }

    @Override
    public final int getItemCount()
    {
      // A null list gives an empty strip rather than an exception.
      if(uris==null)
        return 0;
      else
        return uris.size();
    }

    @Override
    public final long getItemId(int i)
    {
      if(uris==null)
        return -1L;
      else
        return 0L;
    }
}
