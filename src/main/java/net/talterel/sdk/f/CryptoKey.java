/*
 * Named cipher keys, each given as a hex string that is parsed once into bytes and tagged with an
 * index used to select the algorithm.
 */
package net.talterel.sdk.f;

import java.io.ByteArrayOutputStream;

enum CryptoKey {
	UID(0, "0000000000000000"), WEBUID(1, "0000000000000000");

	int keyIndex;

	byte[] key;

	private CryptoKey(int keyIndex, String key) {
		this.keyIndex = keyIndex;
		int sz = key.length();
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		// Each pair of hex digits becomes one byte, so a 16-digit string yields 8 bytes.
		for (int i = 0; i < sz; i += 2) {
			tmp.write(Integer.parseInt(key.substring(i, i + 2), 16));
		}
		this.key = tmp.toByteArray();
	}

	public static CryptoKey fromIndex(int keyIndex) {
		CryptoKey[] list = CryptoKey.values();
		for (CryptoKey ck : list) {
			if (ck.keyIndex == keyIndex) {
				return ck;
			}
		}
		new IllegalArgumentException("Unknown key index: " + keyIndex);
		return null;
	}
}
