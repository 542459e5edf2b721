// Stand-in for Aviary's photo editor SDK (com.aviary.android.feather, not served by any registry): the editor activity, which saves the picture unedited.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the picture named by the intent's data (a local file or content URI), writes it to
 * MediaStore.EXTRA_OUTPUT in "output-format" at "output-quality", and returns RESULT_OK with the
 * output file's path as data. It offers no editing tools, and a remote picture or a failure gives
 * RESULT_CANCELED.
 */
public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        setResult(RESULT_CANCELED);
        if (source != null && output != null && !"http".equals(source.getScheme()) && !"https".equals(source.getScheme())) {
            try {
                Bitmap bitmap;
                if (source.getScheme() == null || "file".equals(source.getScheme())) {
                    bitmap = BitmapFactory.decodeFile(source.getPath());
                } else {
                    InputStream in = getContentResolver().openInputStream(source);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
                if (bitmap != null) {
                    String format = intent.getStringExtra("output-format");
                    OutputStream out = new FileOutputStream(output.getPath());
                    try {
                        bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                                intent.getIntExtra("output-quality", 90), out);
                    } finally {
                        out.close();
                    }
                    setResult(RESULT_OK, new Intent().setData(Uri.parse(output.getPath())));
                }
            } catch (Exception ex) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
