/*
 * Passes its constructor bytes to bm; b() returns k.a of a fixed literal.
 */
package com.google.android.gms.common;

final class ca$1 extends bm
{
    ca$1(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
