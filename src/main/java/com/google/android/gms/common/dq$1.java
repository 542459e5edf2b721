/*
 * Subclass that passes its bytes to the parent constructor and overrides b().
 */
package com.google.android.gms.common;

final class dq$1
  extends bm
{
  dq$1(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected final byte[] b()
  {
    return k.a("");
  }
}
