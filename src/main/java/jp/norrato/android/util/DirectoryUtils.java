/*
 * Reads, writes and deletes files by name under the app's private files directory, and copies a
 * stream into a file at any path. Text is stored as UTF-8, and the read and write helpers return
 * null or false on IOException instead of throwing.
 */
package jp.norrato.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * アプリ専用領域のファイルとディレクトリ.
 */
public final class DirectoryUtils {

	private DirectoryUtils() {
	}

	/**
	 * アプリ専用領域のファイル(作成はしない).
	 */
	public static File getFile(final Context context, final String name) {
		return new File(context.getFilesDir(), name);
	}

	/**
	 * アプリ専用領域のディレクトリ. 無ければ作る.
	 */
	public static File getDirectory(final Context context, final String name) {
		final File dir = getFile(context, name);
		// mkdirs also creates missing parent directories and does nothing when the directory
		// already exists.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 文字列(UTF-8)を読み込む.
	 * @return 読み込めない時はnull
	 */
	public static String readFile(final String name, final Context context) {
		try {
			final InputStream in = new FileInputStream(getFile(context, name));
			try {
				// The buffer is sized from the file length before reading; the loop handles short
				// reads and stops at end of stream, and only the bytes actually read are decoded.
				// A missing file throws FileNotFoundException, an IOException, so the result is
				// null.
				final byte[] data = new byte[(int) getFile(context, name).length()];
				int offset = 0;
				int count;
				while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
					offset += count;
				}
				return new String(data, 0, offset, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 文字列(UTF-8)を書き込む.
	 * @return 書き込めた時はtrue
	 */
	public static boolean writeFile(final String name, final String contents, final Context context) {
		try {
			// Opening the stream truncates an existing file, so the new contents replace the old
			// ones completely.
			final OutputStream out = new FileOutputStream(getFile(context, name));
			try {
				out.write(contents.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(final String name, final Context context) {
		return getFile(context, name).delete();
	}

	/**
	 * ストリームの内容をpathのファイルへ書き出す. ストリームは閉じる.
	 */
	public static void writeToFile(final InputStream in, final String path) throws IOException {
		final OutputStream out = new FileOutputStream(path);
		try {
			final byte[] buffer = new byte[16 * 1024];
			int count;
			// Copies in 16 KiB chunks until read returns -1; the finally block closes both streams
			// even when copying fails.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
