/*
 * Media-scanner completion listener that ignores the scanned path and URI it receives.
 */
package jp.norrato.product.otama.exhibit;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ExhibitFragment exhibit;

    MediaScanListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
    }
}
