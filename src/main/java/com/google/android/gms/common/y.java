/*
 * Static array of two k entries, one y$1 and one y$2, each built from k.a's result.
 */
package com.google.android.gms.common;

final class y {
  static final k[] a = new k[]{
      new y$1(k.a("")),
      new y$2(k.a(""))
  };
}
