package com.google.android.gms.common;

final class ds {
  // Two entries, each built from a decoded byte string and overriding b() to decode its own bytes.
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
