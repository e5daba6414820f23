/*
 * Stores a device identifier in a fixed file on external storage and reads it back.
 * saveBindConfigInSD encodes the id with MessyUtil.encrypt, keyed by DEVICE_SEED, or stores it
 * with a "?" prefix if encryption throws. getDeviceID reverses whichever form it finds. Every
 * public entry rebuilds the shared static configSaveDir and configSaveFile from the storage root,
 * so no call order is needed. Saving and reading raise SDNotMntException when storage is
 * unmounted, while clearing then does nothing.
 */
package com.cyvonia.nmgfp.android.phone.login.util;

import android.os.Environment;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.util.EncodingUtils;

public class BindConfigInSD {
	private static final String savePath = "/nmgfp/property/";
	private static final String CONFIG_FILE_NAME = "fire_after_read.cam";
	public static final String DEVICE_INFO = "deviceinfo";
	private static final String DEVICE_SEED = "nmgfpdeviceidseed";
	private static File configSaveDir;
	private static File configSaveFile;

	/**
	 * Creates the directory and the file when absent, then overwrites the file with the encoded
	 * id. It uses the platform default charset, which getConfigInfo also uses to decode.
	 */
	public static void saveBindConfigInSD(String deviceid) throws IOException,
			SDNotMntException {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			configSaveDir = new File(Environment.getExternalStorageDirectory(),
					savePath);
			configSaveFile = new File(configSaveDir.getPath(), CONFIG_FILE_NAME);
			if (!configSaveDir.exists()) {
				configSaveDir.mkdirs();
			}
			if (!configSaveFile.exists()) {
				configSaveFile.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(configSaveFile);
			byte[] bytes = buildConfigString(deviceid).getBytes(
					Charset.defaultCharset().displayName());
			fout.write(bytes);
			fout.close();
		} else {
			throw new SDNotMntException();
		}
	}

	/**
	 * The "?" prefix marks the plain fallback form. For example, id abc stored raw becomes ?abc.
	 */
	private static String buildConfigString(String deviceid) {
		StringBuffer sb = new StringBuffer();
		try {
			String str = MessyUtil.encrypt(DEVICE_SEED, deviceid);
			sb.append(str);
		} catch (Exception e) {
			sb.append("?" + deviceid);
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Reads the whole file into a buffer sized by available(). A missing file surfaces as
	 * FileNotFoundException, which is an IOException.
	 */
	private static String getConfigInfo() throws IOException,
			SDNotMntException {

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			configSaveDir = new File(
					Environment.getExternalStorageDirectory(), savePath);
			configSaveFile = new File(configSaveDir.getPath(),
					CONFIG_FILE_NAME);
			FileInputStream fin = new FileInputStream(configSaveFile);
			final int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			String string = EncodingUtils.getString(buffer,
					Charset.defaultCharset().displayName());
			fin.close();
			return string;
		} else {
			throw new SDNotMntException();
		}
	}

	/**
	 * @return 返回sd卡中保存的手机唯一识别号，返回空直接抛出null异常
	 * @throws IOException
	 * @throws NullPointerException
	 * @throws SDNotMntException
	 */
	public static String getDeviceID() throws IOException, NullPointerException,
			SDNotMntException {
		// Empty or whitespace-only content and any decrypt failure are both reported as
		// NullPointerException.
		String result = getConfigInfo();
		if (result == null || result.trim().length() == 0) {
			throw new NullPointerException();
		}
		try {
			// Content starting with "?" is the raw form, so ?abc yields abc.
			if (!result.startsWith("?")) {
				return MessyUtil.decrypt(DEVICE_SEED, result);
			} else {
				return result.substring(1, result.length());
			}
		} catch (Exception e) {
			FPLog.e("respone", e.toString());
			throw new NullPointerException();
		}
	}

	/**
	 * Deletes children first so a directory is empty before its own delete. It returns false only
	 * when the final delete of path fails, and true for a path that does not exist.
	 */
	private static boolean deleteFoder(File path) {
		if (path.exists()) {
			if (path.isFile()) {
				path.delete();
			} else if (path.isDirectory()) {
				File[] files = path.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFoder(files[i]);
					}
				}
			}
			if (!path.delete()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the file is passed to deleteFoder, so the directory stays. Any error is swallowed.
	 */
	public static void clearBindConfigInSD() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			try{
				configSaveDir = new File(
						Environment.getExternalStorageDirectory(), savePath);
				configSaveFile = new File(configSaveDir.getPath(),
						CONFIG_FILE_NAME);
				deleteFoder(configSaveFile);
			}catch (Throwable e) {
				// do nothing
			}
		}
	}
}
