/*
 * Abstract table entry whose subclasses return their own bytes from b().
 */
package com.google.android.gms.common;

// A table entry that gives its own bytes through b().
abstract class bm extends k {

    bm(byte[] bytes) {
    }

    protected abstract byte[] b();
}
