package jp.norrato.product.otama.setting;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.norrato.product.otama.R;

/**
 * Loads the license text off the UI thread and shows it in the fragment once it is read.
 */
class LicenseInfoFragment$1 extends AsyncTask<Void, Void, String> {
    final LicenseInfoFragment fragment;

    protected String doInBackground(Void... params) {
        return loadLicenseText();
    }

    protected void onPostExecute(String licenseText) {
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

    LicenseInfoFragment$1(LicenseInfoFragment fragment) {
        this.fragment = fragment;
    }
}
