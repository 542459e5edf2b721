/*
 * Extends bm like cn$1, passing bytes to bm and returning k.a's result from b().
 */
package com.google.android.gms.common;

final class cn$2 extends bm {
    cn$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
