/*
 * Builds, once at class initialization, a static k array holding one bq$1 and one bq$2; this
 * compiles only because bm is assignable to k.
 */
package com.google.android.gms.common;

final class bq {
	static final k[] a = new k[]{
		new bq$1(k.a("")),
		new bq$2(k.a(""))
	};
}
