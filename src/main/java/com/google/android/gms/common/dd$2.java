/*
 * Subclass of bm that forwards its bytes to bm's constructor and answers b() with k.a's result.
 */
package com.google.android.gms.common;

final class dd$2
  extends bm
{
  dd$2(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected final byte[] b()
  {
    return k.a("");
  }
}
