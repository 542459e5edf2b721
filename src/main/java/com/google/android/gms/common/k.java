/*
 * Subclasses share a static helper that encodes a Java string into a UTF-8 byte array.
 */
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

// An entry of the tables (o, q, s ...). Their strings are emptied: a() only turns the given
// characters into bytes and decodes nothing.
abstract class k {

    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
