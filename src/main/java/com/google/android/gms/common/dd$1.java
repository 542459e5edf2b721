/*
 * Subclass of bm that forwards its bytes to bm's constructor and answers b() with k.a's result.
 */
package com.google.android.gms.common;

final class dd$1
  extends bm
{
  dd$1(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected final byte[] b()
  {
    return k.a("");
  }
}
