package jp.norrato.product.otama.exhibit;

import static jp.norrato.product.otama.exhibit.SellScreen.slot;
import static jp.norrato.product.otama.exhibit.SellScreen.top;
import static jp.norrato.product.otama.exhibit.SellScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.aviary.android.feather.sdk.FeatherActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.gallery.GalleryFragment;
import jp.norrato.product.otama.gallery.MediaRows;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppHarness.pointAt(server);
    }

    @Test
    public void theCameraIsOfferedOnADeviceWithOneAndItsPhotoIsCroppedSquareIntoTheSlot() throws Exception {
        AppHarness.signIn(server, "shooter");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        ExhibitFragment form = top(sell, ExhibitFragment.class);
        AppHarness.tap(form.getView().findViewById(R.id.exhibit_item_image_pager).findViewById(R.id.exhibit_image_cell_image_view));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(sell.getString(R.string.select_image_library), menu.getAdapter().getItem(0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        SellScreen.takePhoto(sell, form, 0);
        BufferedImage photo = ImageIO.read(new File(slot(form, 0)));
        assertEquals(photo.getWidth(), photo.getHeight());
        assertTrue(photo.getWidth() <= 1024);
        assertNull(slot(form, 1));
    }

    @Test
    public void aPictureTurnedRightOnTheCropScreenIsSavedTurned() throws Exception {
        MediaRows.install();
        MediaRows.add(Files.createTempDirectory("sdcard").toFile(), "DCIM/Camera/red.jpg", 0xff0000);
        AppHarness.signIn(server, "cropper");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        ExhibitFragment form = top(sell, ExhibitFragment.class);
        SellScreen.tapSlot(sell, form, 0, R.string.select_image_library);
        waitFor("the gallery", () -> top(sell, GalleryFragment.class) != null && top(sell, GalleryFragment.class).thumbnailAdapter != null);
        ((android.widget.GridView) top(sell, GalleryFragment.class).getView().findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
        AppHarness.tap(top(sell, GalleryFragment.class).getView().findViewById(R.id.navigation_bar_right_button_for_gallery));

        // The square around the middle of a picture whose left half is red: turned right, red is on top.
        waitFor("the crop screen", () -> top(sell, CropFragment.class) != null && top(sell, CropFragment.class).saveRequested);
        AppHarness.tap(top(sell, CropFragment.class).getView().findViewById(R.id.button_rotate_right));
        SellScreen.cropDone(sell);
        waitFor("the cropped picture", () -> slot(form, 0) != null);
        BufferedImage cropped = ImageIO.read(new File(slot(form, 0)));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int half = cropped.getWidth() / 2;
        assertTrue(isRed(cropped.getRGB(half, half / 3)));
        assertTrue(!isRed(cropped.getRGB(half, cropped.getHeight() - half / 3)));
    }

    @Test
    public void thePreviewEditsShootsAgainAndDeletesTheShownPhoto() throws Exception {
        // The settings screen's photo editing switch.
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "edit_image_setting", true);
        AppHarness.signIn(server, "previewer");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        ExhibitFragment form = top(sell, ExhibitFragment.class);
        SellScreen.takePhoto(sell, form, 0);
        SellScreen.takePhoto(sell, form, 1);
        String first = slot(form, 0);
        String second = slot(form, 1);

        // The editor gets the photo shown and gives its picture back into the same slot.
        ImagePreviewFragment preview = openPreview(sell, form, 1);
        AppHarness.tap(preview.getView().findViewById(R.id.preview_retouch_icon));
        ShadowActivity.IntentForResult editing = shadowOf(sell).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File(second)), editing.intent.getData());
        assertEquals(Uri.fromFile(new File(second)), editing.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, editing.intent).setup().get();
        shadowOf(sell).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor("the preview to close", () -> top(sell, ImagePreviewFragment.class) == null);
        assertEquals(second, slot(form, 1));

        // Shooting again replaces the photo shown.
        preview = openPreview(sell, form, 0);
        AppHarness.tap(preview.getView().findViewById(R.id.preview_camera_icon));
        SellScreen.shoot(sell);
        SellScreen.cropDone(sell);
        waitFor("the new photo", () -> !first.equals(slot(form, 0)));
        assertEquals(second, slot(form, 1));

        // Deleting moves the later photos up.
        preview = openPreview(sell, form, 0);
        AppHarness.tap(preview.getView().findViewById(R.id.preview_trash_icon));
        SellScreen.answer(true);
        waitFor("the preview to close", () -> top(sell, ImagePreviewFragment.class) == null);
        assertEquals(second, slot(form, 0));
        assertNull(slot(form, 1));
    }

    private static ImagePreviewFragment openPreview(ExhibitActivity sell, ExhibitFragment form, int position) {
        android.support.v7.widget.RecyclerView pager = (android.support.v7.widget.RecyclerView) form.getView().findViewById(R.id.exhibit_item_image_pager);
        AppHarness.tap(pager.findViewHolderForAdapterPosition(position).itemView);
        waitFor("the preview", () -> top(sell, ImagePreviewFragment.class) != null && top(sell, ImagePreviewFragment.class).getView() != null);
        ImagePreviewFragment preview = top(sell, ImagePreviewFragment.class);
        assertEquals(position, preview.viewPager.getCurrentItem());
        return preview;
    }

    private static boolean isRed(int rgb) {
        return (rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 80 && (rgb & 0xff) < 80;
    }
}
