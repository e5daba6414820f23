/*
 * Computes MD5 digests as 32-character uppercase hex strings, either of a string's bytes or of a
 * file's whole contents. Both methods return null instead of throwing when anything fails.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5 {

	// 全局数组
	public final static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 返回字符串的md5校验值
	 **/
	public final static String encode(String s) {
		try {
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			byte[] strTemp = s.getBytes();
			// 使用MD5创建MessageDigest对象
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			// MD5 gives j = 16 bytes, so str holds 32 hex characters.
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// 高4位
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				// 低4位
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null s, yields null.
			return null;
		}
	}

	/**
	 * 返回文件的md5校验值
	 **/
	public final static String fileToMD5(String filePath) {
		DigestInputStream inputStream = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			inputStream = new DigestInputStream(new FileInputStream(filePath),
					digest);
			// The loop only drains the stream through a 256 KB buffer; the DigestInputStream feeds
			// every byte read into digest.
			byte[] buffer = new byte[256 * 1024];
			while (inputStream.read(buffer) > 0)
				;
			digest = inputStream.getMessageDigest();
			byte[] resultByteArry = digest.digest();
			return byteArrayToHex(resultByteArry);
		} catch (Exception ex) {
			FPLog.e("respone md5", ex.toString());
			return null;
		} finally {
			// If the file could not be opened, inputStream is still null here, and the resulting
			// exception is swallowed by the empty catch.
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Uses the same nibble-to-hex mapping as encode, producing two uppercase characters per byte.
	 */
	private static String byteArrayToHex(byte[] byteArray) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		char[] resultCharArry = new char[byteArray.length * 2];
		int index = 0;
		for (byte b : byteArray) {
			resultCharArry[index++] = hexDigits[b >>> 4 & 0xf];
			resultCharArry[index++] = hexDigits[b & 0xf];
		}
		return new String(resultCharArry);
	}
}
