/*
 * Handles the user's choice in the photo-source menu, opening the camera or the gallery picker.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.gallery.GalleryFragment;

final class PhotoSourceListener implements OnItemChosenListener {
    final ExhibitFragment exhibit;

    PhotoSourceListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onItemChosen(int i, int i2) {
        // i2 is compared with string resource ids; a choice matching neither id does nothing.
        if (i2 != R.string.select_image_camera) {
            if (i2 == R.string.select_image_library) {
                // The gallery gets 10 minus selectedIndex, e.g. selectedIndex 3 gives 7.
                this.exhibit.pushFragment(GalleryFragment.newInstance(this.exhibit, 10 - this.exhibit.selectedIndex));
            }
        } else {
            this.exhibit.startCamera();
        }
    }
}
