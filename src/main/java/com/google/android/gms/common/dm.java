/*
 * Holds a fixed two-element k array, filled once at class initialization with anonymous bm
 * subclasses.
 */
package com.google.android.gms.common;

final class dm {
    static final k[] a;

    static {
        a = new k[] { new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                // Each call to b() rebuilds its bytes through k.a instead of returning a stored
                // array.
                return k.a("");
            }
        }, new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                return k.a("");
            }
        } };
    }
}
