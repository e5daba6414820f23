/*
 * Reads and writes key/value settings in a properties file inside the app's private files
 * directory. saveProperty first loads the whole file through loadConfig, changes one key and
 * rewrites the file, so the other keys survive each save.
 */
package com.cyvonia.nmgfp.android.phone.base.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 应用配置文件（保存在应用私有目录）的读写
 */
public class PropertiesConfig {
	private static final String CONFIG_FILE = "config.properties";

	/**
	 * 读取配置，文件不存在时返回空的配置
	 */
	public Properties loadConfig(Context context) {
		Properties properties = new Properties();
		File file = new File(context.getFilesDir(), CONFIG_FILE);
		// A missing file is not an error: the empty Properties object is returned, as on first
		// launch.
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				// Read failures are only printed, and whatever keys loaded before the error are
				// still returned.
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return properties;
	}

	/**
	 * 保存一项配置
	 */
	public void saveProperty(Context context, String key, String value) {
		Properties properties = loadConfig(context);
		properties.setProperty(key, value);
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, which is why all existing keys are loaded first
			// and written back together.
			out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE));
			// With a null comment only the date header line is written before the entries.
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
