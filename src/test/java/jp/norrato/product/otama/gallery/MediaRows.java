/*
 * Stands in for the platform media store in Robolectric tests. install registers the provider
 * under the media authority. add writes a real image file and inserts its row through the app's
 * content resolver, and the app's later queries and deletes reach the same in-memory row list.
 * Rows come back newest first whatever selection or sort order is passed, and deletes match on the
 * file path.
 */
package jp.norrato.product.otama.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: the device's media store, holding the image rows a test inserts (newest first, as
 * the gallery asks) and dropping the rows deleted by path.
 */
public final class MediaRows extends ContentProvider {

    /**
     * Insertion order is age order: index 0 holds the oldest row.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the media store on the device. */
    public static void install() {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a picture at the path (under a new folder) whose left half is the colour and right
     * half white, and inserts its row as the newest image.
     */
    public static File add(File root, String path, int rgb) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // The image is 200 by 100 pixels, so any x below 100 falls in the coloured left half; it
        // is written as PNG even when the path ends in .jpg.
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, x < 100 ? rgb : 0xffffff);
            }
        }
        ImageIO.write(image, "png", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // Each later call gets a larger value, so ordering by date matches insertion order.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks from the last inserted row back to the first; a column that the row lacks is
        // filled with null.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = rows.get(i).get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // Returns the new row's 1-based position, for example .../3 after the third insert.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        // Expects the path as the first selection argument, removes every row whose DATA equals
        // it, and returns how many rows went.
        rows.removeIf(r -> selectionArgs[0].equals(r.getAsString(MediaStore.Images.Media.DATA)));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
