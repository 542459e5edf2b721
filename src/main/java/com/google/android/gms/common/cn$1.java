/*
 * Extends bm, handing constructor bytes to bm and overriding b() with k.a's result.
 */
package com.google.android.gms.common;

final class cn$1 extends bm {
    cn$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
