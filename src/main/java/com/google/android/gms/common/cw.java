/*
 * Holds a static array of two k elements, each an anonymous bm subclass whose b override returns
 * k.a output.
 */
package com.google.android.gms.common;

final class cw
{
    // two fixed entries, each built from encoded bytes
    static final k[] a =
    {
        new bm(k.a(""))
        {
            @Override
            protected final byte[] b()
            {
               // Calls k.a on each invocation; nothing in this class caches the returned array.
               return k.a("");
            }
        },
        
        new bm(k.a(""))
        {
            @Override
            protected final byte[] b()
            {
                return k.a("");
            }
        }
    };
}
