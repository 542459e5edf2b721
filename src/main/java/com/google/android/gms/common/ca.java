/*
 * Holds a two-element k array of ca$1 and ca$2, built once at class initialisation.
 */
package com.google.android.gms.common;

final class ca
{
    static final k[] a;

    static {
        a = new k[] { new ca$1(k.a("")), new ca$2(k.a("")) };
    }
}
