/*
 * Keeps only those characters of the inserted range that are neither ISO control characters nor
 * UTF-16 surrogate halves.
 */
package jp.norrato.android.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 名前などの1行の入力欄から、改行などの制御文字と絵文字(サロゲートペア)を取り除くフィルター.
 */
public final class AccountNameInputFilter implements InputFilter {

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end,
			final Spanned dest, final int dstart, final int dend) {
		// Dropping both surrogate halves removes each character outside the Basic Multilingual
		// Plane whole; typing a, newline, b yields ab. The replacement is a plain String, so spans
		// on the source are lost.
		final StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			final char c = source.charAt(i);
			if (!Character.isISOControl(c) && !Character.isSurrogate(c)) {
				kept.append(c);
			}
		}
		// nullは入力をそのまま受け入れる
		return kept.length() == end - start ? null : kept.toString();
	}
}
