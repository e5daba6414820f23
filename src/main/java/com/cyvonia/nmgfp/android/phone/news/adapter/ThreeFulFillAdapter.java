/*
 * Lists NewsOrNotifyEntity items as title-and-time rows. A row click downloads the item's linked
 * file into the PDF directory given by FileUtils and opens it in ViewDocActivity. The click sends
 * a SetReadedTask report with the constructor's type and stops with a toast if external storage is
 * not mounted; otherwise it starts a DownloaderTask. The task sends message 1001 to the caller's
 * Handler when the background work starts and 1002 when it finishes. It downloads through
 * HttpClient unless the file already exists, writes it with writeToSDCard, and on success starts
 * ViewDocActivity for result with request code 1002, which requires the Context to be an Activity.
 */
package com.cyvonia.nmgfp.android.phone.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;
import com.cyvonia.nmgfp.android.phone.office.activity.ViewDocActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ThreeFulFillAdapter extends BaseAdapter {
	private ArrayList<NewsOrNotifyEntity> entities;
	private Context mContext;
	/**
	 * Passed as the first argument of every read report.
	 */
	private int type;
	/**
	 * The directory fixed at construction; downloads are written there, and the viewer path is
	 * built from it.
	 */
	private String path;
	private Handler handler;

	public void setEntities(ArrayList<NewsOrNotifyEntity> entities) {
		this.entities = entities;
	}

	public ThreeFulFillAdapter(ArrayList<NewsOrNotifyEntity> entities,
			Context context, int type, Handler handler) {
		this.entities = entities;
		this.mContext = context;
		this.type = type;
		path = FileUtils.getPDFFilePathDir();
		this.handler = handler;
	}

	public int getCount() {
		return entities.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_pdfnews,
					null);
			holder.itemLay = (RelativeLayout) view.findViewById(R.id.itemLay);
			holder.contentTv = (TextView) view.findViewById(R.id.contentTv);
			holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final NewsOrNotifyEntity entity = entities.get(position);
		holder.contentTv.setText(entity.getTitle());
		// The time is shown from the entity's preformatted publishTimeStr, not from its raw
		// publish time.
		holder.timeTv.setText(entity.publishTimeStr);
		holder.itemLay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The read report is sent on every click, before the storage check, so it goes out
				// even when no download follows.
				SetReadedTask setReadedTask = new SetReadedTask(mContext,
						new Handler(), null);
				setReadedTask.sendRequest(type, entity.getId());
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					T.showLong(mContext, "需要SD卡");
					return;
				}
				DownloaderTask task = new DownloaderTask();
				task.execute(entity.getLink());
			}
		});
		return view;
	}

	/**
	 * Copies the stream to path/fileName in 2 KB chunks, replacing any existing file. Errors are
	 * printed and a partly written file is deleted; the input stream is left for the caller to close.
	 */
	public void writeToSDCard(String fileName, InputStream input) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(path, fileName);
			FileOutputStream output;
			try {
				output = new FileOutputStream(file);
				byte[] buffer = new byte[2 * 1024];
				int temp = -1;
				// read returns -1 at the end of the stream. Each write copies only the temp bytes
				// actually read, so a short last chunk is not padded.
				while ((temp = input.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}

				output.flush();
				output.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only the IOException path deletes the file; a FileNotFoundException means the
				// file could not be opened for writing in the first place.
				file.delete();
			}
		} else {
			FPLog.i("tag", "NO SDCard.");
		}
	}

	private class DownloaderTask extends AsyncTask<String, Void, String> {
		/**
		 * Set in doInBackground and read again in onPostExecute to build the viewer path and
		 * title.
		 */
		private String fileName;

		public DownloaderTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			handler.sendEmptyMessage(1001);
			String url = params[0];
			// The name is the text after the last slash, so a URL ending in /docs/a.pdf gives
			// a.pdf. A URL that ends in a slash gives an empty name, and the MD5 of the URL is
			// used instead.
			fileName = url.substring(url.lastIndexOf("/") + 1);
			FPLog.i("tag", "fileName=" + fileName);
			if (StringUtil.isEmpty(fileName)) {
				fileName = MD5.encode(url);
			}
			File file = new File(path, fileName);
			// An existing file short-circuits the download, so a later click opens the saved copy
			// without any network request.
			if (file.exists()) {
				FPLog.i("tag", "The file has already exists.");
				return fileName;
			}
			try {
				HttpClient client = new DefaultHttpClient();
				// Spaces are encoded only after the file name has been taken, so the saved name
				// keeps its raw spaces.
				url = url.replace(" ", "%20");
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				// Any status other than 200 returns null and leads to the error toast.
				if (HttpURLConnection.HTTP_OK == response.getStatusLine()
						.getStatusCode()) {
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					// writeToSDCard reports nothing back, so a missing file means writing failed.
					writeToSDCard(fileName, input);
					input.close();
					if (!file.exists()) {
						return null;
					}
					return fileName;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both branches send 1002, pairing with the 1001 sent when the background work began.
			if (result == null) {
				T.showLong(mContext, "连接错误,请稍后再试");
				handler.sendEmptyMessage(1002);
			} else {
				T.showLong(mContext, "文件保存在nmgfp_pdf文件夹下");
				handler.sendEmptyMessage(1002);
				Intent intent = new Intent(mContext, ViewDocActivity.class);
				// Rebuilds the same path that doInBackground checked and wrote.
				intent.putExtra("path", path + "/" + fileName);
				intent.putExtra("extra_title", fileName);
				((Activity) mContext).startActivityForResult(intent, 1002);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Empties the caller's list in place and refreshes, leaving no rows.
	 */
	public void clean() {
		entities.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		RelativeLayout itemLay;
		TextView contentTv;
		TextView timeTv;
	}
}
