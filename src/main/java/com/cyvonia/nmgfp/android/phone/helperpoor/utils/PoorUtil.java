/*
 * Reads household records from a downloaded SQLite database and unpacks the zip that carries it.
 * getPoors copies the id, name, code and state columns of the info table into Poor objects. On a
 * read failure it resets the stored version and rethrows. UnZipFolder writes every entry under the
 * target directory and refuses any entry whose resolved path leaves it.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.db.PoorDBHelper;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 服务器下发的贫困户库（poor.zip中的poor.db）的解压与读取
 */
public class PoorUtil {

	/**
	 * getPoors looks up each of these columns by name, so every column read there must also be
	 * listed here.
	 */
	private static final String[] columns = new String[]{PoorDBHelper.POOR_ID, PoorDBHelper.NAME, PoorDBHelper.CODE, PoorDBHelper.STATE};

	/**
	 * 读取贫困户表的全部贫困户，poorid为空的行跳过；拼音由姓名生成，用于排序和检索。
	 * 表读取失败时版本号置0，下次查询时重新下载，异常抛给调用者。
	 */
	public static ArrayList<Poor> getPoors(SQLiteDatabase db, VersionUtil versionUtil) {
		ArrayList<Poor> poors = new ArrayList<Poor>();
		Cursor cursor = null;
		try {
			// No selection and no order-by, so all rows come back in whatever order SQLite
			// returns.
			cursor = db.query(PoorDBHelper.POOR_INFO_TB, columns, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String poorId = cursor.getString(cursor.getColumnIndex(PoorDBHelper.POOR_ID));
				if (StringUtil.isEmpty(poorId)) {
					continue;
				}
				Poor poor = new Poor();
				poor.setPoorId(poorId);
				poor.setName(cursor.getString(cursor.getColumnIndex(PoorDBHelper.NAME)), true);
				poor.setCode(cursor.getString(cursor.getColumnIndex(PoorDBHelper.CODE)));
				poor.setState(cursor.getInt(cursor.getColumnIndex(PoorDBHelper.STATE)));
				poors.add(poor);
			}
		} catch (SQLiteException e) {
			versionUtil.setVersion(0);
			// Rethrown after the reset, so callers still see the failure.
			throw e;
		} finally {
			// cursor is still null when query itself throws, hence the check.
			if (cursor != null) {
				cursor.close();
			}
		}
		return poors;
	}

	/**
	 * 将zip文件解压到目录outPathString下，同名文件覆盖
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			// The canonical form resolves ".." and links, so the prefix test below compares real
			// paths.
			String outDir = new File(outPathString).getCanonicalPath();
			ZipEntry zipEntry;
			byte[] buffer = new byte[8192];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File file = new File(outPathString, zipEntry.getName());
				// 条目路径不得超出解压目录
				if (!file.getCanonicalPath().startsWith(outDir + File.separator)) {
					// The added separator keeps a sibling such as outDir + "2" from passing, and
					// it also rejects an entry that resolves to outDir itself.
					throw new IOException("zip entry outside target: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created here because an entry's folder may have no entry of its own,
				// or may come later.
				file.getParentFile().mkdirs();
				// FileOutputStream truncates an existing file, which is how a file with the same
				// name gets overwritten.
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read stops at the end of the current entry, so each loop copies exactly one
					// file.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
