/*
 * Subclass of bm that forwards its key to the bm constructor and returns k.a of a string from b().
 */
package com.google.android.gms.common;

final class bv$1 extends bm {
	bv$1(byte[] key) {
		super(key);
	}

	@Override
	protected final byte[] b() {
		return k.a("");
	}
}
