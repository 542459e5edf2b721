/*
 * Builds a fixed two-element array of anonymous bm subclasses, each passing k.a("") to its
 * constructor.
 */
package com.google.android.gms.common;

final class cp {
    static final k[] a = {new bm(k.a("")) {
        @Override
        protected final byte[] b() {
            // Each call to b() runs k.a("") again rather than reading a stored field.
            return k.a("");
        }
    }, new bm(k.a("")) {
        @Override
        protected final byte[] b() {
            return k.a("");
        }
    }};
}
