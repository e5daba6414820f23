/*
 * Plays one video in a VideoView and picks the source in onCreate by priority. The order is: an
 * existing local file from the FileBean, the bean's url, the url extra, a cached file named from
 * the bean type and id, and finally a download address fetched from the server. The fetch replies
 * through urlHandler, which attaches the server's header pairs to the request. The loading bar
 * stays visible until the player is prepared, fails, or no source is found.
 */
package com.cyvonia.nmgfp.android.phone.base.video.player.instance;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 播放视频。extra "data"为视频文件：有本地路径时播放本地文件，有地址（或extra "url"）时播放地址，
 * 否则按文件id向服务器取下载地址后播放。
 */
public class VideoPlayerActivity extends Activity {
    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.video_loading);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                T.showShort(VideoPlayerActivity.this, "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not fire its completion callback.
                return true;
            }
        });

        FileBean fileBean = (FileBean) getIntent().getSerializableExtra("data");
        String url = getIntent().getStringExtra("url");
        if (fileBean != null && isFile(fileBean.getPath())) {
            play(Uri.fromFile(new File(fileBean.getPath())), null);
        } else if (fileBean != null && !TextUtils.isEmpty(fileBean.getUrl())) {
            play(Uri.parse(fileBean.getUrl()), null);
        } else if (!TextUtils.isEmpty(url)) {
            play(Uri.parse(url), null);
        } else if (fileBean != null && !TextUtils.isEmpty(fileBean.getId())) {
            // Before asking the server, a copy already saved under the id-based video path is
            // played if it exists.
            String localPath = FileUtils.getVideoPath(FileUtils.createFidFileName(
                    fileBean.getType(), fileBean.getId()));
            if (isFile(localPath)) {
                play(Uri.fromFile(new File(localPath)), null);
            } else {
                // The reply arrives on urlHandler, and the progress bar keeps spinning until then.
                new DoGetDownloadUrlTask(this, urlHandler, null).getDownloadUrl(fileBean.getId());
            }
        } else {
            progressBar.setVisibility(View.GONE);
            T.showShort(this, "视频文件损坏，请重启软件刷新后重试");
        }
    }

    private boolean isFile(String path) {
        // Requires a non-empty path that names a regular file; directories and missing paths count
        // as absent.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private void play(Uri uri, HashMap<String, String> headers) {
        // Headers are passed only when present and on API 21 or later, where the two-argument
        // setVideoURI is public. Otherwise the plain URI is used without headers.
        if (headers != null && !headers.isEmpty()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setVideoURI(uri, headers);
        } else {
            videoView.setVideoURI(uri);
        }
    }

    /**
     * 下载地址的回复：obj为服务器返回的JSON
     */
    private Handler urlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity began finishing is ignored.
            if (isFinishing()) {
                return;
            }
            JSONObject result = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
            // A non-JSON message object, a failed Helper.check and an empty url all lead to the
            // same failure message.
            String url = result != null && Helper.check(result) ? result.optString("url") : null;
            if (TextUtils.isEmpty(url)) {
                progressBar.setVisibility(View.GONE);
                T.showShort(VideoPlayerActivity.this, "获取视频地址失败");
                return;
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            // Each heads entry becomes one request header; a later duplicate key overwrites an
            // earlier one.
            for (Heads h : JSONParseHelper.getHeads(result.optJSONArray("heads"))) {
                headers.put(h.k, h.v);
            }
            play(Uri.parse(url), headers);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
