/*
 * This loader copies the content behind a URI into a file on a background thread. arguments must
 * be set before loading starts, with the source Uri under "bundle_uri" and the target path under
 * "bundle_path". The result is that path on success, or null when opening or writing fails.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import java.io.InputStream;

import jp.norrato.android.util.DirectoryUtils;

/**
 * Uri をファイルに書き出すためのローダ。
 *
 */
public final class UriCopyLoader extends AsyncTaskLoader {
    public Bundle arguments;

    public UriCopyLoader(final Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return copyUriToFile();
    }

    private String copyUriToFile() {
        final Uri uri = (Uri) arguments.getParcelable("bundle_uri");
        final String path = arguments.getString("bundle_path");

        String result;
        try {
            final InputStream in = getContext().getContentResolver().openInputStream(uri);
            DirectoryUtils.writeToFile(in, path);
            result = path;
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }
}
