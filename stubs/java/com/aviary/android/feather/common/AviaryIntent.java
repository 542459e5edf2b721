// Stand-in for Aviary's photo editor SDK (com.aviary.android.feather, not served by any registry): the intent that starts its content service.
package com.aviary.android.feather.common;

import android.content.Context;
import android.content.Intent;

public final class AviaryIntent {

    /**
     * An intent for the editor's content service, addressed to the app's own package. No such
     * service runs here (the editor stand-in needs no downloaded content), so starting it does
     * nothing.
     */
    public static Intent createCdsInitIntent(Context context, String apiKey, String secret) {
        Intent intent = new Intent("com.aviary.android.feather.CDS_INIT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("api-key", apiKey);
        intent.putExtra("api-secret", secret);
        return intent;
    }
}
