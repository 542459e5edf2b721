/*
 * Runs a one-at-a-time crop flow over the image URIs given in the arguments. Each source is loaded
 * with a CropTask, and the callback a(Uri, Exception) adds the URI it receives to croppedUris.
 * When every source has one, the list goes back to the target fragment through onActivityResult.
 * The shared counter index always equals croppedUris.size() and points at the source now being
 * cropped. Going back steps index down and throws away the last crop.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;

/**
 * 商品出品画像のクロップ画面です。トリムした画像を返します。
 */
public final class CropFragment extends BaseOtamaFragment implements View.OnClickListener, com.theartofdev.edmodo.cropper.j {

    CropImageView cropImageView;
    ArrayList<Uri> sourceUris;
    /**
     * Entry i is the output for sourceUris.get(i), so this list and index change together.
     */
    private ArrayList<Uri> croppedUris;
    int index;
    /**
     * scrollToTop starts a save only while this is true. It is cleared as soon as a save starts,
     * so a repeat call writes nothing until the flag is set again.
     */
    boolean saveRequested = false;
    int loadCount = 0, saveCount = 0;

    @Override
    public final String getScreenName() {
        return " \u51fa\u54c1\u753b\u50cf\u30af\u30ed\u30c3\u30d7\u753b\u9762";
    }

    @Override
    public final boolean onBackPressedHandled() {
        // Example with three sources at index 2 (two crops done): index becomes 1, the second
        // crop's file is deleted and its entry removed, and the second source is loaded again. At
        // index 0 nothing has been cropped yet, so the screen closes.
        if (index == 0) {
            popFragment();
        } else {
            index--;
            File temp = new File(croppedUris.get(index).getPath());
            if(temp.exists()) {
                temp.delete();
            }
            croppedUris.remove(index);
            startCropTask(sourceUris.get(index));
        }
        return true;
    }

    public static CropFragment newInstance(Fragment target, Uri uri) {
        CropFragment fragment = new CropFragment();
        // 102 is the code that a() hands back to the target through getTargetRequestCode().
        fragment.setTargetFragment(target, 102);
        Bundle args = new Bundle();
        // The single URI is wrapped in a list because onCreate reads an ArrayList under
        // "image_uris".
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        args.putParcelableArrayList("image_uris", uris);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the "image_uris" list; an empty or missing list closes the screen
        // in onCreateContentView.
        sourceUris = getArguments().getParcelableArrayList("image_uris");
        croppedUris = new ArrayList<>();
        index = 0;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crop_fragment, container, false);

        // NavigationBar
        navigationBar.setTitleText("\u5207\u308a\u629c\u304d");
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.VISIBLE);
        navigationBar.setLeftButtonText(R.string.back);
        navigationBar.setRightButtonText(R.string.done);

        // Rotatable ImageView
        view.findViewById(R.id.button_rotate_right).setOnClickListener(this);
        view.findViewById(R.id.button_rotate_left).setOnClickListener(this);
        cropImageView = (CropImageView) view.findViewById(R.id.crop_image_view);
        cropImageView.setCropShape(com.theartofdev.edmodo.cropper.g.RECTANGLE);
        // With both ratio values at 1 and the fixed-ratio flag on, every crop is square.
        cropImageView.a.setAspectRatioX(1);
        cropImageView.a.setAspectRatioY(1);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setOnSaveCroppedImageCompleteListener(this);
        // Applies only on API 18 and lower, where the view gets a software layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (sourceUris == null || sourceUris.isEmpty()) {
            popFragment();
        } else {
            startCropTask(sourceUris.get(index));
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        // The left button passes -90 and the right one 90. Both do nothing until
        // onCreateContentView has set the view.
        if (viewId == R.id.button_rotate_left) {
            if (cropImageView != null) {
                cropImageView.a(-90);
            }
        } else if (viewId == R.id.button_rotate_right) {
            if (cropImageView != null) {
                cropImageView.a(90);
            }
        }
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
        // Same step-back as onBackPressedHandled, but with no return value.
        if (index == 0) {
            popFragment();
        } else {
            index--;
            File temp = new File(croppedUris.get(index).getPath());
            if(temp.exists()) {
                temp.delete();
            }
            croppedUris.remove(index);
            startCropTask(sourceUris.get(index));
        }
    }

    @Override
    public final void scrollToTop() {
        if (!isRapidClick()) {
            // The file name is the current time in milliseconds plus ".jpg" inside the "draft_dir"
            // directory, so each millisecond gives a new file.
            String dir = DirectoryUtils.getDirectory(getActivity(), "draft_dir").getPath() + "/" + System.currentTimeMillis() + ".jpg";
            Uri saveUri = Uri.fromFile(new File(dir));
            if (saveUri != null && cropImageView != null && saveRequested) {
                // Throws IllegalArgumentException when the view's e field is null, before anything
                // is written.
                if (cropImageView.e == null) {
                    throw new IllegalArgumentException("mOnSaveCroppedImageCompleteListener is not set");
                }
                cropImageView.a(1024, 1024, saveUri, Bitmap.CompressFormat.JPEG, 90);
                saveRequested = false;
            }
        }
    }

    void startCropTask(Uri sourceUri) {
        // refreshDeals runs before every load, including reloads after going back and after a
        // failed crop.
        refreshDeals();
        new CropTask(this, sourceUri).execute();
    }

    @Override
    public final void a(Uri uri, Exception error) {
        if (error == null) {
            croppedUris.add(uri);
            index++;
        }
        if (index < sourceUris.size()) {
            startCropTask(sourceUris.get(index));
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("cropped_uri", croppedUris);
            // Needs a target fragment, as set by newInstance.
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
