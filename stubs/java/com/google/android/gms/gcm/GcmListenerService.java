// Stand-in for Play services' GCM listener (com.google.android.gms.gcm, not served by any registry): a Service that hands each started intent's extras to a(Bundle), the receive method the app's listener overrides.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called with the extras of each push message; runs on the thread that started the service. */
    public abstract void a(Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null) {
                // This runs on the thread that started the service, whereas Play services calls
                // the receive method on a background thread.
                a(extras);
            }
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
