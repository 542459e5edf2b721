/*
 * Subclass of bm that hands its byte array to the bm constructor and answers b() with k.a of a
 * string.
 */
package com.google.android.gms.common;

final class bq$1 extends bm {
	bq$1(byte[] key) {
		super(key);
	}

	@Override
	protected final byte[] b() {
		return k.a("");
	}
}
