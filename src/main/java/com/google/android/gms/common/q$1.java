/*
 * Subclass of bm that passes its bytes to the bm constructor and overrides b to return a k.a
 * result.
 */
package com.google.android.gms.common;

final class q$1 extends bm {
    q$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
