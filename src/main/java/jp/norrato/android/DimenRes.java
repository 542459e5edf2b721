/*
 * Holds two dimension resource ids as compile-time int constants, which callers inline when they
 * compile.
 */
package jp.norrato.android;

final public class DimenRes {

	public static final int default_gap = 2131230913;

	public static final int camutil_hint_y_offset = 2131230893;
}
