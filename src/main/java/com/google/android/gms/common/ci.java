/*
 * Builds a static two-element array of anonymous bm subclasses, each given one byte array and
 * returning another from b().
 */
package com.google.android.gms.common;

final class ci {
    static final k[] a= {
            new bm(k.a("")){
                @Override
                protected byte[] b() {
                    return k.a("");
                }
            },
            new bm(k.a("")){
                @Override
                protected byte[] b() {
                    return k.a("");
                }
            }
    };
}
