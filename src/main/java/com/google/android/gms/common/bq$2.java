/*
 * Same shape as bq$1: the key goes to bm, and b() returns k.a of a string.
 */
package com.google.android.gms.common;

final class bq$2 extends bm {
	bq$2(byte[] key) {
		super(key);
	}

	@Override
	protected final byte[] b() {
		return k.a("");
	}
}
