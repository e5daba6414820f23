/*
 * A menu dialog with edit, share-to-circle, share-to-friend and cancel buttons. It reports the
 * tapped choice to the caller's Handler as EDIT, SHARE_TO_FRIEND_CIRCLE or SHARE_TO_FRIEND and
 * then dismisses itself. Constructor flags hide the edit button or both share buttons. The layout
 * is inflated once, and the buttons are wired before the content view is set.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.nmgfp.android.phone.R;

public class HelpLogMenuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Handler chooseHandler;
    public static final int EDIT = 0;
    public static final int SHARE_TO_FRIEND_CIRCLE = 1;
    public static final int SHARE_TO_FRIEND = 2;

    private LinearLayout body = null;

    private Button editBtn;
    private Button circleBtn;
    private Button friendBtn;
    private boolean isShowEdit;
    private boolean isShowShare;

    public HelpLogMenuDialog(Context context, int theme, Handler chooseHandler,
                             boolean isShowEdit, boolean isShowShare) {
        super(context, theme);
        mContext = context;
        this.isShowEdit = isShowEdit;
        // Tapping outside closes the dialog without sending any message.
        setCanceledOnTouchOutside(true);
        this.chooseHandler = chooseHandler;
        this.isShowShare = isShowShare;
        LayoutInflater mInflater = LayoutInflater.from(context);
        body = (LinearLayout) mInflater.inflate(
                R.layout.helplog_menu, null);
        this.initBtns();
        this.setContentView(body);
    }

    private void initBtns() {
        // The layout ids choose_cam, choose_video and choose_album back the edit, circle and
        // friend buttons, in that order.
        editBtn = (Button) body.findViewById(R.id.choose_cam);
        circleBtn = (Button) body.findViewById(R.id.choose_video);
        friendBtn = (Button) body.findViewById(R.id.choose_album);
        Button cancelBtn = (Button) body.findViewById(R.id.choose_cancel);

        // Hidden buttons use GONE, so they take no space and cannot be tapped.
        if (!isShowEdit) {
            editBtn.setVisibility(View.GONE);
        }
        if (!isShowShare) {
            circleBtn.setVisibility(View.GONE);
            friendBtn.setVisibility(View.GONE);
        }

        editBtn.setOnClickListener(this);
        circleBtn.setOnClickListener(this);
        friendBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each choice sends its code only when a handler was given, and the dialog is dismissed in
        // every case; cancel only dismisses.
        switch (v.getId()) {
            case R.id.choose_cam:
                if (chooseHandler != null) {
                    chooseHandler.sendEmptyMessage(EDIT);
                }
                dismiss();
                break;
            case R.id.choose_video:
                if (chooseHandler != null) {
                    chooseHandler.sendEmptyMessage(SHARE_TO_FRIEND_CIRCLE);
                }
                dismiss();
                break;
            case R.id.choose_album:
                if (chooseHandler != null) {
                    chooseHandler.sendEmptyMessage(SHARE_TO_FRIEND);
                }
                dismiss();
                break;
            case R.id.choose_cancel:
                dismiss();
                break;
        }
    }

}
