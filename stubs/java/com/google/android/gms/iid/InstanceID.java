// Stand-in for Play services' InstanceID (com.google.android.gms.iid, not served by any registry): makes tokens on the device, with no network, and keeps them in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The app's instance: c is the token store, g_3 the app version tokens are stored under, e the
 * subtype of this instance ("" for the app's own).
 */
public class InstanceID {
    public static Store c;
    public static String g_3;
    private static InstanceID instance;
    private static final SecureRandom random = new SecureRandom();

    public final String e;

    InstanceID(String subtype) {
        this.e = subtype;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            c = new Store(app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE));
            try {
                g_3 = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException ex) {
                g_3 = "0";
            }
            instance = new InstanceID("");
        }
        return instance;
    }

    /**
     * Makes a new token for the sender and scope: this instance's id, made once and kept, and a
     * fresh random part. The caller stores it through c.
     */
    public String a(String senderId, String scope, Bundle extras) {
        String key = e + "|id";
        String id = c.a(key);
        if (id == null) {
            id = randomText(8);
            c.prefs.edit().putString(key, id).commit();
        }
        return id + ":" + randomText(96);
    }

    private static String randomText(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Tokens by subtype, sender and scope, with the app version and time (seconds) of the last one stored. */
    public static final class Store {
        final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String a(String key) {
            return prefs.getString(key, null);
        }

        public String a(String subtype, String senderId, String scope) {
            return prefs.getString(subtype + "|T|" + senderId + "|" + scope, null);
        }

        public void a(String subtype, String senderId, String scope, String token, String appVersion) {
            prefs.edit()
                    .putString(subtype + "|T|" + senderId + "|" + scope, token)
                    .putString("appVersion", appVersion)
                    .putString("lastToken", String.valueOf(System.currentTimeMillis() / 1000L))
                    .commit();
        }
    }
}
