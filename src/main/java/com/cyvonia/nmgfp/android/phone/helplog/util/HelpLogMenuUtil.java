/*
 * Builds an action-menu dialog lazily on first use and reuses it, and each show only changes which
 * buttons are visible. A button tap becomes an empty Handler message for the host to act on. Every
 * tap, cancel included, dismisses the dialog. processBitmapByPath is separate from the menu and
 * makes a small sharing thumbnail in three steps: decode only the bounds, subsample by a power of
 * two, then scale exactly.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.nmgfp.android.phone.R;

import java.io.File;

/**
 * 日志详情的操作菜单：编辑、分享到朋友圈、分享给微信好友、取消。
 * 选中一项后向handler发空消息，what为EDIT(0)、SHARE_CIRCLE(1)或SHARE_FRIEND(2)，取消不发消息。
 */
public class HelpLogMenuUtil implements View.OnClickListener {

    public static final int EDIT = 0;
    public static final int SHARE_CIRCLE = 1;
    public static final int SHARE_FRIEND = 2;
    /** 分享缩略图的最大边长 */
    private static final int THUMB_SIZE = 150;

    private Activity mActivity;
    private Handler mHandler;
    private String logId;
    private Dialog menuDialog;
    private Button editBtn;
    private Button circleBtn;
    private Button friendBtn;

    public HelpLogMenuUtil(Activity activity, Handler handler, String logId) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.logId = logId;
    }

    /**
     * 弹出菜单，canEdit为false时不显示编辑，canShare为false时不显示两个分享项。
     */
    public void showAvatarDialog(boolean canEdit, boolean canShare) {
        // Built on the first call only; later calls reuse the same views, so the visibility below
        // must be set again every time.
        if (menuDialog == null) {
            LinearLayout body = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.help_log_menu, null);
            editBtn = (Button) body.findViewById(R.id.menu_edit);
            circleBtn = (Button) body.findViewById(R.id.menu_share_circle);
            friendBtn = (Button) body.findViewById(R.id.menu_share_friend);
            Button cancelBtn = (Button) body.findViewById(R.id.menu_cancel);
            editBtn.setOnClickListener(this);
            circleBtn.setOnClickListener(this);
            friendBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            menuDialog = new Dialog(mActivity, R.style.dialog);
            // Touching outside closes the menu without sending any message, just like cancel.
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.setContentView(body);
        }
        editBtn.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        circleBtn.setVisibility(canShare ? View.VISIBLE : View.GONE);
        friendBtn.setVisibility(canShare ? View.VISIBLE : View.GONE);
        menuDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_edit:
                mHandler.sendEmptyMessage(EDIT);
                break;
            case R.id.menu_share_circle:
                mHandler.sendEmptyMessage(SHARE_CIRCLE);
                break;
            case R.id.menu_share_friend:
                mHandler.sendEmptyMessage(SHARE_FRIEND);
                break;
            default:
                break;
        }
        // Runs for every button once the message is queued; the handler handles it later on its
        // own looper, not inside this call.
        menuDialog.dismiss();
    }

    /**
     * 读取本地图片作分享缩略图，按比例缩到最大边长不超过THUMB_SIZE；文件不存在或读不出时返回null。
     */
    public static Bitmap processBitmapByPath(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded first, so no pixels load before the sample size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int max = Math.max(options.outWidth, options.outHeight);
        // A file that can't be decoded as an image leaves outWidth and outHeight at -1, which this
        // check catches.
        if (max <= 0) {
            return null;
        }
        int sample = 1;
        // Finds the largest power of two that still keeps the long side at least THUMB_SIZE. For
        // 2000 px, 1000, 500 and 250 all pass and 125 fails, so sample is 8 and about 250 px is
        // decoded.
        while (max / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > THUMB_SIZE) {
            // The exact scale brings the long side to THUMB_SIZE, so 250×200 becomes 150×120;
            // Math.max(1, …) keeps a very thin image from shrinking to zero pixels.
            float scale = (float) THUMB_SIZE / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
                    Math.max(1, (int) (h * scale)), true);
            // createScaledBitmap can return the same object when the size already matches, and
            // recycling it then would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
