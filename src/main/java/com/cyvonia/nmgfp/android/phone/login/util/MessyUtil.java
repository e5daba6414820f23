/*
 * Encrypts and decrypts UTF-8 text with AES under a key derived from a seed string. encrypt
 * returns the ciphertext as uppercase hex, and decrypt trims and parses such hex back. Both go
 * through doCipher, so the two sides must use the same seed. Failures surface as exceptions thrown
 * to the caller.
 */
package com.cyvonia.nmgfp.android.phone.login.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用种子字符串加密/解密文本（AES，密钥由种子的SHA-256摘要得出，密文为十六进制串）
 */
public class MessyUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] result = doCipher(Cipher.ENCRYPT_MODE, seed, cleartext.getBytes(UTF8));
		return toHex(result);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] result = doCipher(Cipher.DECRYPT_MODE, seed, toByte(encrypted.trim()));
		return new String(result, UTF8);
	}

	private static byte[] doCipher(int mode, String seed, byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
		// Only the first 16 of the 32 digest bytes are used, which gives a 128-bit AES key.
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		// With PKCS5 padding the ciphertext is always a multiple of 16 bytes. A 5-byte text
		// becomes 16 bytes, which is 32 hex characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			// The 0x0f masks undo sign extension of negative bytes. For 0xA3 (-93), the high
			// nibble gives A and the low nibble gives 3, producing "A3".
			result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return result.toString();
	}

	private static byte[] toByte(String hexString) {
		// Two characters make one byte, so an odd trailing character is dropped. A non-hex pair
		// makes parseInt throw.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
