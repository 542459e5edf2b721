package com.google.android.gms.common;

final class o {
    // Static array of k objects
    static final k[] a = {
        // Instance of bm overriding b()
        new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                // Return the result of k.a with an empty string
                return k.a("");
            }
        },
        // Another instance of bm overriding b()
        new bm(k.a("")) {
            @Override
            protected final byte[] b() {
                // Return the result of k.a with an empty string
                return k.a("");
            }
        }
    };
}
