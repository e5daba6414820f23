/*
 * Uploads one local file with an HTTP PUT when run on a worker thread. While the body is streamed,
 * the bytes are hashed with MD5, and that hash is checked against the response before success is
 * reported. run() opens the file through a DigestInputStream, wraps it in a MyInputStream that
 * reports progress to the FileListener, adds the given headers and executes the request.
 * setCancel() sets a flag that run() checks before and after the request, and it also tells the
 * progress stream to stop. Each path through run() ends in an onSuccess or onFailure call on the
 * listener.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.MyInputStream;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUpload implements Runnable {
	private String url;
	private File file;// 上传文件
	private ArrayList<Heads> heads;// 上传文件附带头
	/**
	 * Set by setCancel(). run() checks it before the request is built and again after execute
	 * returns, and detectCancelFlag clears it when it fires.
	 */
	private boolean isCancel = false;
	private FileListener fileListener;
	private HttpPut put;
	private HttpClient client;
	private HttpResponse response = null;
	private InputStream in = null;
	private MessageDigest digester;
	private MyInputStream progressStream = null;
	/**
	 * Key under which the app's simple-file task controller holds this runnable. setCancel removes
	 * the task only when an id was set.
	 */
	private String threadId = null;
	public FileUpload(String url, File file, ArrayList<Heads> heads,
			FileListener fileListener) {
		this.url = url;
		this.file = file;
		this.heads = heads;
		this.fileListener = fileListener;
	}

	public void setThreadId(String id) {
		threadId = id;
	}

	@Override
	public void run() {
		put = new HttpPut(url);
		client = new DefaultHttpClient();
		try {
			try {
				in = new FileInputStream(file);
				// The DigestInputStream below updates this digester as the HTTP entity reads the
				// file, so after execute it holds the MD5 of the bytes that were sent.
				digester = MessageDigest.getInstance("MD5");

				in = new DigestInputStream(in, digester);
			} catch (Exception e) {
				// The file could not be opened or MD5 is unavailable; the failure is reported and
				// no request is made.
				fileListener.onFailure(e, null);
				return;
			}


			// A cancel that arrives before sending becomes an InterruptedIOException, which the
			// outer catch turns into the "取消上传" failure.
			if (isCancel) {
				throw new InterruptedIOException();
			}
			progressStream = new MyInputStream(in, fileListener,
					(int) file.length());
			put.setEntity(new InputStreamEntity(progressStream,
					(int) file.length()));
			setHeads(put, heads);
			response = client.execute(put);
			// A cancel raised while the request was running still wins over the server's answer.
			detectCancelFlag();

			int totalSize = (int) file.length();
			// Only 200, 204 and 206 count as accepted; any other status reports the whole response
			// text as the failure.
			if (response.getStatusLine().getStatusCode() == 200
					|| response.getStatusLine().getStatusCode() == 204
					|| response.getStatusLine().getStatusCode() == 206) {

				// A false result from Toolkit.checkETagMd5Invalid is treated as a match. The
				// forced onProgress(total, total) then brings listeners to 100% before onSuccess.
				if (!Toolkit.checkETagMd5Invalid(digester, response)) {
					fileListener.onProgress(totalSize, totalSize);
					fileListener.onSuccess(file.getName(), null);
				} else {
					fileListener.onFailure(null, "上传失败，MD5验证不匹配");
				}
			} else {
				fileListener.onFailure(null, response.toString());
			}
		} catch (InterruptedIOException e) {
			fileListener.onFailure(e, "取消上传");
		} catch (Exception e) {
			fileListener.onFailure(e, null);
		}
	}

	/**
	 * Clearing the flag before throwing means the same instance does not report a cancel twice.
	 */
	public void detectCancelFlag() throws IOException {
		if (isCancel) {
			isCancel = false;
			throw new InterruptedIOException("Canceled");
		}
	}

	/**
	 * The stream and the task controller are touched only once progressStream exists, that is,
	 * once run() has reached streaming; before that only the flag is set. Errors from task removal
	 * are logged and not rethrown.
	 */
	public void setCancel() {
		isCancel = true;
		if (progressStream != null) {
			progressStream.setCancel(true);
			try {
				if (threadId != null) {
				FPApp.getInstance().getSimpleFileRunnableControlInst()
						.removeTask(threadId);
				}
			} catch (Throwable e) {
				FPLog.e("respone fileupload", e.toString());
			}
		}
	}

	/**
	 * Adds the headers in list order with addHeader, so repeated keys are all sent; a null or
	 * empty list adds nothing.
	 */
	private void setHeads(HttpPut post, ArrayList<Heads> heads) {
		if (heads != null && heads.size() > 0) {
			for (int i = 0; i < heads.size(); i++) {
				post.addHeader(heads.get(i).k, heads.get(i).v);
			}
		}
	}

}
