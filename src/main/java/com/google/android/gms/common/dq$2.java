/*
 * Subclass that passes its bytes to the parent constructor and overrides b().
 */
package com.google.android.gms.common;

final class dq$2
  extends bm
{
  dq$2(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected final byte[] b()
  {
    return k.a("");
  }
}
