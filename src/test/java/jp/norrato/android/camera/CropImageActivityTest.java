/*
 * Robolectric tests of CropImageActivity on a three-colour stripe picture. Saving must write the
 * centre square scaled to the output size and must not enlarge a small crop unless asked. When the
 * output cannot be written, the activity must finish with RESULT_CANCELED.
 */
package jp.norrato.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.norrato.android.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageActivityTest {

	/**
	 * Opaque ARGB colours, in the form getRGB returns them from TYPE_INT_RGB images.
	 */
	private static final int RED = 0xffff0000;
	private static final int GREEN = 0xff00ff00;
	private static final int BLUE = 0xff0000ff;

	private FragmentActivity host;
	private Fragment caller;
	private File dir;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		caller = new Fragment();
		host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commit();
		host.getSupportFragmentManager().executePendingTransactions();
		dir = Files.createTempDirectory("crop").toFile();
	}

	/** A picture whose left, middle and right thirds are red, green and blue. */
	private File source(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			// For width 300, columns 0 to 99 are red, 100 to 199 green and 200 to 299 blue.
			int color = x < width / 3 ? RED : x < width * 2 / 3 ? GREEN : BLUE;
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, color);
			}
		}
		File file = new File(dir, "source.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	private CropImageActivity start(String source, String output, int size, boolean scaleUp) {
		CropImageActivity.startActivity(caller, 102, source, output, size, size, 1, 1,
				Bitmap.CompressFormat.PNG, 100, true, scaleUp);
		// The started intent is read from the host activity, where the fragment's start request
		// lands, and is then used to build the crop activity.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
	}

	@Test
	public void saveWritesTheCentreSquareScaledToTheOutputSize() throws Exception {
		String output = new File(dir, "out.png").getPath();
		// A 300 by 100 source has a 100 by 100 centre square at columns 100 to 199, which is all
		// green.
		CropImageActivity crop = start(source(300, 100).getPath(), output, 50, true);
		crop.findViewById(IdRes.camutil_save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(output, shadowOf(crop).getResultIntent().getDataString());
		BufferedImage image = ImageIO.read(new File(output));
		assertEquals(50, image.getWidth());
		assertEquals(50, image.getHeight());
		// Green in both opposite corners shows the crop is centred, since a shift either way would
		// bring in red or blue; PNG keeps the colours exact.
		assertEquals(GREEN, image.getRGB(0, 0));
		assertEquals(GREEN, image.getRGB(49, 49));
	}

	@Test
	public void aSmallCropIsNotEnlargedUnlessScaleUpIsAsked() throws Exception {
		String output = new File(dir, "out.png").getPath();
		// A 60 by 20 source gives a 20 by 20 centre square; with scaleUp false it stays at 20 even
		// though 128 was asked.
		CropImageActivity crop = start(source(60, 20).getPath(), output, 128, false);
		crop.findViewById(IdRes.camutil_save).performClick();

		BufferedImage image = ImageIO.read(new File(output));
		assertEquals(20, image.getWidth());
		assertEquals(20, image.getHeight());
	}

	@Test
	public void anUnwritableOutputClosesWithoutAResult() throws Exception {
		// The missing subdirectory is not created, so writing the output fails.
		String output = new File(dir, "missing/out.png").getPath();
		CropImageActivity crop = start(source(300, 100).getPath(), output, 50, true);
		crop.findViewById(IdRes.camutil_save).performClick();

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		// No partial file is left behind.
		assertFalse(new File(output).exists());
	}
}
