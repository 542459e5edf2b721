/*
 * Shows a full-screen preview of listing photos. The user can page through them, take a new photo,
 * pick one from the gallery, retouch the current one in an external editor, or delete it. The URI
 * list, start index and edit flag arrive as arguments from newInstance. The list feeds
 * ImagePagerAdapter, and ImagePageListener keeps currentPosition in step with the pager. Results
 * are not applied here: activity results are forwarded to the target fragment with the current
 * index added, and a delete is reported through TrashConfirmListener.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aviary.android.feather.sdk.FeatherActivity;

import java.io.File;
import java.util.ArrayList;

import jp.norrato.android.camera.CameraActivity;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.gallery.GalleryFragment;
import jp.norrato.product.otama.view.HackyViewPager;

/**
 * 出品写真のプレビュー画面
 * 写真の表示、削除、切り替え、編集
 */
public final class ImagePreviewFragment extends BaseOtamaFragment implements View.OnClickListener {

    /**
     * 画像本体
     */
    ArrayList<Uri> imageUris;

    /**
     * ページ用アダプタ
     */
    /** package */ ImagePagerAdapter pagerAdapter;

    /**
     * ページャ
     */
    /** package */ HackyViewPager viewPager;

    /**
     * 現在のページ
     */
    /** package */ int currentPosition;

    /**
     * Index shown first: onCreate copies it into currentPosition, and onActivityCreated selects it
     * once the adapter is set.
     */
    private int startPosition;

    /**
     * Created empty in onCreate and cleared in reload.
     */
    private ArrayList<Integer> pendingIndices;

    /**
     * 写真編集するかどうか
     */
    private boolean editEnabled;

    /**
     * インスタンスを生成する
     * @param targetFragment targetFragment
     * @param uris uris
     * @param position position
     * @param editSetting editSetting
     * @return ImagePreviewFragment
     */
    public static ImagePreviewFragment newInstance(Fragment targetFragment, ArrayList<Uri> uris, int position, boolean editSetting) {
        // The target fragment receives every forwarded result. The URIs go under "urls", the start
        // index under "position", and the edit flag decides whether the retouch icon is shown.
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        // 104 is the request code the target is registered with; scrollToTop returns the list
        // under it through getTargetRequestCode.
        fragment.setTargetFragment(targetFragment, 104);
        Bundle args = new Bundle();
        args.putParcelableArrayList("urls", uris);
        args.putInt("position", position);
        args.putBoolean("edit_setting", editSetting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "プレビュー";
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        imageUris = args.getParcelableArrayList("urls");
        // The adapter is given this same list object, so the fragment and the pager read the same
        // data.
        pagerAdapter = new ImagePagerAdapter(this, imageUris);
        startPosition = args.getInt("position");
        // currentPosition starts at the requested index because the page listener only updates it
        // while a page scrolls.
        currentPosition = startPosition;
        pendingIndices = new ArrayList<Integer>();
        editEnabled = args.getBoolean("edit_setting");
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ビューの生成
        View view = inflater.inflate(R.layout.exhibit_image_preview_fragment, container, false);

        // Navigation Bar の設定
        navigationBar.setTitleText(R.string.image_view_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.GONE);
        navigationBar.setLeftButtonText(R.string.cancel);

        // OnClickListener の設定
        view.findViewById(R.id.preview_camera_icon).setOnClickListener(this);
        view.findViewById(R.id.preview_album_icon).setOnClickListener(this);
        view.findViewById(R.id.preview_retouch_icon).setOnClickListener(this);
        view.findViewById(R.id.preview_trash_icon).setOnClickListener(this);
        view.findViewById(R.id.preview_photo_to_left).setOnClickListener(this);
        view.findViewById(R.id.preview_photo_to_right).setOnClickListener(this);

        // カメラがない場合はカメラアイコンを非表示にする
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            view.findViewById(R.id.preview_camera_icon).setVisibility(View.GONE);
        }

        // 写真編集しない場合は写真編集アイコンを非表示にする
        if (!editEnabled) {
            view.findViewById(R.id.preview_retouch_icon).setVisibility(View.GONE);
        }

        viewPager = (HackyViewPager) view.findViewById(R.id.item_image_view_pager);
        // The listener is given the inflated view so it can toggle the arrow buttons inside it.
        viewPager.addOnPageChangeListener(new ImagePageListener(this, view));

        return view;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem comes after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(startPosition);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            // On success the index showing now is added to the result, so the target learns which
            // photo was in view.
            data.putExtra("position", currentPosition);
        }
        // 結果を呼び出し元のFragmentに橋渡しする
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            // Camera, gallery and editor results are not used here; the target fragment gets the
            // same request code, result code and data.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // Drops pending indices and closes the screen without sending any result to the target.
        pendingIndices.clear();
        popFragment();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void scrollToTop() {
        // isRapidClick blocks repeated taps. The whole list is returned as RESULT_OK under
        // "preview_edited_uris", using the request code the target was registered with.
        if (!isRapidClick()) {
            Fragment fragment = getTargetFragment();
            if (fragment != null) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("preview_edited_uris", imageUris);
                fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
            popFragment();
        }
    }

