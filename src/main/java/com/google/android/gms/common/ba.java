package com.google.android.gms.common;

final class ba {
    // Two entries, each built from encoded bytes and supplying its own bytes through b().
    static final k[] a = {
        new bm(k.a("")) {
            @Override
            protected final byte[] b() {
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
