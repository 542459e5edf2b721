/*
 * Decodes one image for CropFragment off the main thread and hands it to the crop view.
 * doInBackground decodes a downsampled copy, stores its size on the fragment and pads it into a
 * white square. onPostExecute, back on the main thread, installs the bitmap, updates the title
 * counter and sets saveRequested. A failed decode moves on to the next URI in the fragment's
 * sourceUris queue, and an empty queue closes the fragment.
 */
package jp.norrato.product.otama.exhibit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropOverlayView;

import jp.norrato.product.otama.R;

/**
 * 画像の読み込みと適切な解像度の取得を行う
 */
class CropTask extends AsyncTask<Void, Void, Bitmap> {

    final CropFragment cropFragment;
    final Uri imageUri;

    CropTask(CropFragment cropFragment, Uri imageUri) {
        super();
        this.cropFragment = cropFragment;
        this.imageUri = imageUri;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // On success the decoded size stored by decodeBitmap is copied to the overlay before the
        // bitmap is set. On failure the next queued URI is loaded and dropped from the queue; with
        // an empty queue the fragment closes.
        if (bitmap != null) {
            CropImageView cropImageView = cropFragment.cropImageView;
            CropOverlayView overlayView = cropImageView.a;
            overlayView.c = cropFragment.loadCount;
            overlayView.d = cropFragment.saveCount;
            cropImageView.a.setInitialCropWindowRect(null);
            cropImageView.setBitmap$1fdc9e65(bitmap);
            cropFragment.refreshHeader();

            // index is zero-based, so the title shows e.g. "1 / 3" for the first of three images.
            cropFragment.navigationBar.setTitleText(
                    String.format(cropFragment.getString(R.string.crop_count_text),
                            cropFragment.index + 1, cropFragment.sourceUris.size()));
            // saveRequested is set only on a successful load, never on the failure paths.
            cropFragment.saveRequested = true;
        } else if (cropFragment.sourceUris.isEmpty() == false) {
            // startCropTask receives the URI that remove(0) then drops from the queue.
            cropFragment.startCropTask(cropFragment.sourceUris.get(0));
            cropFragment.sourceUris.remove(0);
        } else {
            cropFragment.popFragment();
        }
    }

    /**
     * imageUri に対応したクロップ用の画像の生成
     *
     * @return bitmap
     */
    private Bitmap decodeBitmap() {
        Bitmap bitmap = null;
        try {
            // Only the path part of the URI is used. If no file exists there, decodeFile returns
            // null for every target and onPostExecute takes a failure branch.
            final String filePath = imageUri.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size and returns no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // Target size drops by 100 from 1400 to 100 until a decode succeeds; any Throwable,
            // including running out of memory, just moves to a smaller target.
            for (int reqPixel = 1400; bitmap == null && reqPixel >= 100; reqPixel -= 100) {
                try {
                    // The +1 always gives a sample size of at least 1. Example: width 3000 at
                    // target 1400 gives 3000/1400+1 = 3, height 2000 gives 2, so the larger, 3, is
                    // used.
                    int ratioSampleWidth = options.outWidth / reqPixel + 1;
                    int ratioSampleHeight = options.outHeight / reqPixel + 1;
                    options.inJustDecodeBounds = false;
                    // Example: for a 1000 by 800 image, the first target, 1400, gives a ratio of 1
                    // for both sides, so the first pass decodes at full size.
                    options.inSampleSize = (ratioSampleWidth > ratioSampleHeight) ? ratioSampleWidth : ratioSampleHeight;
                    bitmap = BitmapFactory.decodeFile(filePath, options);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                // The width goes into loadCount and the height into saveCount before squaring, so
                // they hold the decoded image's size, not the square's.
                cropFragment.loadCount = bitmap.getWidth();
                cropFragment.saveCount = bitmap.getHeight();

                // The image is centred on a white square whose side is its longer edge, so the
                // crop view always gets a square bitmap; the original is recycled once copied.
                final int targetSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap squarePic = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(squarePic);
                // drawBitmap offsets use integer division, so an odd difference leaves the extra
                // row or column on the bottom or right. Example: 1000 by 801 gives a 1000 square
                // with a top offset of 99, leaving 100 rows below.
                canvas.drawARGB(255, 255, 255, 255);
                canvas.drawBitmap(bitmap,
                        (targetSize - bitmap.getWidth()) / 2,
                        (targetSize - bitmap.getHeight()) / 2,
                        null);
                bitmap.recycle();
                bitmap = squarePic;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When every target failed, bitmap is still null here and onPostExecute takes its failure
        // branch.
        return bitmap;
    }
}
