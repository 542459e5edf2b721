/*
 * Lets the user edit their nickname, description, gender, icon and background image, starting from
 * the values of the shared Account. Icon and background changes arrive through onActivityResult. A
 * gallery or camera pick goes to cropImage. A gallery URI that has no file path is first copied by
 * a UriCopyLoader, and its result comes back in onLoadFinished before cropping. A finished crop
 * stores its file path in iconPath or backgroundPath. Saving sends every field through
 * AccountUpdateRequest, with UpdateProfileCallback handling the reply. Leaving compares the fields
 * with the account and asks before discarding changes.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.norrato.android.camera.CropImageActivity;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.AccountUpdateRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.UriCopyLoader;
import jp.norrato.product.otama.view.TextInputBox;

public final class EditProfileFragment extends BaseOtamaFragment
        implements LoaderManager.LoaderCallbacks<String> {

    private EditText nicknameField;
    private TextInputBox descriptionView;
    private RadioGroup genderGroup;

    /**
     * Path of the cropped icon file to upload, or the marker string set by the delete choice in
     * ImageSourceListener. It stays null until one of these happens, and onAction treats null as
     * an unchanged icon.
     */
    String iconPath;
    String backgroundPath;
    /**
     * Package-visible so ImageSourceListener can write the default drawables into these views and
     * set the paths directly.
     */
    RoundedImageView iconView;
    ImageView backgroundView;

    /**
     * Request codes for the picker, camera and crop screens, matched in onActivityResult. Each
     * step has an icon code and a background code, and that code alone decides which path and view
     * a result updates.
     */
    static final int IMAGE_API_PROFILE = 100;
    static final int IMAGE_API_PROFILE_CAMERA = 101;
    static final int CROP_API_PROFILE = 102;
    static final int IMAGE_API_BG = 103;
    static final int IMAGE_API_BG_CAMERA = 104;
    static final int CROP_API_BG = 105;

    @Override
    public final String getScreenName() {
        return "\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u7de8\u96c6\u753b\u9762";
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.edit_profile_fragment, container, false);

        navigationBar.setTitleText(R.string.edit_profile_title);
        showBackNavigation();

        Account account = Account.getSharedInstance(getActivity());

        iconView = (RoundedImageView) layout.findViewById(R.id.edit_profile_fragment_user_icon);
        backgroundView = (ImageView) layout.findViewById(R.id.edit_profile_fragment_background_image);
        // ビューとURLを関連付ける
        iconView.setTag(account.getIconUrl());
        backgroundView.setTag(account.getBgImageUrl());
        OtamaApplication.loadImage(account.getIconUrl(), iconView,
                R.drawable.user_default_icon, R.drawable.user_default_icon);
        OtamaApplication.loadImage(account.getBgImageUrl(), backgroundView,
                R.drawable.user_default_bg, R.drawable.user_default_bg);

        findAndBindClick(layout, R.id.edit_profile_fragment_user_icon_edit);
        findAndBindClick(layout, R.id.edit_profile_fragment_background_image_edit);

        nicknameField = (EditText) layout.findViewById(R.id.edit_profile_fragment_nickname);
        nicknameField.setText(account.getName());
        // The filters are set after setText, so they limit only later edits and not the name
        // loaded from the account.
        nicknameField.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(16), new AccountNameInputFilter()});
        descriptionView = new TextInputBox(layout, account.getUserDescription(),
                getString(R.string.edit_profile_description_placeholder), 1000);

        genderGroup = (RadioGroup) layout.findViewById(R.id.edit_profile_fragment_gender_radio_group);

        // A hidden gender checks the private button whatever gender is stored. A shown gender
        // checks women only for GENDER_WOMEN and men for anything else, the reverse of
        // getSelectedGender.
        if (!Account.getSharedInstance(getActivity()).isShowGender()){
            // 非公開を選択
            genderGroup.check(R.id.edit_profile_fragment_gender_private);
        } else if (Account.getSharedInstance(getActivity()).getGender() == OtamaEnum.UserGender.GENDER_WOMEN){
            // 女性を選択
            genderGroup.check(R.id.edit_profile_fragment_gender_women);
        } else {
            // 男性を選択
            genderGroup.check(R.id.edit_profile_fragment_gender_men);
        }

        findAndBindClick(layout, R.id.edit_profile_fragment_save_button);

        return layout;
    }

    @Override
    public final void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.edit_profile_fragment_save_button) {
            hideKeyboard();

            String name = nicknameField.getText().toString();
            String description = descriptionView.getText();

            // Only the nickname is checked. An empty description is sent as it is.
            if (name.isEmpty()) {
                showErrorMessage(R.string.register_user_error_no_name);
            } else {
                OtamaEnum.UserGender selectedGender = getSelectedGender();

                refreshDeals();
                Context context = getActivity();
                // UpdateProfileCallback calls refreshHeader on both success and error.
                UpdateProfileCallback callback = new UpdateProfileCallback(this);
                // Nothing is sent when getActivity returns null because the fragment is detached.
                // Both the request and AccountUpdateRequest get the application context, not the
                // activity.
                if (context != null) {
                    CookieHttpRequest request = new CookieHttpRequest(context.getApplicationContext(),
                            ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                    // iconPath and backgroundPath are passed as they stand, null for an image the
                    // user did not touch.
                    request.setListener(new AccountUpdateRequest(context.getApplicationContext(), request,
                            callback, name, description, selectedGender, iconPath, backgroundPath, callback));
                    request.execute();
                }
            }
        } else if (viewId == R.id.edit_profile_fragment_user_icon_edit) {
            showImageSourceMenu(false);
        } else if (viewId == R.id.edit_profile_fragment_background_image_edit) {
            showImageSourceMenu(true);
        }
        // super.onClick runs for every click, including the ones handled above.
        super.onClick(v);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void reload() {
        onAction();
    }

    private void onAction() {
        hideKeyboard();

        String name = nicknameField.getText().toString();
        String description = descriptionView.getText();

        Account account = Account.getSharedInstance(getActivity());
        // The screen closes without asking when nothing differs from the account. Gender counts as
        // unchanged when shown and equal, or when hidden and "private" is still selected. An empty
        // description counts as unchanged when the account has none.
        if (iconPath == null && backgroundPath == null &&
                name.equals(account.getName()) &&
                (description.equals(account.getUserDescription()) ||
                        (!isNotEmpty(description) && account.getUserDescription() == null)) &&
                (!account.isShowGender() || getSelectedGender() == account.getGender()) &&
                (account.isShowGender() || getSelectedGender() == OtamaEnum.UserGender.GENDER_UNREGISTERED)) {
            popFragment();
        } else {
            // BackConfirmListener pops the fragment only on OK. Cancelling keeps the edits on
            // screen.
            showConfirmRes(R.string.edit_profile_back_confirm_message, new BackConfirmListener(this));
        }
    }

    @Override
    public final boolean onBackPressedHandled() {
        onAction();
        // Returning true marks the back press as handled here, so the screen closes only through
        // onAction.
        return true;
    }

    @Override
    public final void scrollToTop() {
    }

    /**
     * Any checked id other than private or men gives GENDER_WOMEN, including -1 when nothing is
     * checked. Private must map to GENDER_UNREGISTERED, because onAction compares this result
     * against it.
     */
    private OtamaEnum.UserGender getSelectedGender() {
        int selectedRadioId = genderGroup.getCheckedRadioButtonId();

        if (selectedRadioId == R.id.edit_profile_fragment_gender_private) {
            return OtamaEnum.UserGender.GENDER_UNREGISTERED;
        } else if (selectedRadioId == R.id.edit_profile_fragment_gender_men) {
            return OtamaEnum.UserGender.GENDER_MEN;
        } else {
            return OtamaEnum.UserGender.GENDER_WOMEN;
        }
    }

    private void showImageSourceMenu(boolean isBackgroundImage) {
        hideKeyboard();

        nicknameField.clearFocus();
        descriptionView.editText.clearFocus();

        int[] items;
        // The camera entry is offered only when the device reports a camera, so the menu has two
        // or three items. ImageSourceListener matches items by string id, so either list works.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            items = new int[]{R.string.select_image_camera, R.string.select_image_library,
                    R.string.select_image_delete};
        } else {
            items = new int[]{R.string.select_image_library,R.string.select_image_delete};
        }

        PopupListView listView = new PopupListView(getActivity(), items, new ImageSourceListener(this, isBackgroundImage));

        TransparentPopupWindow popup = new TransparentPopupWindow(getActivity(), listView, (byte) 0);
        // A y offset of minus the bar height puts the top of the popup at the top of the
        // navigation bar instead of below it.
        popup.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
    }

    /**
     * Starts the crop screen, writing to a new PNG path under profile_temp that is named with the
     * current time in milliseconds. The icon crop uses 128 by 128 and the background 640 by 280,
     * the same sizes ImageSourceListener gives the camera. The result returns to onActivityResult
     * under CROP_API_PROFILE or CROP_API_BG.
     */
    private void cropImage(String mediaPath, boolean isBackgroundImage) {
        File out = DirectoryUtils.getDirectory(getActivity().getApplicationContext(), "profile_temp");
        String filePath = out.getPath() + System.currentTimeMillis() + ".png";
        if (!isBackgroundImage) {
            CropImageActivity.startActivity(this, CROP_API_PROFILE,
                    mediaPath, filePath, 128, 128,
                    128, 128,
                    Bitmap.CompressFormat.PNG, 100, true, true);
        } else {
            CropImageActivity.startActivity(this, CROP_API_BG,
                    mediaPath, filePath, 640, 280,
                    640, 280,
                    Bitmap.CompressFormat.PNG, 100, true, true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick, camera shot or crop leaves the paths and
        // views as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case IMAGE_API_PROFILE:
                case IMAGE_API_BG:
                    Uri uri = data.getData();
                    String path = AppUtils.getPathFromUri(getActivity(), uri);
                    // When the URI has no file path, UriCopyLoader copies it to a new profile_temp
                    // file. The request code goes into the bundle so onLoadFinished can tell icon
                    // from background.
                    if (path == null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_uri", uri);
                        bundle.putString("bundle_path", DirectoryUtils.getDirectory(getActivity().getApplicationContext(), "profile_temp").getPath() + System.currentTimeMillis() + ".png");
                        bundle.putInt("bundle_request_id", requestCode);

                        refreshDeals();
                        // The early return skips super.onActivityResult for this result. Loader 0
                        // is destroyed in onLoadFinished, so the next pick can start a fresh copy.
                        getLoaderManager().initLoader(0, bundle, this);
                        return;
                    } else {
                        cropImage(path, requestCode == IMAGE_API_BG);
                    }
                    break;
                case IMAGE_API_PROFILE_CAMERA:
                case IMAGE_API_BG_CAMERA:
                    // The string of the camera's data URI is given to the crop screen as its media
                    // path.
                    cropImage(data.getData().toString(), requestCode == IMAGE_API_BG_CAMERA);
                    break;
                case CROP_API_PROFILE:
                case CROP_API_BG:
                    try {
                        // The crop screen returns the output file path as the data string. It
                        // becomes the upload path and is decoded only for display. An IOException,
                        // such as a missing file, leaves the previous path and image in place.
                        String croppedPath = data.getDataString();
                        File file = new File(croppedPath);
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                        if (requestCode == CROP_API_PROFILE) {
                            iconPath = croppedPath;
                            iconView.setImageBitmap(bitmap);
                        } else {
                            backgroundPath = croppedPath;
                            backgroundView.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        // do nothing
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final Loader<String> onCreateLoader(int id, Bundle args) {
        // Takes the bundle built in onActivityResult, and forceLoad starts the copy at once.
        UriCopyLoader loader = new UriCopyLoader(getActivity().getApplication());
        loader.arguments = args;
        loader.forceLoad();
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader<String> loader, String path) {
        // A non-null path is the copied file and goes to cropping as the icon or background, going
        // by the stored request code. Null means the copy failed. The URI, or "unknown", is then
        // sent to analytics and an error is shown.
        if (loader instanceof UriCopyLoader) {
            if (path != null) {
                boolean isBackgroundImage = ((UriCopyLoader) loader).arguments.getInt("bundle_request_id") == IMAGE_API_BG;
                cropImage(path, isBackgroundImage);
            } else {
                if (loader instanceof UriCopyLoader) {
                    Uri uri = (Uri) ((UriCopyLoader) loader).arguments.getParcelable("bundle_uri");
                    AnalyticsUtil.trackImageSelectFailed(uri != null ? uri.toString() : "unknown");
                }
                showErrorMessage(R.string.error_select_image_android);
            }
        }
        // initLoader returns an existing loader with the same id. Destroying loader 0 here lets
        // the next pick create one with new arguments.
        getLoaderManager().destroyLoader(0);

        // Matches the refreshDeals call made before the loader started.
        refreshHeader();
    }

    @Override
    public final void onLoaderReset(Loader<String> loader) {
    }
}
