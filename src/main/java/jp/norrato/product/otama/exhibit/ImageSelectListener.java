/*
 * Handles taps on picture slots. A tap on the add slot opens the photo-source menu. A tap on a set
 * picture hides the keyboard and opens a full preview of all set pictures. Taps on UNSET slots do
 * nothing.
 */
package jp.norrato.product.otama.exhibit;

import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;

final class ImageSelectListener extends ImageSelectionHandler {
    final ExhibitFragment exhibit;

    ImageSelectListener(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onImageSelected(ExhibitImage exhibitImage, int i) {
        if (exhibitImage.state.equals(ImageState.ADD)) {
            this.exhibit.showImageSourceMenu(i);
        } else if (exhibitImage.state.equals(ImageState.SET)) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputMethodManager = (InputMethodManager) this.exhibit.getContext().getSystemService("input_method");
            // The keyboard is hidden from both text inputs, because either one may hold focus when
            // a picture is tapped.
            if (this.exhibit.nameInput != null) {
                inputMethodManager.hideSoftInputFromWindow(this.exhibit.nameInput.getWindowToken(), 0);
            }
            if (this.exhibit.descriptionInput != null) {
                inputMethodManager.hideSoftInputFromWindow(this.exhibit.descriptionInput.editText != null ? this.exhibit.descriptionInput.editText.getWindowToken() : null, 0);
            }
            // The list keeps slot order and skips slots that are not set.
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (ExhibitImage exhibitImage2 : this.exhibit.pictureSlots) {
                if (exhibitImage2.isSet()) {
                    String str = exhibitImage2.path;
                    // http and https paths are parsed as URIs and any other path is treated as a
                    // local file.
                    if (str.startsWith("http://") || str.startsWith("https://")) {
                        arrayList.add(Uri.parse(str));
                    } else {
                        arrayList.add(Uri.fromFile(new File(str)));
                    }
                }
            }
            // Passes the tapped adapter position i as the preview's starting index.
            this.exhibit.pushFragment(ImagePreviewFragment.newInstance(this.exhibit, arrayList, i, this.exhibit.editImageSetting));
        }
    }
}
