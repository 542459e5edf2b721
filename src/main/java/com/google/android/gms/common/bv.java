/*
 * Follows the bq pattern, but its static k array holds a single bv$1 instance.
 */
package com.google.android.gms.common;

final class bv {
	static final k[] a = new k[]{
		new bv$1(k.a(""))
	};
}
