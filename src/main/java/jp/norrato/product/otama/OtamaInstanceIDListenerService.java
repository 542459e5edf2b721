/*
 * Starts RegistrationIntentService when b() runs, so a refreshed instance ID leads to a new token
 * being registered.
 */
package jp.norrato.product.otama;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class OtamaInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public final void b() {
        this.startService(new Intent(this, RegistrationIntentService.class));
    }
}
