/*
 * Same shape as q$1: forwards bytes to bm and overrides b with a k.a call.
 */
package com.google.android.gms.common;

final class q$2 extends bm {
    q$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
