/*
 * Fills a two-element array during class initialization, holding one dd$1 and one dd$2, each built
 * from k.a's result.
 */
package com.google.android.gms.common;

final class dd
{
  static final k[] a;
  
  static
  {
    k[] entries = new k[2];
    entries[0] = new dd$1(k.a(""));
    entries[1] = new dd$2(k.a(""));
    a = entries;
  }
}
