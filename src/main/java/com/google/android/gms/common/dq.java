/*
 * Holds a static array of both subclass instances, built once at class initialization.
 */
package com.google.android.gms.common;

final class dq {
  static final k[] a = new k[] {
    new dq$1(k.a("")), 
    new dq$2(k.a(""))
  };
}
