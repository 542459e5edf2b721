/*
 * Takes one photo and returns the path of the saved JPEG to the calling fragment. Parameters
 * travel as intent extras set by startActivity and read once in onCreate. The camera is opened in
 * onResume and released in onPause, and the preview starts only once both the camera and the
 * preview surface exist. The shutter either takes a picture asynchronously, ending in
 * onPictureTaken, or goes straight to save with no picture; either way save writes the file, sets
 * the result and finishes.
 */
package jp.norrato.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.norrato.android.IdRes;
import jp.norrato.android.LayoutRes;
import jp.norrato.android.StringRes;
import jp.norrato.android.util.AppLog;

/**
 * カメラ画面. シャッターで撮った写真を最大サイズ以内に縮めてJPEGで指定フォルダに保存し、
 * 保存したファイルのパスを結果のdataで返す. キャンセル時はRESULT_CANCELED.
 * 端末のカメラ部分は最小限: android.hardware.Camera でプレビューと撮影をするだけで、
 * カメラを開けない時や撮影データを画像にできない時(Robolectric など)は、
 * シャッターで無地の仮画像を同じように保存する.
 */
public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PictureCallback {

	/**
	 * The keys are private, so only startActivity supplies them; missing size extras read back as
	 * 0, which means no limit.
	 */
	private static final String EXTRA_DIR = "camutil_dir";
	private static final String EXTRA_MAX_WIDTH = "camutil_max_width";
	private static final String EXTRA_MAX_HEIGHT = "camutil_max_height";

	private Camera camera;
	private SurfaceHolder holder;
	private String dir;
	private int maxWidth;
	private int maxHeight;

	/**
	 * 撮影画面を開く. 結果は fragment の onActivityResult に requestCode で届く.
	 * @param dir 保存先フォルダ
	 * @param maxWidth 保存する画像の最大幅(0は制限なし)
	 * @param maxHeight 保存する画像の最大高さ(0は制限なし)
	 */
	public static void startActivity(final Fragment fragment, final int requestCode, final String dir,
			final int maxWidth, final int maxHeight) {
		final Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
		intent.putExtra(EXTRA_DIR, dir);
		intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
		intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		this.dir = intent.getStringExtra(EXTRA_DIR);
		this.maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
		this.maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);

		setContentView(LayoutRes.camutil_camera);
		getLayoutInflater().inflate(LayoutRes.camutil_attach_camera_control, (ViewGroup) findViewById(IdRes.camutil_camera));
		findViewById(IdRes.camutil_btn_cancel).setOnClickListener(this);
		findViewById(IdRes.camutil_shutter_button).setOnClickListener(this);
		// カメラの切り替えと撮影後の確認はしないので隠す
		findViewById(IdRes.camutil_btn_change_camera).setVisibility(View.GONE);
		findViewById(IdRes.camutil_btn_done).setVisibility(View.GONE);
		((SurfaceView) findViewById(IdRes.camutil_camera_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when no camera is available or it is in use;
			// camera then stays null and the shutter falls back to a placeholder image.
			this.camera = Camera.open();
		} catch (final RuntimeException e) {
			AppLog.exception(e);
			this.camera = null;
		}
		// startPreview is called both here and from surfaceCreated because either may happen
		// first; it does nothing until both camera and holder are set.
		startPreview();
	}

	@Override
	protected void onPause() {
		if (this.camera != null) {
			// Releasing in onPause frees the device for other apps; onResume opens it again.
			this.camera.release();
			this.camera = null;
		}
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == IdRes.camutil_btn_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == IdRes.camutil_shutter_button) {
			// 撮影中にもう一度押されても二重に撮らない
			v.setEnabled(false);
			// A successful takePicture returns here and the image arrives later in onPictureTaken;
			// otherwise control drops through to save(null). The button stays disabled because
			// save always finishes the activity.
			if (this.camera != null) {
				try {
					this.camera.takePicture(null, null, this);
					return;
				} catch (final RuntimeException e) {
					AppLog.exception(e);
				}
			}
			save(null);
		}
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		// When decodeByteArray cannot decode the data it returns null, which save turns into the
		// same grey placeholder as a missing camera.
		save(data != null && data.length > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// The holder is kept so startPreview can attach it once onResume has opened the camera.
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Clearing the holder stops a later startPreview from attaching the preview to a destroyed
		// surface.
		this.holder = null;
	}

	private void startPreview() {
		if (this.camera != null && this.holder != null) {
			try {
				this.camera.setPreviewDisplay(this.holder);
				this.camera.startPreview();
			} catch (final IOException e) {
				AppLog.exception(e);
			}
		}
	}

	/**
	 * 写真(nullなら無地の仮画像)を最大サイズ以内に縮めて保存し、パスを返して閉じる.
	 */
	private void save(final Bitmap picture) {
		Bitmap bitmap = picture;
		if (bitmap == null) {
			// The placeholder matches the size limits, at least 1×1, so with no limits it is a
			// single grey pixel.
			bitmap = Bitmap.createBitmap(Math.max(this.maxWidth, 1), Math.max(this.maxHeight, 1), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.GRAY);
		}
		// Scale starts at 1 and is only lowered, so images are shrunk to fit but never enlarged: a
		// 4000×3000 photo with both limits 1600 gives factors 0.4 and 0.533, so 0.4 and a
		// 1600×1200 result.
		float scale = 1.0f;
		if (this.maxWidth > 0) {
			scale = Math.min(scale, (float) this.maxWidth / bitmap.getWidth());
		}
		if (this.maxHeight > 0) {
			scale = Math.min(scale, (float) this.maxHeight / bitmap.getHeight());
		}
		if (scale < 1.0f) {
			// Rounding can yield 0 for very thin images, so each side is held to at least 1 pixel.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(Math.round(bitmap.getWidth() * scale), 1),
					Math.max(Math.round(bitmap.getHeight() * scale), 1), true);
		}

		// Locale.US keeps the formatted timestamp in ASCII digits whatever the device language.
		final String name = new SimpleDateFormat(getString(StringRes.camutil_image_file_name_format), Locale.US)
				.format(new Date()) + ".jpg";
		final File file = new File(this.dir, name);
		try {
			final OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			AppLog.exception(e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The data URI wraps the bare file path rather than a file: URI, so receivers get the path
		// back with getPath or toString.
		setResult(RESULT_OK, new Intent().setData(Uri.parse(file.getPath())));
		finish();
	}
}
