/*
 * Encrypts text with a CryptoKey and returns it as lowercase hex, and computes MD5 hex digests.
 * The key's index picks both the algorithm name from ALGORITHMS and the key bytes, so the two must
 * stay aligned. Encryption failures surface as the declared checked exceptions, while md5 rethrows
 * its checked exception unwrapped.
 */
package net.talterel.sdk.f;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class CryptoUtil {
	/**
	 * Indexed by CryptoKey.keyIndex; a key whose index falls outside this array is rejected before
	 * a Cipher is created.
	 */
	private static final String[] ALGORITHMS = { /* DES */"DES",
	/* DES/ECB/PKCS5Padding */
	"DES" };

	public static String encryptUid(String text) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encrypt(text, CryptoKey.UID);
	}

	public static String encryptWebUid(String text) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encrypt(text, CryptoKey.WEBUID);
	}

	/**
	 * 暗号化を行う。
	 */
	private static String encrypt(String text, CryptoKey key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		final int algorithmIndex = key.keyIndex;
		// アルゴリズム文字列の取得。
		if (algorithmIndex < 0 || ALGORITHMS.length <= algorithmIndex) {
			throw new NoSuchAlgorithmException("Invalid algorithm index.");
		}

		// キーのチェック。
		try {
			if (CryptoKey.fromIndex(algorithmIndex) == null) {
				throw new InvalidKeyException("Invalid key index.");
			}
		} catch (Exception e) {
			// Any failure while looking up the key is reported as InvalidKeyException, the same as
			// a missing key.
			throw new InvalidKeyException("Invalid key index.");
		}

		final String algorithm = ALGORITHMS[algorithmIndex];

		// Cipher オブジェクトの作成。
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.key, algorithm));

		// getBytes uses the platform default charset, so non-ASCII text may encrypt differently
		// across devices.
		return bytesToHex(cipher.doFinal(text.getBytes()));
	}

	public static String md5(String str) {
		// Null or empty input is refused instead of hashed.
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException(
					"String to encript cannot be null or zero length");
		}
		StringBuffer hexString = new StringBuffer();

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				// Bytes below 0x10 get a leading zero so each byte takes two digits and the digest
				// is always 32 characters.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw rethrow(e);
		}
		return hexString.toString();
	}

	/**
	 * Convert bytes to a hex String
	 *
	 */
	private static String bytesToHex(byte[] cipherBytes) {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < cipherBytes.length; i++) {
			// Masking drops the sign: byte -1 becomes 255, giving ff, and 5 gives 5, which is then
			// padded to 05.
			String str = Integer.toHexString(cipherBytes[i] & 0xFF);
			if (str.length() == 1) {
				result.append("0");
			}
			result.append(str);
		}
		return result.toString();
	}

	/** Rethrows any throwable, checked or not, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
