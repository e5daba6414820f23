/*
 * Fetches the household list from the server and keeps a local SQLite copy of it up to date. query
 * posts the stored version number. onPostExecute reads the reply: when a url comes back it
 * downloads and unzips a new database, and otherwise it loads the existing local file on a
 * separate thread. Each path puts the loaded list into FPApp, stores the new version through
 * versionUtil and reports to mHandler, where what 0 carries the poorIds list, what 1 a failure
 * text and what 2 a progress percentage. The open database connection is cached in FPApp and
 * reused across calls.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.DownFile;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.PoorUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.VersionUtil;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取贫困户方面task类
 */
public class QueryPoorTask extends BaseAsyncTask {

	/**
	 * Both names are resolved under FileUtils.getImageDownPathDir(). The zip must unpack to
	 * poor.db in that directory, because both load paths open that file.
	 */
	private final String zipName = "poor.zip";
	private final String dbName = "poor.db";
	/**
	 * Set only after a successful unzip.
	 */
	private String path = "";

	private Handler mHandler;

	private VersionUtil versionUtil;

	/**
	 * Nothing in this class adds to list, so it is published as an empty household list when no
	 * local database file exists.
	 */
	private ArrayList<Poor> list;

	/**
	 * Taken from the reply and written through versionUtil only once the data it describes has
	 * loaded. It is reset to 0 when the local database is missing or cannot be read.
	 */
	private long newVersion;
	private JSONArray delArray;
	private JSONArray changArray;
	private long time;
	/**
	 * Filled from the reply's "poorids" array and sent as the payload of every success message.
	 */
	private ArrayList<String> poorIds;

