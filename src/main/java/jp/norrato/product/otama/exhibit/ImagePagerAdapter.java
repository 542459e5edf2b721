/*
 * Builds one zoomable PhotoView per image URI for the preview pager. Remote http/https URIs go to
 * the application's image loader, using a URL rebuilt without query or fragment. Other URIs are
 * read as local file paths and decoded, downsampled to about the display size. Each view is added
 * to the container when created and removed when destroyed, and the view itself is the key object
 * the pager matches.
 */
package jp.norrato.product.otama.exhibit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 写真プレビュー用のアダプタ
 */
/* package */final class ImagePagerAdapter extends PagerAdapter {

    final ImagePreviewFragment fragment;

    /**
     * Uri
     */
    private ArrayList<Uri> uris;

    /**
     * コンストラクタ
     * @param fragment fragment
     * @param uris uris
     */
    ImagePagerAdapter(ImagePreviewFragment fragment, ArrayList<Uri> uris) {
        this.fragment = fragment;
        // The list is assigned, not copied, so getCount and instantiateItem see whatever the
        // fragment's list holds; TrashConfirmListener sets a fresh adapter after a delete.
        this.uris = uris;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return uris.size();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        Uri uri = uris.get(position);
        String scheme = uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            String url = uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath();
            photoView.setTag(url);
            OtamaApplication.loadImage(url, photoView, R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
        } else {
            String path = uri.getPath();
            File file = new File(path);
            // A missing local file leaves the PhotoView empty, but it is still added as a page, so
            // page count and indices stay aligned with the URI list.
            if (file.exists()) {
                // The image is sampled down to about the screen size before decoding.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only reads the image's size into outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Clamping to at least 1 lets the loop end: with 0, the comparison would hold for
                // every sample size.
                int reqWidth = Math.max(1, container.getContext().getResources().getDisplayMetrics().widthPixels);
                int reqHeight = Math.max(1, container.getContext().getResources().getDisplayMetrics().heightPixels);
                int sampleSize = 1;
                // The sample size doubles while halving again still leaves both sides at least the
                // screen size; e.g. 4320x7680 on a 1080x1920 screen goes 1, 2, 4, and stops
                // because 540 < 1080.
                while (options.outWidth / (sampleSize * 2) >= reqWidth
                        && options.outHeight / (sampleSize * 2) >= reqHeight) {
                    sampleSize *= 2;
                }
                // The second pass decodes real pixels at 1/sampleSize of each side, e.g. 1080x1920
                // for the 4320x7680 example.
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                photoView.setImageBitmap(bitmap);
            }
        }
        container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Returning the view itself is what lets isViewFromObject match pages with ==.
        return photoView;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
