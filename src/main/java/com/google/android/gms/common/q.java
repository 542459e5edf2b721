/*
 * Holds a static two-element k array with one q$1 and one q$2 instance, each built from k.a.
 */
package com.google.android.gms.common;

final class q {
    static final k[] a = new k[]{new q$1(k.a("")), new q$2(k.a(""))};
}
