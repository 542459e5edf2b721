// Stand-in for the edmodo image cropper (com.theartofdev.edmodo.cropper, not served by any registry): told when a crop has been saved.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public interface j {
    /** The crop was written to uri; error is null on success. */
    void a(Uri uri, Exception error);
}