	public QueryPoorTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> nativeTasks) {
		super(context, mHandler, nativeTasks);
		this.mHandler = mHandler;
		// The version lives in shared preferences under the key FPApp supplies, so it survives
		// between runs.
		versionUtil = new VersionUtil(mContext, FPApp.getInstance().getPoorVersionKey());
		list = new ArrayList<Poor>();
		poorIds = new ArrayList<String>();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task still reports a failure with what 1.
		if (isCancelled()) {
			// 请求被取消
			if (mHandler != null) {
				Message message = new Message();
				message.what = 1;
				message.obj = "请求失败";
				mHandler.sendMessage(message);
			}
		} else {
			// 请求不是取消的
			if (Helper.check(result)) {
				// 服务器调用成功
				String url = result.optString("url");
				// 获取新版本
				newVersion = result.optLong("version");
				// 获取贫困户List
				final JSONArray array = result.optJSONArray("poorids");
				// A missing or empty "poorids" array leaves poorIds empty, and the success message
				// is still sent.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						poorIds.add((String) array.opt(i));
					}
				}
				if (!StringUtil.isEmpty(url)) {
					// 请求成功并且数据有更新
					fileDownloadStart(url, null, zipName);
				} else {
					// 请求成功但是数据库没有更新
					new Thread(new Runnable() {
						@Override
						public void run() {
							// setPoorList opens and queries the database, so it runs on its own
							// thread rather than on the thread delivering onPostExecute.
							setPoorList();
						}
					}).start();
				}
			} else {
				// 服务器端调用错误
				final String message = result.optString("explanation", "");
				// The local list is loaded even on a server error, so the handler gets the success
				// (or local failure) message first and then this failure message with the server's
				// explanation.
				new Thread(new Runnable() {
					@Override
					public void run() {
						setPoorList();
						// 服务器端错误
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = message;
							mHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}

	}

	/**
	 * 获取本地库的贫困户信息，存入数据
	 */
	private void setPoorList() {
		
		// Same file that fileDownloadStart opens after unzipping.
		String dbPath = FileUtils.getImageDownPathDir() + File.separator + dbName;
		
		// With no local file, the empty list is published and newVersion becomes 0, so the stored
		// version is reset and the server is asked from version 0 next time.
		if(!new File(dbPath).exists()){

			FPApp.getInstance().setPoors(list);
			newVersion = 0;
			
			if (mHandler != null) {
				Message message = new Message();
				message.obj = poorIds;
				message.what = 0;
				mHandler.sendMessage(message);
			}
			
		}else{
			
			// 当库表中有贫困户列表时直接打开本地库表
			try {
				
				SQLiteDatabase poorDbHelper = FPApp.getInstance().getPoorDbHelper();
				
				// Reuses the cached connection if there is one; otherwise opens the file and
				// caches the connection for later calls.
				if (poorDbHelper == null) {
					poorDbHelper = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
					FPApp.getInstance().setPoorDbHelper(poorDbHelper);
				}

				ArrayList<Poor> poors   = PoorUtil.getPoors(poorDbHelper,versionUtil);
				
				FPApp.getInstance().setPoors(poors);
					
				if(mHandler != null){
					Message message = new Message();
					message.obj = poorIds;
					message.what = 0;
					mHandler.sendMessage(message);
				}
				
			} catch (Exception e) {
				// The stored version is reset here too, because versionUtil.setVersion runs after
				// this block.
				newVersion = 0;
				// 获取本地数据库错误
				Message message = new Message();
				message.what = 1;
				message.obj = "获取本地数据库时失败";
				mHandler.sendMessage(message);

			}
			
		}
		
		// Runs on every path of this method, so the server's version is saved only when the list
		// actually loaded.
		versionUtil.setVersion(newVersion);
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params) {
		return super.doInBackground(params);
	}

	/**
	 * 进度条数据加载
	 */
	private void pudateProgress(String progress) {
		// Progress uses what 2 with text such as "40%".
		Message message = new Message();
		message.what = 2;
		message.obj = progress;
		mHandler.sendMessage(message);
	}

	/**
	 * 联网进行请求，向服务器端发送版本号
	 */
	public void query(long version) {
		// Sends a body such as {"version": 12} as UTF-8 to the QueryPoors path; the reply is
		// handled in onPostExecute. Any exception while building or starting the request is
		// reported as what 1.
		try {
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.QueryPoors));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("version", version);

			StringEntity entity = new StringEntity(jsonObject.toString(),
					"utf-8");

			httpPost.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new HttpJson(httpPost));
		} catch (Exception e) {
			Message message = new Message();
			message.what = 1;
			message.obj = "请求发生错误";
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 文件下载入启动口
	 */
	private void fileDownloadStart(String url, ArrayList<Heads> heads,
			final String filename) {
		// heads is passed straight to DownFile; onPostExecute passes null.
		DownFile downFile = new DownFile(url, filename, heads,
				new FileListener() {

					// progress and startSec belong to this one download's listener.
					int progress = 0;// 下载进度百分比
					long startSec = System.currentTimeMillis();

					@Override
					public void onSuccess(String bucketName, byte[] result) {

						String zipPath = FileUtils.getImageDownPathDir()
								+ File.separator + zipName;
						
						if (new File(zipPath).exists()) {
							
							try {
								// Unpacks into the same directory, replacing poor.db. The cached
								// connection to the old file is then closed, and a new one is
								// opened and cached.
								PoorUtil.UnZipFolder(zipPath,
										FileUtils.getImageDownPathDir());
								
								path = FileUtils.getImageDownPathDir()
										+ File.separator + dbName;
								
								// 打开本地库并更新贫困户列表（新解压的库文件，先关闭缓存的旧连接）
								SQLiteDatabase dbHelper = FPApp.getInstance().getPoorDbHelper();
								if (dbHelper != null) {
									dbHelper.close();
								}
								dbHelper = SQLiteDatabase.openDatabase(
										path, null, SQLiteDatabase.OPEN_READWRITE);
								FPApp.getInstance().setPoorDbHelper(dbHelper);
								
								FPApp.getInstance().setPoors(
										PoorUtil.getPoors(dbHelper,versionUtil));
								
								// The version is saved only after the new database has opened and
								// its list loaded. If anything throws, the stored version stays as
								// it was.
								versionUtil.setVersion(newVersion);
								
								// The final 100% is sent only here, after unzip and load; download
								// progress itself stops at 90%.
								pudateProgress(100 + "%");
								
								if (mHandler != null) {
									Message message = new Message();
									message.obj = poorIds;
									message.what = 0;
									mHandler.sendMessage(message);
								}
								
							} catch (Exception e) {
								if (mHandler != null) {
									Message message = new Message();
									message.obj = "获取本地数据库时发生错误";
									message.what = 1;
									mHandler.sendMessage(message);
								}
							}
							
						} else {
							if (mHandler != null) {
								Message message = new Message();
								message.obj = "文件存储路径错误";
								message.what = 1;
								mHandler.sendMessage(message);
							}
						}
					}

					@Override
					public void onProgress(int byteCount, int totalSize) {
						long tempTime = System.currentTimeMillis();
						// Throttles progress messages to at most one per second.
						if (tempTime - startSec > 1000) {
							FPLog.v("respone", "byteCount" + byteCount
									+ " totalSize=" + totalSize);
							// The download covers 0 to 90 percent, leaving the rest for unzip and
							// load. For example, 450 of 1000 bytes gives 450*90/1000 = 40 in
							// integer division, sent as "40%".
							progress = byteCount * 90 / totalSize;
							startSec = System.currentTimeMillis();
							if (mHandler != null) {
								Message message = new Message();
								message.what = 2;
								message.obj = progress + "%";
								mHandler.sendMessage(message);
							}

						}

					} // 通用请求失败

					@Override
					public void onFailure(Exception ossException, String fail) {
						Message message = new Message();
						message.what = 1;
						message.obj = fail;
						if (mHandler != null) {
							mHandler.sendMessage(message);
						}
					}

				});
		// The current time in milliseconds, as text, is the ID used both to add the download to
		// FPApp's download controller and to start it.
		String id = System.currentTimeMillis() + "";
		downFile.setThreadID(id);
		FPApp.getInstance().getDownFileRunnableControlInst().addTask(downFile);
		FPApp.getInstance().getDownFileRunnableControlInst().start(id);
	}

}
