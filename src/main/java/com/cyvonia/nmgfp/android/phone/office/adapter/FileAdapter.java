/*
 * Lists attachments by name. A tap passes the row's FileBean to open, which checks the url and
 * external storage, then runs DownloadTask. The task tells the optional handler to show a wait
 * layer, then finds or downloads the file into the PDF folder in the background. On the UI thread
 * it hides the layer and opens ViewDocActivity with the file's path and name, or shows an error
 * toast if no file was obtained.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.https.HttpsUtil;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.office.activity.ViewDocActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.office.fragment.FormFragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 附件列表，每行显示附件名。点击下载附件到PDF文件夹（已下载的直接用），再用ViewDocActivity打开；
 * 下载前后向handler发FormFragment.ShowBaff、HideBaff。
 */
public class FileAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<FileBean> list;
	private Handler handler;

	public FileAdapter(Activity context, ArrayList<FileBean> list, Handler handler) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<FileBean>() : list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used; the name view is looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oafile, null);
		}
		final FileBean bean = list.get(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(bean.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this row's bean, so recycled rows open the right
				// attachment.
				open(mContext, handler, bean);
			}
		});
		return convertView;
	}

	/**
	 * 下载并打开附件。handler可为null（不显示等待层）。
	 */
	static void open(Activity activity, Handler handler, FileBean bean) {
		if (StringUtil.isEmpty(bean.url)) {
			T.showShort(activity, "附件地址为空");
			return;
		}
		// Downloads go to external storage, so nothing starts unless it is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			T.showLong(activity, "需要SD卡");
			return;
		}
		new DownloadTask(activity, handler, bean).execute();
	}

	/**
	 * 文件名取附件名，没有时取地址最后一段，再没有用地址的MD5。
	 */
	private static class DownloadTask extends AsyncTask<Void, Void, File> {
		private Activity activity;
		private Handler handler;
		private FileBean bean;

		DownloadTask(Activity activity, Handler handler, FileBean bean) {
			this.activity = activity;
			this.handler = handler;
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			if (handler != null) {
				// Runs on the UI thread before the download begins.
				handler.sendEmptyMessage(FormFragment.ShowBaff);
			}
		}

		@Override
		protected File doInBackground(Void... params) {
			String url = bean.url;
			String fileName = bean.name;
			if (StringUtil.isEmpty(fileName)) {
				fileName = url.substring(url.lastIndexOf("/") + 1);
			}
			if (StringUtil.isEmpty(fileName)) {
				fileName = MD5.encode(url);
			}
			File file = new File(FileUtils.getPDFFilePathDir(), fileName);
			// An existing file of that name is reused without any network request, so a second tap
			// opens it at once.
			if (file.exists()) {
				return file;
			}
			try {
				// The SSL client is used only when FPApp enables it and the url starts with
				// "https"; every other case uses DefaultHttpClient.
				HttpClient client = FPApp.getInstance().isRequestBySSLClient() && url.startsWith("https")
						? new HttpsUtil().getSSLHttpClient() : new DefaultHttpClient();
				// Spaces are escaped to %20 so the HttpGet constructor accepts the url.
				HttpResponse response = client.execute(new HttpGet(url.replace(" ", "%20")));
				// Any status other than 200 returns null before the file is created, which leads
				// to the error toast.
				if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
					return null;
				}
				InputStream input = response.getEntity().getContent();
				FileOutputStream output = new FileOutputStream(file);
				// Copies the body in 2 KB chunks until read returns -1.
				byte[] buffer = new byte[2 * 1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.close();
				input.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				// A file half-written when an error occurs is deleted. Otherwise the exists check
				// above would later reuse it as if complete.
				file.delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (handler != null) {
				// The wait layer is hidden before the result is checked, on success and failure
				// alike.
				handler.sendEmptyMessage(FormFragment.HideBaff);
			}
			if (file == null) {
				T.showLong(activity, "连接错误,请稍后再试");
				return;
			}
			Intent intent = new Intent(activity, ViewDocActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			// The title shown is the stored file name, not the url.
			intent.putExtra(ViewDocActivity.EXTRA_TITLE, file.getName());
			activity.startActivity(intent);
		}
	}
}
