/*
 * Builds a fixed two-element array of anonymous bm subclasses, each constructed from k.a output
 * and overriding b.
 */
package com.google.android.gms.common;

final class ce {
    static final k[] a = new k[] {
        new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                // Each call to b calls k.a again instead of storing the result.
                return k.a("");
            }
        },
        new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                return k.a("");
            }
        }
    };
}
