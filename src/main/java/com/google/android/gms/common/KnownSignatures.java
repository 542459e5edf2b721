/*
 * Holds a fixed array of two entries, each an anonymous bm subclass whose constructor argument and
 * overridden b result both come from k.a.
 */
package com.google.android.gms.common;

final class KnownSignatures {

    /**
     * Built once when the class initializes and shared by code in this package.
     */
    static final k[] knownSignatures = {

        new bm(
                k.a(
                        ""
                )
        ) {
            // Each call to b runs k.a again instead of reusing a stored array.
            @Override
            protected final byte[] b() {

                return k.a(
                        "");
            }
        },

        new bm(
                k.a(
                        ""
                )
        ) {
            @Override
            protected final byte[] b() {

                return k.a(
                        "");
            }
        },

    };
}
