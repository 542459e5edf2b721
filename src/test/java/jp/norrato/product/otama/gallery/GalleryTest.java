/*
 * Drives the sell screen's picture picker end to end under Robolectric. A fake media store
 * (MediaRows) is filled with picture files, then the user signs in against a shared stub API
 * server and opens the gallery from the first picture slot. The test picks pictures from two
 * albums, checks the folder list and the selection count, and confirms. It then completes one crop
 * per picked picture and checks which form slots were filled. The server starts once for the
 * class, and before each test the app is pointed at it and a new media store is installed, so this
 * must happen before any screen opens.
 */
package jp.norrato.product.otama.gallery;

import static jp.norrato.product.otama.exhibit.SellScreen.top;
import static jp.norrato.product.otama.exhibit.SellScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.exhibit.ExhibitActivity;
import jp.norrato.product.otama.exhibit.ExhibitFragment;
import jp.norrato.product.otama.exhibit.SellScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Shared by every test in the class; started before the first test and stopped after the last.
     */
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
        MediaRows.install();
    }

    @Test
    public void picturesPickedFromTwoAlbumsFillTheSlotsAfterTheirCrops() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        // The store lists rows in reverse insertion order, so b.jpg, added after a.jpg, is
        // expected at thumbnail position 0 of the camera album.
        MediaRows.add(root, "DCIM/Camera/a.jpg", 0xff0000);
        File b = MediaRows.add(root, "DCIM/Camera/b.jpg", 0x00ff00);
        File c = MediaRows.add(root, "Pictures/Twitter/c.jpg", 0x0000ff);
        AppHarness.signIn(server, "picker");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        ExhibitFragment form = top(sell, ExhibitFragment.class);
        SellScreen.tapSlot(sell, form, 0, R.string.select_image_library);

        // The camera album opens first, newest picture first.
        waitFor("the gallery", () -> top(sell, GalleryFragment.class) != null && top(sell, GalleryFragment.class).thumbnailAdapter != null);
        GalleryFragment gallery = top(sell, GalleryFragment.class);
        assertEquals(2, gallery.thumbnailAdapter.getCount());
        assertEquals(b.getPath(), gallery.thumbnailAdapter.getItem(0).getPath());
        // Selects b.jpg as the first picked picture.
        gallery.galleryGrid.performItemClick(null, 0, 0);

        // The other album, from the folder list; a second tap takes a picture back out.
        AppHarness.tap(gallery.getView().findViewById(R.id.navigation_bar_title_folder_select_container));
        // The folder list appears in a dialog, so its ListView is searched for in the dialog
        // window's view tree rather than in the fragment's view.
        ListView folders = listIn(gallery.folderDialog.getWindow().getDecorView());
        assertEquals("Twitter", folders.getAdapter().getItem(0));
        assertEquals(sell.getString(R.string.listview_item_others), folders.getAdapter().getItem(2));
        folders.performItemClick(null, 0, 0);
        assertEquals(c.getPath(), gallery.thumbnailAdapter.getItem(0).getPath());
        // Tapping c.jpg twice selects it and then deselects it, so the count stays at 1 (only
        // b.jpg); the third tap selects it again, giving 2.
        gallery.galleryGrid.performItemClick(null, 0, 0);
        gallery.galleryGrid.performItemClick(null, 0, 0);
        assertEquals(1, gallery.selectedList.getAdapter().getItemCount());
        gallery.galleryGrid.performItemClick(null, 0, 0);
        assertEquals(2, gallery.selectedList.getAdapter().getItemCount());
        assertEquals(sell.getString(R.string.selected_image_view_header_text, 2, 10), gallery.selectedCountText.getText().toString());

        AppHarness.tap(gallery.getView().findViewById(R.id.navigation_bar_right_button_for_gallery));
        // One crop confirmation for each picked picture; two were picked.
        SellScreen.cropDone(sell);
        SellScreen.cropDone(sell);
        waitFor("both slots", () -> SellScreen.slot(form, 1) != null);
        assertNotNull(SellScreen.slot(form, 0));
        // Only two pictures were picked, so the third slot stays empty.
        assertNull(SellScreen.slot(form, 2));
    }

    /**
     * Depth-first search for the first ListView in the tree; a leaf that is not a list, or a group
     * that holds none, yields null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
