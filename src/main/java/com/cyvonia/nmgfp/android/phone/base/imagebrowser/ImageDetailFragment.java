/*
 * Shows one FileBean as a zoomable image, one page of the pager in PhotoFilterActivity, which
 * builds it through newInstance. The bean and function code travel as fragment arguments and are
 * read back in onCreate. onActivityCreated picks the bitmap to show, trying in turn the bean's
 * local path, the large cached file for its id, and the small cached thumbnail, and falls back to
 * a placeholder. For a non-video image with no large file, it starts a PhotoTransfer download.
 * That download's callbacks post messages to handler, which toggles the progress bar and reloads
 * the large file. Videos get a play button that opens VideoPlayerActivity, and onDestroy recycles
 * the bitmap shown.
 */
package com.cyvonia.nmgfp.android.phone.base.imagebrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.PhotoTransfer;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private ImageView mImageView;
    private ImageView playImg;
    private PhotoViewAttacher mAttacher;

    private ProgressBar progressBar;

    private int function;

    private FileBean fileBean;

    private static final String IS_SELF_CAN_DEL = "is_self_can_del";
    private static final String FUNCTION = "function";


    /**
     * The bean goes in under the "url" key and the function code under FUNCTION. onCreate reads
     * both back, so a fragment recreated by the system keeps its item.
     */
    public static ImageDetailFragment newInstance(FileBean picInfo, int function) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("url", picInfo);
        args.putInt(FUNCTION, function);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, function defaults to 0 and fileBean to null.
        function = getArguments() != null ? getArguments().getInt(FUNCTION, 0) : 0;
        fileBean = getArguments() != null ? (FileBean) getArguments().getSerializable("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image_detail_image);
        playImg = (ImageView) v.findViewById(R.id.img_play);

        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // Inside PhotoFilterActivity a tap goes through doBackAction, so the possibly
                // edited list is returned as the result. Any other host simply finishes.
                if (getActivity() instanceof PhotoFilterActivity) {
                    ((PhotoFilterActivity) getActivity()).doBackAction();
                } else {
                    getActivity().finish();
                }
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.image_detail_loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bitmap finalBitmap = null;
        // Requires the fragment to have been built by newInstance so that fileBean is set. A local
        // file path wins over any cached copy.
        if (!StringUtil.isEmpty(fileBean.getPath())) {
            finalBitmap = FileUtils.tryGetBitmap(fileBean.getPath());
        }
        if (finalBitmap == null) {
            // 先去找大图
            if (!StringUtil.isEmpty(fileBean.getId())) {
                // Cached files are named from the bean's type and id. The large version uses that
                // name as is, and the thumbnail adds a "small_" prefix.
                String picName = FileUtils.createFidFileName(fileBean.getType(),
                        fileBean.getId());
                finalBitmap = FileUtils.tryGetBitmap(FileUtils
                        .getPicPath(picName));
                if (finalBitmap == null) {
                    // 本地不存在大图则找小图
                    if (fileBean.isVideo) {
                        // A video's thumbnail is keyed by its thumb id rather than its own id. No
                        // download is started for a video; the play button is shown instead.
                        picName = "small_"
                                + FileUtils.createFidFileName(fileBean.getType(),
                                fileBean.getThumbId());
                        finalBitmap = FileUtils.tryGetBitmap(FileUtils
                                .getPicPath(picName));
                        playImg.setVisibility(View.VISIBLE);
                        playImg.setOnClickListener(new VideoPlayListener());
                    } else {
                        picName = "small_"
                                + FileUtils.createFidFileName(fileBean.getType(),
                                fileBean.getId());
                        finalBitmap = FileUtils.tryGetBitmap(FileUtils
                                .getPicPath(picName));
                        // For a still image with no large file, the small thumbnail, if any, is
                        // shown at once while the large file downloads. The handler swaps it in
                        // when the download finishes.
                        playImg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        requestAsyncTaskDownloadImg(fileBean);
                    }

                    // This runs when neither the large nor the small file exists.
                    if (finalBitmap == null) {
                        finalBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.empty_photo);
                    }
                }
            } else {
                // With no id there is nothing to look up or download, so the placeholder is shown.
                // A video can still be played if it has a local path, because VideoPlayListener
                // accepts either an id or a path.
                finalBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.empty_photo);
                if (fileBean.isVideo && !StringUtil.isEmpty(fileBean.getPath())) {
                    playImg.setVisibility(View.VISIBLE);
                    playImg.setOnClickListener(new VideoPlayListener());
                } else {
                    T.showShort(FPApp.getInstance(), "图片id为空");
                }
            }
        }

        mImageView.setImageBitmap(finalBitmap);
        // Lets the attacher recompute its zoom and scaling for the new drawable.
        mAttacher.update();
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so the view
     * changes here run on that thread. what == 1 comes from onPreExecute and shows the spinner;
     * any other value comes from onPostExecute.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                // A result of 0 is treated as a finished download. The large file is then read
                // again from the cache path that onActivityCreated tried first; if it still cannot
                // be decoded, the current image stays.
                if (msg.arg1 == 0) {
                    Bitmap bitmap = FileUtils.tryGetBitmap(FileUtils
                            .getPicPath(FileUtils.createFidFileName(fileBean.getType(),
                                    fileBean.getId())));
                    if (bitmap != null) {
                        mImageView.setImageBitmap(bitmap);
                        mAttacher.update();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
        if (mImageView != null) {
            if (mImageView.getDrawable() != null
                    && mImageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) mImageView.getDrawable())
                        .getBitmap();
                mImageView.setImageDrawable(null);
                if (b != null) {
                    b.recycle();
                }
            }
        }
        System.gc();
        super.onDestroy();
    }

    private void requestAsyncTaskDownloadImg(FileBean fileBean) {
        // The download is given the image view and the bean, and it reports its progress only
        // through CallBack.
        PhotoTransfer photoTransfer = new PhotoTransfer(getActivity(),
                FPApp.getInstance());
        photoTransfer.setDownloadPicCallBack(new CallBack());
        photoTransfer.downloadPhoto(mImageView, fileBean, false);

    }

    /**
     * Both callbacks post to handler instead of touching views directly, so the progress bar and
     * image are only changed from handleMessage.
     */
    private class CallBack implements PhotoTransfer.DownloadPicCallBack {
        @Override
        public void onPreExecute() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void onPostExecute(int result) {
            Message message = new Message();
            message.what = 2;
            message.arg1 = result;
            handler.sendMessage(message);
        }
    }

    private class VideoPlayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Needs either a server id or a local path. The whole bean is passed to the player
            // under "data".
            if (fileBean != null && (!TextUtils.isEmpty(fileBean.getId()) || !TextUtils.isEmpty(fileBean.getPath()))) {
                final Intent intent = new Intent();
                intent.setClass(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("data", fileBean);
                getActivity().startActivity(intent);
            } else {
                T.showShort(FPApp.getInstance(), "视频文件损坏，请重启软件刷新后重试");
            }
        }

    }

}
