/*
 * Robolectric test of CameraActivity started from a fragment. A shutter tap must save a JPEG no
 * larger than the requested bounds into the given directory, then return its path to that fragment
 * with the original request code.
 */
package jp.norrato.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.norrato.android.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraActivityTest {

	/**
	 * Records the last result delivered to it so the test can assert on it.
	 */
	public static class CallerFragment extends Fragment {
		int requestCode;
		int resultCode;
		Intent data;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	@Test
	public void shutterSavesAJpegWithinTheMaximumSizeAndGivesItsPathBack() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CallerFragment caller = new CallerFragment();
		host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commit();
		// Runs the add right away so the fragment is attached before it starts the camera.
		host.getSupportFragmentManager().executePendingTransactions();
		File dir = Files.createTempDirectory("camera").toFile();

		// Request code 101, the output directory, and a maximum of 128 by 96 pixels.
		CameraActivity.startActivity(caller, 101, dir.getPath(), 128, 96);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		camera.findViewById(IdRes.camutil_shutter_button).performClick();

		assertTrue(camera.isFinishing());
		// Robolectric does not route the result by itself, so the test hands the camera's result
		// code and intent to the host, which passes them on to the fragment.
		shadowOf(host).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(101, caller.requestCode);
		assertEquals(Activity.RESULT_OK, caller.resultCode);
		// The result data is a plain file path rather than a file URI, so its string is used
		// directly as the path.
		File saved = new File(caller.data.getData().toString());
		assertEquals(dir, saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		BufferedImage image = ImageIO.read(saved);
		assertTrue(image.getWidth() <= 128 && image.getHeight() <= 96);
	}
}
