/*
 * Exposes the SDK's UUID read-only to other apps: every query, whatever its URI, projection or
 * selection, returns a cursor with the single column uuid. Insert, update, delete and getType do
 * nothing and report no change.
 */
package jp.co.belvevo.rewardsdk.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker;

/**
 * SDKが持つUUIDを他のアプリに渡すContentProviderです
 * UUIDがまだなければ空のカーソルを返します
 *
 */
public class BelvevoUUIDContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "uuid" });
		String uuid = ConversionTracker.getUuid(getContext());
		// A null or empty UUID leaves the cursor with the column but no rows, so callers must
		// check the row count before reading.
		if (uuid != null && !uuid.equals(""))
			cursor.addRow(new Object[] { uuid });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