    /**
     * 各アイコンのタップ処理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.preview_camera_icon: {

            if (getActivity() != null) {
                // Camera output goes to an otamart folder on external storage, created on first
                // use. CameraActivity gets request code 101 and 1024, 1024 as its last two
                // arguments.
                String cameraDir = Environment.getExternalStorageDirectory() + "/otamart/";
                File cameraDirFile = new File(cameraDir);
                if (!cameraDirFile.exists()) {
                    cameraDirFile.mkdirs();
                }
                CameraActivity.startActivity(this, 101, cameraDir,
                        1024, 1024);
            }
            break;
        }

        case R.id.preview_album_icon: {
            Fragment fragment = GalleryFragment.newInstance(this, 1);
            pushFragment(fragment);
            break;
        }

        case R.id.preview_retouch_icon: {
            // The editor always works on the photo at currentPosition.
            Uri uri = imageUris.get(currentPosition);

            Intent newIntent = new Intent(getActivity(), FeatherActivity.class);
            newIntent.setData(uri);

            final String apiKey = "YOUR_AVIARY_API_KEY_SECRET";
            Uri outputUri;
            // A remote image gets a new file named after the current time in milliseconds (for
            // example <millis>.jpg) in the draft directory. A local image's own file is used as
            // the output, so the edit replaces it.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                // Webから
                String path = DirectoryUtils.getDirectory(getActivity(), "draft_dir").getPath() + "/"
                        + System.currentTimeMillis() + ".jpg";
                outputUri = Uri.fromFile(new File(path));
            } else {
                // ローカルから
                outputUri = Uri.fromFile(new File(uri.getPath()));
            }

            newIntent.putExtra("extra-api-key-secret", apiKey);
            // The editor is asked for JPEG output at quality 90, offering only the lighting, draw
            // and text tools.
            newIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
            newIntent.putExtra("output-quality", 90);
            newIntent.putExtra("tools-vibration-disabled", false);
            newIntent.putExtra("tools-list", new String[] {
                    "LIGHTING", "DRAW", "TEXT" });

            // The result of request 103 comes back through onActivityResult and is forwarded to
            // the target.
            startActivityForResult(newIntent, 103);

            break;
        }

        case R.id.preview_trash_icon: {
            // deleteInProgress stops a second dialog from rapid taps. It is cleared after 500 ms
            // by ClearTrashFlagTask, or when the dialog is answered, whichever comes first.
            if (!deleteInProgress) {
                MessageDialog.showConfirmOnMainThread(getActivity(), getString(R.string.confirm),
                        getString(R.string.sell_image_remove_confirm), getString(R.string.yes), getString(R.string.no),
                        new TrashConfirmListener(this));
                deleteInProgress = true;
                // The handler runs on the main looper, so the flag is cleared on the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(new ClearTrashFlagTask(this), 500);
            }
            break;
        }

        case R.id.preview_photo_to_left: {
            if (viewPager != null) {
                // The left arrow is hidden on the first page and the right arrow on the last, so
                // these normally aim at an existing page; ViewPager also clamps out-of-range
                // indices.
                viewPager.setCurrentItem(currentPosition - 1, true);
            }
            break;
        }

        case R.id.preview_photo_to_right: {
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPosition + 1, true);
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * ダイアログが表示されたかどうか
     */
    /** package */ boolean deleteInProgress = false;

}
