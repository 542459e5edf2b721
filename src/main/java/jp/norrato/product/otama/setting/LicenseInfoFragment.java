/*
 * Shows licence text. The view starts empty, and a LicenseTextTask fills it off the main thread.
 * The task joins the third-party licence resource of Google Play services with the app's own raw
 * license resource. It then sets the text and calls refreshHeader, which matches the refreshDeals
 * call made before the task starts.
 */
package jp.norrato.product.otama.setting;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.Scanner;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;

public final class LicenseInfoFragment extends BaseOtamaFragment {

    TextView licenseText;

    @Override
    public final String getScreenName() {
        return "\u30e9\u30a4\u30bb\u30f3\u30b9\u753b\u9762";
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.license_info_fragment, null);

        licenseText = (TextView) layout.findViewById(R.id.license_text);

        showBackNavigation();
        navigationBar.setTitleText(R.string.setting_license);

        refreshDeals();
        licenseText.setText("");
        new LicenseTextTask(this).execute((Void)null);

        return layout;
    }

    /**
     * Reads the raw third_party_licenses resource of the com.google.android.gms package through an
     * android.resource content URI. The delimiter \A matches only the start of input, so Scanner
     * returns the whole stream as one token. An empty stream throws NoSuchElementException and
     * gives null. Any failure to open the stream, such as the package being absent, also gives
     * null.
     */
    static String readLicenseText(Context context) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("android.resource");
        uriBuilder.authority("com.google.android.gms");
        uriBuilder.appendPath("raw");
        uriBuilder.appendPath("third_party_licenses");
        Uri resourceUri = uriBuilder.build();

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(resourceUri);
            try {
                Scanner scanner = new Scanner(inputStream);
                scanner.useDelimiter("\\A");
                return scanner.next();
            } catch (NoSuchElementException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void reload() {
        // reload just leaves this screen.
        popFragment();
    }

    @Override
    public final void scrollToTop() {
    }

    static class LicenseTextTask extends AsyncTask<Void, Void, String> {
        final LicenseInfoFragment fragment;

        protected String doInBackground(Void... params) {
            return loadLicenseText();
        }

        protected void onPostExecute(String licenseText) {
            // Runs on the main thread after doInBackground, so the TextView can be changed here.
            fragment.licenseText.setText(licenseText);
            fragment.refreshHeader();
        }

        private String loadLicenseText() {
            BufferedReader reader = null;
            StringBuffer licenseText = new StringBuffer();
            // The Play services licence text (readLicenseText) comes first, then the raw license
            // resource line by line, each line ending in '\n'.
            licenseText.append(LicenseInfoFragment.readLicenseText(fragment.getActivity())).append("\n");
            try {
                InputStream is = fragment.getResources().openRawResource(R.raw.license);
                reader = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = reader.readLine()) != null) {
                    licenseText.append(line).append('\n');
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }

            return licenseText.toString();
        }

        LicenseTextTask(LicenseInfoFragment fragment) {
            this.fragment = fragment;
        }
    }
}
