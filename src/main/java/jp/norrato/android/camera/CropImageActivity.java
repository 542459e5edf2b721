/*
 * Crops an image file to a centred rectangle of a given aspect ratio, optionally scales it, and
 * writes it to a given path for the calling fragment. All options travel as intent extras written
 * by startActivity and read again from getIntent whenever needed. onCreate decodes the source once
 * into the bitmap field; the rotate button replaces that field with a rotated copy, and save
 * derives the crop rectangle from whatever bitmap is current, so rotating changes which area is
 * cut.
 */
package jp.norrato.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.norrato.android.IdRes;
import jp.norrato.android.LayoutRes;
import jp.norrato.android.util.AppLog;

/**
 * 画像の切り抜き画面. 元画像の中央から縦横比 aspectX:aspectY の一番大きな矩形を切り抜き、
 * 出力サイズに合わせて、指定の形式と画質で出力パスに書き出す. 結果のdataは出力パス.
 * 回転ボタンで90度ずつ回し、破棄ボタンはRESULT_CANCELEDで閉じる.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final String EXTRA_SOURCE = "camutil_source";
	private static final String EXTRA_OUTPUT = "camutil_output";
	private static final String EXTRA_OUTPUT_X = "camutil_output_x";
	private static final String EXTRA_OUTPUT_Y = "camutil_output_y";
	private static final String EXTRA_ASPECT_X = "camutil_aspect_x";
	private static final String EXTRA_ASPECT_Y = "camutil_aspect_y";
	private static final String EXTRA_FORMAT = "camutil_format";
	private static final String EXTRA_QUALITY = "camutil_quality";
	private static final String EXTRA_SCALE = "camutil_scale";
	private static final String EXTRA_SCALE_UP = "camutil_scale_up";

	private Bitmap bitmap;
	private ImageView imageView;

	/**
	 * 切り抜き画面を開く. 結果は fragment の onActivityResult に requestCode で届く.
	 * @param source 元画像のパス
	 * @param output 書き出すパス
	 * @param outputX 出力の幅
	 * @param outputY 出力の高さ
	 * @param aspectX 切り抜く縦横比の横(0は元画像のまま)
	 * @param aspectY 切り抜く縦横比の縦(0は元画像のまま)
	 * @param scale 出力サイズに合わせて拡大縮小するか
	 * @param scaleUpIfNeeded 出力サイズより小さい時に拡大もするか
	 */
	public static void startActivity(final Fragment fragment, final int requestCode, final String source,
			final String output, final int outputX, final int outputY, final int aspectX, final int aspectY,
			final Bitmap.CompressFormat format, final int quality, final boolean scale,
			final boolean scaleUpIfNeeded) {
		final Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
		intent.putExtra(EXTRA_SOURCE, source);
		intent.putExtra(EXTRA_OUTPUT, output);
		intent.putExtra(EXTRA_OUTPUT_X, outputX);
		intent.putExtra(EXTRA_OUTPUT_Y, outputY);
		intent.putExtra(EXTRA_ASPECT_X, aspectX);
		intent.putExtra(EXTRA_ASPECT_Y, aspectY);
		// The format travels as its enum name and is turned back with CompressFormat.valueOf in
		// save.
		intent.putExtra(EXTRA_FORMAT, format.name());
		intent.putExtra(EXTRA_QUALITY, quality);
		intent.putExtra(EXTRA_SCALE, scale);
		intent.putExtra(EXTRA_SCALE_UP, scaleUpIfNeeded);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.camutil_cropimage);

		this.bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_SOURCE));
		// decodeFile returns null for a missing or undecodable file; the screen then closes at
		// once with RESULT_CANCELED and the buttons are never wired.
		if (this.bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		this.imageView = (ImageView) findViewById(IdRes.camutil_image);
		this.imageView.setImageBitmap(this.bitmap);
		findViewById(IdRes.camutil_discard).setOnClickListener(this);
		findViewById(IdRes.camutil_rotate).setOnClickListener(this);
		findViewById(IdRes.camutil_save).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == IdRes.camutil_discard) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == IdRes.camutil_rotate) {
			final Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Each press makes a new bitmap turned another 90 degrees with width and height
			// swapped, so a 4000×3000 image becomes 3000×4000; the true flag requests filtering.
			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
			this.imageView.setImageBitmap(this.bitmap);
		} else if (id == IdRes.camutil_save) {
			save();
		}
	}

	/**
	 * 中央にある、縦横比 aspectX:aspectY の一番大きな矩形.
	 */
	private Rect getCropRect() {
		final int width = this.bitmap.getWidth();
		final int height = this.bitmap.getHeight();
		final int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
		final int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
		int cropWidth = width;
		int cropHeight = height;
		// A zero or negative value on either side of the aspect keeps the whole image as the crop.
		if (aspectX > 0 && aspectY > 0) {
			// Cross-multiplying in long compares width/height with aspectX/aspectY without
			// division or int overflow; a relatively wider image loses width, otherwise height,
			// never below 1 pixel. Example: 4000×3000 at 1:1 gives 4000 > 3000, so cropWidth 3000,
			// left 500, top 0 and the rect (500, 0, 3500, 3000).
			if ((long) width * aspectY > (long) height * aspectX) {
				cropWidth = Math.max((int) ((long) height * aspectX / aspectY), 1);
			} else {
				cropHeight = Math.max((int) ((long) width * aspectY / aspectX), 1);
			}
		}
		// Integer halving puts any odd leftover pixel on the right or bottom.
		final int left = (width - cropWidth) / 2;
		final int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}

	private void save() {
		final Intent intent = getIntent();
		final int outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 0);
		final int outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0);
		final Rect rect = getCropRect();
		// The crop is cut from the current, possibly rotated, bitmap.
		Bitmap cropped = Bitmap.createBitmap(this.bitmap, rect.left, rect.top, rect.width(), rect.height());
		// 小さい切り抜きは scaleUpIfNeeded の時だけ拡大する
		if (intent.getBooleanExtra(EXTRA_SCALE, false) && outputX > 0 && outputY > 0
				&& (intent.getBooleanExtra(EXTRA_SCALE_UP, false) || (rect.width() >= outputX && rect.height() >= outputY))) {
			// Scaling stretches to exactly outputX × outputY, ignoring the crop's own aspect
			// ratio. With scaleUp false, a 300×300 crop and a 600×600 output is written unchanged
			// at 300×300.
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}

		final String output = intent.getStringExtra(EXTRA_OUTPUT);
		// A missing quality extra defaults to 100; an IOException while opening or writing reports
		// RESULT_CANCELED and nothing else.
		try {
			final OutputStream out = new FileOutputStream(output);
			try {
				cropped.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra(EXTRA_FORMAT)),
						intent.getIntExtra(EXTRA_QUALITY, 100), out);
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			AppLog.exception(e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// As on the camera screen, the data URI wraps the plain output path.
		setResult(RESULT_OK, new Intent().setData(Uri.parse(output)));
		finish();
	}
}
