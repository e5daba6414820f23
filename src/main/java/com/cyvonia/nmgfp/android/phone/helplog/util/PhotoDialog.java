/*
 * Shows a dialog with album, camera, optional video and cancel buttons. It reports the pick to the
 * caller's Handler as an empty message whose what is one of the CHOOSE_ constants, and then closes
 * itself.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.nmgfp.android.phone.R;

public class PhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * These values reach the caller's handler as Message.what, so they must stay distinct from one
     * another.
     */
    public static final int CHOOSE_ALBUM = 0;
    public static final int CHOOSE_CAM = 1;
    public static final int CHOOSE_CANCEL = 3;

    //选择视频
    public static final int CHOOSE_VIDEO = 2;

    private LinearLayout body = null;

    private Handler chooseHandler;

    private boolean isNeedVideo;

    /**
     * handler must not be null, since every button click sends to it.
     */
    public PhotoDialog(Context context, int theme, Handler handler, boolean isNeedVideo) {
        super(context, theme);
        // Tapping outside dismisses the dialog without sending CHOOSE_CANCEL, so the handler gets
        // no message in that case.
        setCanceledOnTouchOutside(true);
        this.chooseHandler = handler;

        // initBtns reads both body and isNeedVideo, so both are set before it runs.
        body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.choose_avatar, null);
        this.isNeedVideo = isNeedVideo;
        initBtns();
        setContentView(body);
    }

    private void initBtns() {
        Button album = (Button) body.findViewById(R.id.choose_album);
        Button cam = (Button) body.findViewById(R.id.choose_cam);
        Button video = (Button) body.findViewById(R.id.choose_video);
        Button cancel = (Button) body.findViewById(R.id.choose_cancel);

        //是否需要视频选择
        if (isNeedVideo) {
            // Only set visible when requested. Otherwise the button keeps whatever visibility the
            // layout gives it.
            video.setVisibility(View.VISIBLE);
        }

        album.setOnClickListener(this);
        cam.setOnClickListener(this);
        video.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its code first and then dismisses. Clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.choose_album:
                chooseHandler.sendEmptyMessage(CHOOSE_ALBUM);
                dismiss();
                break;
            case R.id.choose_cam:
                chooseHandler.sendEmptyMessage(CHOOSE_CAM);
                dismiss();
                break;
            case R.id.choose_video:
                chooseHandler.sendEmptyMessage(CHOOSE_VIDEO);
                dismiss();
                break;
            case R.id.choose_cancel:
                chooseHandler.sendEmptyMessage(CHOOSE_CANCEL);
                dismiss();
                break;
        }
    }

}
