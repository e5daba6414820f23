/*
 * Helpers for transfers: a static download-record folder that must be made with
 * createDownRecorderFile before getDownDir returns it, MD5 hex encoding, an ETag check after
 * upload, and a per-instance stream drain that another thread can stop through setStart.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件传输工具：下载记录目录、MD5、读取数据流
 */
public class Toolkit {
	/** 下载记录目录名 */
	private static final String DOWN_RECORD_DIR = "downrecord";
	private static File downDir = null;

	/** 为false时停止读取 */
	private volatile boolean start = true;

	/**
	 * 创建下载记录目录（应用私有目录下）
	 */
	public static void createDownRecorderFile(Context context) {
		File dir = new File(context.getFilesDir(), DOWN_RECORD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		downDir = dir;
	}

	/**
	 * 下载记录目录，未创建时为null
	 */
	public static File getDownDir() {
		return downDir;
	}

	/**
	 * 计算MD5，返回32位十六进制字符串
	 */
	public static String calMd5sumString(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest digester = MessageDigest.getInstance("MD5");
		digester.update(data);
		return toHex(digester.digest());
	}

	private static String toHex(byte[] md) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < md.length; i++) {
			// A byte such as 0xAB widens to 0xFFFFFFAB; >>> 4 then & 0xf keeps 0xA, and the next
			// line keeps 0xB, so each byte gives two characters and a 16-byte MD5 gives 32.
			sb.append(MD5.hexDigits[md[i] >>> 4 & 0xf]);
			sb.append(MD5.hexDigits[md[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * 上传后校验服务器返回的ETag与本地MD5是否不一致；没有ETag时视为一致
	 */
	public static boolean checkETagMd5Invalid(MessageDigest digester, HttpResponse response) {
		if (digester == null || response == null) {
			return false;
		}
		Header header = response.getFirstHeader("ETag");
		if (header == null || header.getValue() == null) {
			return false;
		}
		String etag = header.getValue().replace("\"", "").trim();
		// digest() finishes and resets the digester, so it must hold exactly the uploaded bytes,
		// and this check works once per upload.
		String md5 = toHex(digester.digest());
		return !md5.equalsIgnoreCase(etag);
	}

	/**
	 * 读完数据流，返回读取的字节数；setStart(false)后中断读取
	 */
	public int getBytesFromIS(InputStream in) throws IOException {
		byte[] buffer = new byte[8192];
		int total = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			// The flag is tested after each read returns, so a stop takes effect only once the
			// current read completes; the bytes are counted, not kept.
			if (!start) {
				throw new InterruptedIOException();
			}
			total += len;
		}
		return total;
	}

	public void setStart(boolean start) {
		this.start = start;
	}
}
