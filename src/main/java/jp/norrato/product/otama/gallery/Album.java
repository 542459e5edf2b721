/*
 * Named group of image URIs; the constructor starts the list with one photo, so a fresh album
 * holds exactly one.
 */
package jp.norrato.product.otama.gallery;

import android.net.Uri;

import java.util.ArrayList;

public final class Album
{

  public Album(GalleryFragment galleryfragment, String s, Uri uri)
  {
    super();
    gallery = galleryfragment;
    photos = new ArrayList<Uri>();
    photos.add(uri);
    name = s;
  }

  final GalleryFragment gallery;
  public ArrayList<Uri> photos;
  public String name;
}
