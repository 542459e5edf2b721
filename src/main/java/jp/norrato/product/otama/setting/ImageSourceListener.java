/*
 * Acts on a choice from the image source popup, for the icon or for the background depending on
 * the flag. The library entry opens the image picker. The camera entry opens CameraActivity at the
 * sizes cropImage also uses. EditProfileFragment.onActivityResult turns either result into a crop.
 * The delete entry sets the path to a marker string and shows the default drawable at once.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.android.camera.CameraActivity;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.AppUtils;

final class ImageSourceListener implements OnItemChosenListener {
    final EditProfileFragment fragment;
    final boolean background;

    ImageSourceListener(EditProfileFragment fragment, boolean background) {
        this.fragment = fragment;
        this.background = background;
    }

    @Override
    public final void onItemChosen(int which, int string) {
        // Items are matched by string resource id, not by position, because the menu leaves out
        // the camera entry on devices without one.
        switch (string) {
            case R.string.select_image_library:
                AppUtils.pickImage(fragment,
                        background ? EditProfileFragment.IMAGE_API_BG : EditProfileFragment.IMAGE_API_PROFILE);
                break;
            case R.string.select_image_camera:
                if (!background) {
                    CameraActivity.startActivity(fragment, EditProfileFragment.IMAGE_API_PROFILE_CAMERA,
                            DirectoryUtils.getDirectory(fragment.getActivity().getApplicationContext(),
                                    "profile_temp").getPath(),
                            128, 128);
                } else {
                    CameraActivity.startActivity(fragment, EditProfileFragment.IMAGE_API_BG_CAMERA,
                            DirectoryUtils.getDirectory(fragment.getActivity().getApplicationContext(),
                                    "profile_temp").getPath(),
                            640, 280);
                }
                break;
            case R.string.select_image_delete:
                if (!background) {
                    // The marker makes iconPath non-null, so onAction sees a change and the save
                    // request carries the marker instead of a file path.
                    fragment.iconPath = "otama:default_image";
                    fragment.iconView.setImageResource(R.drawable.user_default_icon);
                } else {
                    fragment.backgroundPath = "otama:default_image";
                    fragment.backgroundView.setImageResource(R.drawable.user_default_bg);
                }
                break;
        }
    }
}
