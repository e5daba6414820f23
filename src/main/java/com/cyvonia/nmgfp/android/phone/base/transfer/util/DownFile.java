/*
 * Downloads a URL into the image download directory on its own thread and resumes a partial file
 * with an HTTP Range request. A serialized Recorder holds the expected total length between runs;
 * it is stored under the MD5 of the file name in the download record directory. run reads that
 * record, writes it when a fresh download starts and deletes it once enough bytes have arrived.
 * Progress, success and failure go through the FileListener, and stop flags the download and asks
 * the app's runnable control to drop it by threadId.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.MyInputStream;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Range;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Recorder;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DownFile implements Runnable {
	private String url; // 下载链接地址
	private String fileName; // 文件名称
	/**
	 * Length reported by this run's response. For a 206 reply to a ranged request, this is the
	 * length of the requested range rather than the whole file.
	 */
	private int contentLen; // 文件文件大小
	private String recordFilePath; // 文件下载记录路径
	private MyInputStream progressStream;
	private Recorder recorder; // 文件下载记录
	private FileListener fileListener;
	private boolean isCancel = false;
	private String threadId;

	/**
	 * Total length saved in the record file by an earlier run, or 0 when no record could be read.
	 */
	private int maxLength;

	private int type;

	private ArrayList<Heads> heads;

	private Range range;

	private Toolkit tool;

	/***************************************************************************
	 * 下载文件
	 * 
	 * @param url
	 *            下载文件连接
	 * @param fileName
	 *            下载保存的文件名
	 * @param heads
	 *            请求头
	 * @param fileListener
	 *            下载监听
	 */
	public DownFile(String url, String fileName, ArrayList<Heads> heads,
			FileListener fileListener) {
		this.fileListener = fileListener;
		this.url = url;
		this.fileName = fileName;
		this.heads = heads;

		String md5 = null;
		try {
			// The record name is the MD5 of the file name, so two downloads to the same fileName
			// share one record. Prefixing "" turns a null name into the text "null" instead of
			// throwing.
			md5 = Toolkit.calMd5sumString(("" + fileName).getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		File df = Toolkit.getDownDir();
		// The record directory is created on first use and looked up again, because the path below
		// needs a directory.
		if (df == null) {
			Toolkit.createDownRecorderFile(FPApp.getInstance());
			df = Toolkit.getDownDir();
		}
		this.recordFilePath = df.getAbsolutePath() + "/" + md5;

		tool = new Toolkit();
	}

	public void setThreadID(String id) {
		this.threadId = id;
	}

	/***************************************************************************
	 * 开始下载文件
	 **************************************************************************/
	@Override
	public void run() {
		// Must run before the range is worked out. It loads recorder and maxLength, or sets up a
		// fresh Recorder when no record exists.
		maxLength = this.recoveryFromFile();
		HttpURLConnection urlConnection = null;

		InputStream inputstream = null;
		// 存储卡是否存在
		String state = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(state)) {
			fileListener.onFailure(null, "存储卡不存在");
			return;
		}
		try {
			// A stop() that arrives before the connection opens is turned into the cancel path by
			// throwing, and the catch below reports it as cancelled.
			if (isCancel) {
				throw new InterruptedIOException();
			}
			URL imgurl = new URL(url);
			urlConnection = (HttpURLConnection) imgurl.openConnection();
			// 设计请求超时为10分钟
			urlConnection.setConnectTimeout(600000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Accept-Language", "zh-CN");// 请求内容所用语言
			urlConnection.setRequestProperty("Referer", imgurl.toString());// 来源网址
			urlConnection.setRequestProperty("Charset", "UTF-8");// 字符集编码
			// 创建下载文件的文件对象
			File fl = new File(state, fileName);// 获取文件对象

			// 计算获取是否第一次下载和设置获取内容的范围
			int startPos = 0;
			// Resumes only when a record exists and the file is on disk. With maxLength 1000, a
			// 300-byte file asks for bytes 300 to 999, while a file of 1000 bytes or more restarts
			// with a range of 0 to 999.
			if (this.maxLength > 0 && fl.exists()) {// 第二次下载
				int size = (int) fl.length();
				startPos = (size < this.maxLength) ? size : 0;
				range = new Range(startPos, maxLength - 1);
				urlConnection.setRequestProperty("Range", range.toString());
			}

			urlConnection
					.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");

			setHeads(urlConnection, heads);

			urlConnection.connect();

			// Only 200 and 206 are accepted. Any other status reports the server's message and
			// ends the run, leaving the record in place.
			if (urlConnection.getResponseCode() == 200
					|| urlConnection.getResponseCode() == 206) {
				inputstream = urlConnection.getInputStream();
				if (urlConnection.getResponseCode() == 200 && startPos > 0) {
					// The whole body was sent, so the partial file is dropped and written again.
					fl.delete();
					startPos = 0;
				}
			} else {
				fileListener.onFailure(null, urlConnection.getResponseMessage());
				return;
			}
			this.contentLen = urlConnection.getContentLength();

			int currSize = 0;
			// With a record, an existing file is resumed from startPos against maxLength; if the
			// file is missing, for instance after a 200 reply deleted it above, a new empty file
			// and a new record are made. Without a record, the record is written first and the
			// download starts from 0, so an interrupted download leaves a length to resume
			// against.
			if (this.maxLength > 0) {
				if (fl.exists()) { // 第二次下载
					progressStream = new MyInputStream(inputstream, fileListener,
							startPos, this.maxLength, fl);
					currSize = tool.getBytesFromIS((progressStream));
				} else { // 有下载记录但文件不存在，重新下载

					File f = this.createFile(this.fileName);

					// 删除之前的记录文件
					deleteRecordFile();
					recordToFile();
					progressStream = new MyInputStream(inputstream, fileListener,
							0, this.contentLen, f);
					currSize = tool.getBytesFromIS((progressStream));
				}
			} else {
				recordToFile();
				progressStream = new MyInputStream(inputstream, fileListener, 0,
						this.contentLen, fl);
				currSize = tool.getBytesFromIS((progressStream));
			}

			// Success is reported, and the record removed, only when the count read reaches
			// contentLen. Otherwise failure is reported, and the record stays for a later resume.
			if (currSize >= this.contentLen) {
				deleteRecordFile();
				fileListener.onSuccess(fileName, null);
			} else {
				fileListener.onFailure(null, "下载不完整");
			}

		} catch (InterruptedIOException interruptedError) {
			fileListener.onFailure(interruptedError, "取消下载");
		} catch (Exception e) {
			fileListener.onFailure(e, null);
		} finally {
			// Runs on every exit after the storage check, including the early return for a bad
			// status inside the try.
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (inputstream != null) {
					inputstream.close();
				}
				if (progressStream != null) {
					progressStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***************************************************************************
	 * 创建文件对象
	 **************************************************************************/

	public File createFile(String fname) {
		// Returns the file in the download directory and creates it empty if it is missing. It
		// returns null after telling the listener when the directory is unavailable, and null
		// without notice when creation fails.
		File fl = null;
		String state = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(state)) {
			fileListener.onFailure(null, "存储卡不存在");
			return null;
		}
		fl = new File(state, fname);
		if (!fl.exists()) {
			try {
				fl.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return fl;
	}

	/***************************************************************************
	 * 文件下载记录
	 **************************************************************************/
	@SuppressWarnings("resource")
	private int recoveryFromFile() {
		// Returns the saved total cast to int. Any read or deserialization error is only printed
		// and yields 0, which makes run treat the download as new.
		int maxlen = 0;
		try {
			File recordFile = new File(recordFilePath);
			if (recordFile.exists()) {

				ObjectInputStream input = null;
				input = new ObjectInputStream(new FileInputStream(recordFile));
				recorder = (Recorder) input.readObject();
				input.close();
				if (recorder != null) {
					maxlen = (int) recorder.getMaxLength();
				}
			} else {
				recorder = new Recorder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maxlen;
	}

	/***************************************************************************
	 * 记录下载文件的总大小
	 **************************************************************************/

	private void recordToFile() {
		// Overwrites the record with the current contentLen. Errors are only printed, so a failed
		// write just means the next run cannot resume.
		try {

			File recordFile = new File(recordFilePath);
			if (!recordFile.exists()) {
				recordFile.createNewFile();
			}
			recorder.setMaxLength(contentLen);
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(recordFile));
			oos.writeObject(recorder);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * 删除记录文件
	 **************************************************************************/
	private void deleteRecordFile() {
		try {
			File recordFile = new File(recordFilePath);
			if (recordFile.exists()) {
				recordFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the flag checked at the start of run and calls setStart(false) on the Toolkit doing the
	 * reading. The listener is told of the cancellation immediately rather than when the read
	 * ends.
	 */
	public void stop() {
		isCancel = true;
		tool.setStart(false);
		if (fileListener != null) {
			fileListener.onFailure(new InterruptedIOException(), "取消下载");
		}
		try {
			// 停止改下载线程
			if (threadId != null) {
				FPApp.getInstance().getDownFileRunnableControlInst()
						.removeTask(threadId);
			}

		} catch (Throwable e) {
			FPLog.e("respone fileupload", e.toString());
		}

	}

	/**
	 * Caller headers are applied after the defaults, so a Heads entry with the same key replaces a
	 * default such as User-Agent or Range.
	 */
	private void setHeads(HttpURLConnection con, ArrayList<Heads> head) {
		if (head != null && head.size() > 0) {
			for (int i = 0; i < head.size(); i++) {
				con.setRequestProperty(head.get(i).k, head.get(i).v);
			}
		}
	}

}
