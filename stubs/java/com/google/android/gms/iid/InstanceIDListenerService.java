// Stand-in for Play services' InstanceID listener (com.google.android.gms.iid, not served by any registry): a Service that drops the stored tokens and calls b(), the app's token-refresh hook, each time it is started.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the tokens must be fetched again. */
    public void b() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A refresh means the stored tokens are no longer valid: they are dropped before the app asks again.
            getSharedPreferences("com.google.android.gms.iid", MODE_PRIVATE).edit().clear().commit();
            // Every start counts as a refresh here, whatever the intent, while Play services'
            // listener acts only on the messages it is sent.
            b();
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
