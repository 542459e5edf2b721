/*
 * Same shape as y$1: constructor bytes go to bm, and b() returns k.a's result.
 */
package com.google.android.gms.common;

final class y$2 extends bm {
  y$2(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return k.a("");
  }
}
