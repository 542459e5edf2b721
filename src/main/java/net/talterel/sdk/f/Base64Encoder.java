/*
 * Encodes bytes into Base64-style text using its own 64-character alphabet and '.' as padding,
 * producing four output characters for every three input bytes.
 */
package net.talterel.sdk.f;

import java.util.Arrays;

public final class Base64Encoder {

	private static final char[] ALPHABET = "98765aBcDeFgHiJkLmNoPqRsTuVwXyZ43210AbCdEfGhIjKlMnOpQrStUvWxYz-_"
			.toCharArray();
	/**
	 * Maps each alphabet character back to its index, -1 for every other character, and 0 for '.'.
	 */
	private static final int[] REVERSE_INDEX = new int[256];
	static {
		Arrays.fill(REVERSE_INDEX, -1);
		for (int index = 0; index < ALPHABET.length; index++) {
			REVERSE_INDEX[ALPHABET[index]] = index;
		}
		REVERSE_INDEX['.'] = 0;
	}

	public static final String encode(final byte[] input) {
		final int inputLen;
		if (input == null) {
			inputLen = 0;
		} else {
			inputLen = input.length;
		}

		if (inputLen == 0) {
			return new String(new char[0]);
		}

		// Rounds up to whole groups: 4 input bytes give (3 / 3 + 1) = 2 groups, so 8 characters.
		final int maxNbFourBytes = ((inputLen - 1) / 3 + 1);
		final int outputLen = maxNbFourBytes << 2;

		char[] output = new char[outputLen];
		int sixBitGroup;
		int inputIndex = 0, outputIndex = 0;

		for (int i, bufferEnd = inputLen / 3 * 3; inputIndex < bufferEnd;) {
			sixBitGroup = input[inputIndex++] & 0xff;
			sixBitGroup <<= 8;
			sixBitGroup |= input[inputIndex++] & 0xff;
			sixBitGroup <<= 8;
			sixBitGroup |= input[inputIndex++] & 0xff;

			for (i = 3; i >= 0; i--) {
				output[outputIndex++] = ALPHABET[(sixBitGroup >>> i * 6)
						& 0x3f];
			}
		}

		/** Treat remaining bytes. */
		final int remaining = inputLen - inputIndex;
		if (remaining > 0) {
			// The last 1 or 2 bytes are placed in an 18-bit value: one byte alone yields two
			// characters and two dots, and two bytes yield three characters and one dot.
			sixBitGroup = (input[inputIndex] & 0xff) << 10;
			if (remaining == 2) {
				sixBitGroup |= (input[inputLen - 1] & 0xff) << 2;
			}
			output[outputLen - 4] = ALPHABET[sixBitGroup >> 12];
			output[outputLen - 3] = ALPHABET[(sixBitGroup >>> 6) & 0x3f];
			output[outputLen - 2] = (remaining == 2 ? ALPHABET[(sixBitGroup)
					& 0x3f]
					: '.');
			output[outputLen - 1] = '.';
		}

		return new String(output);
	}
}
