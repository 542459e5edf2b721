// Stand-in for the Adjust SDK (not served by any registry): the config the app builds at start.
package com.adjust.sdk;

import android.content.Context;

/**
 * What the attribution handler is started with: app token, environment ("sandbox" or
 * "production"), and the install referrer and the time it was received (j, k), if one came first.
 */
public class h {
    final Context context;
    final String appToken;
    final String environment;
    public String j;
    public long k;

    public h(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }
}
