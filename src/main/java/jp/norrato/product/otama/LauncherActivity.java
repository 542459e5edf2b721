package jp.norrato.product.otama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getData() must be non-null, because the activity reads the URI's parts straight away.
        final Intent intent = getIntent();
        final Uri data = intent.getData();

        boolean launched = false;

        final String scheme = data.getScheme();
        final String host = data.getAuthority();
        final String path = data.getPath();
        final String fragment = data.getFragment();

        // For a URI ending in ?package=a.b&package=c.d only a.b is tried. With no such parameter
        // nothing is launched, and the activity still finishes.
        final List<String> params = data.getQueryParameters("package");

        if (params != null && params.size() > 0) {
            final String packageName = params.get(0);
            launched = launchApp(getApplicationContext(), packageName);
        }

        if (!launched) {
            finish();
        }

        finish();
    }

    /**
     * Returns false when the package has no launch intent, for example when it is not installed,
     * or when startActivity throws. The exception is dropped.
     */
    private static boolean launchApp(final Context context, final String package_name) {

        boolean launched = false;
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(package_name);
        if (intent != null) {
            try {
                context.startActivity(intent);
                launched = true;
            } catch (final Exception ignored) {
            }
        }
        return launched;
    }
}
