/*
 * Drives changing a profile or household photo from a host activity. A dialog offers viewing,
 * camera or album; the chosen image is compressed, shown in the bound view and sent to
 * FileUploadService, and a broadcast receiver writes the server's new file id back into the user
 * object. Behavior branches on the host's concrete type, MoreActivity versus the two poor-detail
 * activities, which also decides whether user is cast to Contact or Poor. Calls must come in
 * order: dialog choice, then album or camera launch, then a 3003 or 3002 message to the notify
 * handler, since only the launch step sets mFileName and mCurrentPhotoFile. fileId, shared by the
 * notify handler and the receiver, ties an upload's progress broadcast to the photo this instance
 * started.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.ImageProcessingActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.db.ContactListDbHelper;
import com.cyvonia.nmgfp.android.phone.home.activity.MoreActivity;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class HeadUtils {
    private CircleTextImageView circleFace;
    private ImageView face2;
    private Context mContext;
    private Dialog chooseAvatar = null;
    private File PHOTO_DIR = null;
    private File mCurrentPhotoFile;
    private String mFileName;
    /**
     * Mode code: 2 for MoreActivity, 3 for either poor-detail activity, and -1 for any other host.
     * It is passed to the dialog, temp file naming, the FileBean type and the compress task.
     */
    private int function = -1;
    public ArrayList<FileBean> waitUploadFiles = null;
    private Object user;
    /**
     * Random MD5 id of the most recent upload. The receiver acts only on a finished broadcast
     * carrying this id, so starting a newer photo changes which upload is tracked.
     */
    private String fileId;

    private FileUploadReceiver fileReceiver;
    private FPApp app;
    private HashMap<String, Contact> conMap;
    private ContactListDbHelper contactListDbHelper;
    public PoorDetailFragmentActivity poorDetailAct;

    private Indicator indicator;


    /**
     * Binds a plain ImageView that later receives the decoded photo unchanged. PHOTO_DIR stays
     * null when no download directory path is available, and a toast is shown instead.
     */
    public HeadUtils(Context mContext, ImageView imageview, Object user) {
        this.mContext = mContext;
        this.face2 = imageview;
        this.user = user;
        fileReceiver = new FileUploadReceiver();
        app = FPApp.getInstance();
        conMap = app.getContactMap();
        initFunction();
        String head_path = FileUtils.getImageDownPathDir();
        if (StringUtil.isEmpty(head_path)) {
            T.showShort(mContext, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(head_path);
        }
    }
    /**
     * Same setup as the other constructor, but binds a circular view, which later gets the photo
     * passed through GetRoundedCornerBitmap.
     */
    public HeadUtils(Context mContext, CircleTextImageView circleImageView, Object user) {
        this.mContext = mContext;
        this.circleFace = circleImageView;
        this.user = user;
        fileReceiver = new FileUploadReceiver();
        app = FPApp.getInstance();
        conMap = app.getContactMap();
        initFunction();
        String head_path = FileUtils.getImageDownPathDir();
        if (StringUtil.isEmpty(head_path)) {
            T.showShort(mContext, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(head_path);
        }
    }

    public void setPoor(Object user){
        this.user = user;
    }

    public void setIndicator(Indicator indicator){
        this.indicator = indicator;
    }

    /*
     * 区别功能：是哪个activity调用的showAvaterdialog
     * 2表示 更多操作 修改个人信息
     * 3表示贫困户详情界面
     * */
    private void initFunction() {

        if (mContext instanceof MoreActivity ) {
            function = 2;
        }else if (mContext instanceof  PoorDetailActivity) {
            function = 3;
        }else if (mContext instanceof  PoorDetailFragmentActivity) {
            function = 3;
        }
    }


    public void showAvatarDialog() {
        // Only for the fragment host, and only if the caller has set poorDetailAct, the mode is
        // copied to that activity's choosePhotoFuc before the dialog opens.
        if (mContext instanceof PoorDetailFragmentActivity){
            if (poorDetailAct!=null){
                poorDetailAct.choosePhotoFuc = function;
                FPLog.e("showAvatarDialog","fuc="+function);
            }
        }


        // actionHandler goes to the dialog; messages 0, 1 and 3 reaching it start the album,
        // camera or viewer paths. The current file id and mode go along.
        chooseAvatar = new HeadDialog(mContext, R.style.Dialog, actionHandler, getFileid(), function);
        Window dialogWindow = chooseAvatar.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.selectdatestyle);
        chooseAvatar.show();

        // Stretches the shown dialog to the full display width, anchored at the bottom.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = chooseAvatar.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns Contact.getFileid for MoreActivity and Poor.getFaceId for the poor-detail hosts. It
     * returns null when user is null or the host is any other type.
     */
    private String getFileid() {
        String fileid = null;
        if (user != null) {
            if(mContext instanceof MoreActivity) {
                fileid = ((Contact) user).getFileid();
            }else if (mContext instanceof PoorDetailActivity)
            {
                fileid = ((Poor)user).getFaceId();
            }else if (mContext instanceof  PoorDetailFragmentActivity)
            {
                fileid = ((Poor)user).getFaceId();
            }
        }
        return fileid;
    }

    /*
    * 浏览图片
    * */
    private void imageBrower() {
        // Builds a single type 2 entry for the current photo id and opens PhotoFilterActivity at
        // index 0 with deletion disabled. An empty id or a null user only shows a toast.
        FileBean fileBean = new FileBean();
        if (user != null) {
            fileBean.setType(2);
            String fileid = "";
            if (mContext instanceof MoreActivity) {
                fileid = ((Contact) user).getFileid();
            }else if (mContext instanceof PoorDetailActivity) {
                fileid = ((Poor) user).getFaceId();
            }else if (mContext instanceof  PoorDetailFragmentActivity) {
                fileid = ((Poor)user).getFaceId();
            }
            fileBean.setId(fileid);

            if (!StringUtil.isEmpty(fileid)) {
                ArrayList<FileBean> imageUrls = new ArrayList<FileBean>();
                imageUrls.add(fileBean);
                Intent intent = new Intent(this.mContext, PhotoFilterActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                intent.putExtra("is_self_can_del", false);
                intent.putExtra("function", function);
                mContext.startActivity(intent);

            } else {
                T.showShort(mContext, "未设置头像");
            }
        } else {
            T.showShort(mContext, "未设置头像");
        }
    }

	/*
     * 调出相册进行图片选择
	 * onActivityResult
	 * 根据requestCode做出相应操作**/

    private void doPickPhoto() {
        try {
            // A fresh temp name is made for each pick. mFileName must stay set until the 3003
            // message arrives, because the notify handler rebuilds the destination from it.
            mFileName = FileUtils.createTempFileName(function);
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

            Intent intent = new Intent(mContext, ImageProcessingActivity.class);
            intent.setAction("CHOOSE_ALBUM");
            intent.putExtra("picname", mFileName);
            // Launches with request code 3003 from whichever of the three host types this is; any
            // other host starts nothing.
            if (mContext instanceof MoreActivity) {
                ((MoreActivity) mContext).startActivityForResult(intent, 3003);
            }else if (mContext instanceof PoorDetailActivity) {
                ((PoorDetailActivity) mContext).startActivityForResult(intent, 3003);
            }else if (mContext instanceof  PoorDetailFragmentActivity) {
                ((PoorDetailFragmentActivity) mContext).startActivityForResult(intent, 3003);
            }
        } catch (Exception e) {
            T.showShort(mContext, "没有找到相册程序");
        }
    }
    private void doPickPhotoAction() {
        // Camera capture needs mounted external storage and a camera that can actually be opened.
        // Either failure ends with a toast and no launch.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            boolean canUse = cameraIsCanUse();
            if (canUse == true) {
                doTakePhoto(); // 用户点击了从照相机获取
            } else {
                T.showShort(mContext, "没有拍照权限");
            }
        } else {
            T.showShort(mContext, "没有可用的存储卡");
        }

    }

    public boolean cameraIsCanUse() {
        // Probes availability by opening the camera and writing its own parameters back. Any
        // exception, including a denied permission, yields false.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }
        // The camera is released whenever it was opened, even after a failed parameter call, so it
        // is not left held after the probe.
        if (mCamera != null) {
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    protected void doTakePhoto() {

        try {
            // Same naming as doPickPhoto. The 3002 case later reads mCurrentPhotoFile directly, so
            // the field must not be replaced between launch and result.
            mFileName = FileUtils.createTempFileName(function);
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent intent = new Intent(mContext, ImageProcessingActivity.class);
            intent.putExtra("picname", mFileName);
            intent.setAction("CHOOSE_CAMERA");
            // Request code 3002 marks camera capture and matches the 3002 case of
            // notifyChangePhoto.
            if (mContext instanceof MoreActivity) {
                ((MoreActivity) mContext).startActivityForResult(intent, 3002);
            }else if (mContext instanceof PoorDetailActivity) {
                ((PoorDetailActivity) mContext).startActivityForResult(intent, 3002);
            }else if (mContext instanceof  PoorDetailFragmentActivity) {
                ((PoorDetailFragmentActivity) mContext).startActivityForResult(intent, 3002);
            }
        } catch (Exception e) {
            T.showShort(mContext, "未找到系统相机程序");
        }
    }

	/*
	 * 触发事件处理机制
	 * */

    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 3 opens the viewer, 1 the camera path and 0 the album path; other codes are ignored.
            switch (msg.what) {
                case 3:
                    imageBrower();
                    break;
                case 1:
                    doPickPhotoAction();
                    break;
                case 0:
                    doPickPhoto();
                    break;
            }
        }
    };
    /**
     * Sends again the list kept in waitUploadFiles. compressFinishHandler fills that list only in
     * mode 3, and until then it is null.
     */
    public void startUpload(){
        Intent sIntent = new Intent(mContext, FileUploadService.class);
        sIntent.putExtra("list", waitUploadFiles);
        mContext.startService(sIntent);
    }
    public ArrayList<FileBean> filebeans;
    /**
     * Finishes an upload that compressFinishHandler deferred because the household had no id yet.
     * It stamps each stored entry with poorid and starts the upload service; with no stored list
     * or an empty id it does nothing.
     */
    public void startUpladPoorFace(String poorid) {
        if (filebeans != null && !StringUtil.isEmpty(poorid)) {
            for (int i = 0; i < filebeans.size(); i++) {
                filebeans.get(i).poorid = poorid;
            }
            Intent poorIntent = new Intent(mContext, FileUploadService.class);
            poorIntent.putExtra("list", filebeans);
            mContext.startService(poorIntent);
        }
    }

    public Handler getNotifyChangePhoto() {
        return notifyChangePhoto;
    }

    public void setNotifyChangePhoto(Handler notifyChangePhoto) {
        this.notifyChangePhoto = notifyChangePhoto;
    }

    /**
     * Handles album (3003) and camera (3002) results. Each builds one FileBean with a new random
     * MD5 id stored in fileId, the mode as type, and the image path, then runs NewCompressTask,
     * which reports to compressFinishHandler.
     */
    private Handler notifyChangePhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3003:
                    // 调用图片裁切成功后，调用上传文件截取完成后压缩功能
                    if (!StringUtil.isEmpty(mFileName)){
                        File dest = new File(PHOTO_DIR, mFileName);
                        String path = dest.getPath();
                        ArrayList<FileBean> list = new ArrayList<FileBean>();
                        FileBean filebean = new FileBean();
                        fileId =  MD5.encode(UUID.randomUUID().toString());
                        filebean.setId(fileId);
                        filebean.setType(function);//作为判断上传完成后，更改本地信息
                        filebean.setPath(dest.getPath());
                        // Only the album path stamps the household id as record id; the camera
                        // path leaves it unset.
                        if (mContext  instanceof  PoorDetailActivity){
                            filebean.setRecordId(((Poor)user).getPoorId());
                        }else if (mContext  instanceof  PoorDetailFragmentActivity){
                            filebean.setRecordId(((Poor)user).getPoorId());
                        }
                        list.add(filebean);
                        if (!StringUtil.isEmpty(path)){
                            new NewCompressTask(mContext, compressFinishHandler,function,list).execute();
                        }else{
                            T.showShort(mContext, "更换头像失败");
                        }
                    }else{
                        T.showShort(mContext,"更换头像失败");
                    }
                    break;
                case 3002:
                    if (!StringUtil.isEmpty(mFileName)) {
                        ArrayList<FileBean> list = new ArrayList<FileBean>();
                        String path = mCurrentPhotoFile.getPath();
                        FileBean filebean = new FileBean();
                        filebean.setPath(path);
                        filebean.setType(function);//作为判断上传完成后，更改本地信息
                        fileId = MD5.encode(UUID.randomUUID().toString());
                        filebean.setId(fileId);
                        list.add(filebean);
                        if (!StringUtil.isEmpty(path)) {
                            new NewCompressTask(mContext, compressFinishHandler,function,list).execute();
                        } else {
                            T.showShort(mContext, "更换头像失败");
                        }
                    } else {
                        T.showShort(mContext, "更换头像失败");
                    }
                    break;
            }
        }
    };

    /**
     * Message 10 carries the compressed list. The first entry's bitmap is shown in whichever view
     * is bound, rounded for the circular one, and the list goes to FileUploadService. Message 1
     * reports a storage failure.
     */
    private Handler compressFinishHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    try {
                        ArrayList<FileBean> filebeans = (ArrayList<FileBean>) msg.obj;
                        if (filebeans != null && filebeans.size() > 0) {

                            if (filebeans.size() > 0) {
                                // 上传文件
                                FileBean bean = filebeans.get(0);
                                Bitmap bitmap = BitmapFactory.decodeFile(bean.getPath());
                                if (bitmap != null) {
                                    if (circleFace !=null){
                                        circleFace.setImageBitmap(GetRoundedCornerBitmap(bitmap));
                                    }
                                    if (face2 !=null){
                                        face2.setImageBitmap(bitmap);
                                    }
                                }
                                if (mContext instanceof PoorDetailActivity) {
                                    bean.poorid = ((Poor) user).getPoorId();
                                }else if (mContext instanceof  PoorDetailFragmentActivity)
                                {
                                    // A household without an id cannot own the upload yet. The
                                    // list is parked in filebeans and the method returns before
                                    // any upload; startUpladPoorFace sends it later.
                                    if (StringUtil.isEmpty(((Poor) user).getPoorId())) {
                                        HeadUtils.this.filebeans = filebeans;
                                        return;
                                    }
                                    bean.poorid = ((Poor) user).getPoorId();
                                }

                            }
                            // Both branches upload the same way; mode 3 also keeps the list in
                            // waitUploadFiles so startUpload can send it again.
                            if (function == 3) {
                                waitUploadFiles = filebeans;
                                Intent sIntent = new Intent(mContext, FileUploadService.class);
                                sIntent.putExtra("list", filebeans);
                                mContext.startService(sIntent);
                            } else {
                                Intent sIntent = new Intent(mContext, FileUploadService.class);
                                sIntent.putExtra("list", filebeans);
                                mContext.startService(sIntent);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    T.showShort(mContext, "图片存储失败，请检查存储空间是否正常");
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public FileUploadReceiver getFileReceiver() {
        return fileReceiver;
    }

    /**
     * The private constructor limits creation to HeadUtils. This class never registers the
     * receiver itself; getFileReceiver hands it out.
     */
    public class FileUploadReceiver extends BroadcastReceiver {

        private FileUploadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileBean bean = (FileBean) intent.getSerializableExtra("filebean");
            bean.getStatus();
            String oldfileid = bean.getId();
            int progress = bean.getProgress();
            // Only a broadcast whose old id equals fileId and whose progress is 100 is applied;
            // progress from any other upload is ignored.
            String newfileid = bean.newfileid;
            /*
            * 如何判断是自己的头像
            * 1.权限不同用fileid区分
            * 2.都使用fileid作为唯一标识区分
            * 3.依据是什么界面 context来区分，重点使用
            * */
            if (oldfileid.equals(fileId) && progress == 100) {
                if (user != null) {
                    // Writes the new id into the host's object. The MoreActivity path also saves
                    // it through a database helper fetched once, and the fragment host also
                    // updates indicator when it is set.
                    if (mContext instanceof  MoreActivity){
                        ((Contact) user).setFileid(newfileid);
                        if (contactListDbHelper == null) {
                            contactListDbHelper = FPApp.getInstance().getContactListDbHelper();
                        }
                        contactListDbHelper.updateFileId(((Contact) user).getId(), newfileid);
                    }else if (mContext instanceof PoorDetailActivity)
                    {
                        ((Poor) user).setFaceId(newfileid);
                    }else if (mContext instanceof PoorDetailFragmentActivity)
                    {
                        ((Poor) user).setFaceId(newfileid);
                        if (indicator != null){
                            indicator.setFaceId(newfileid);
                        }
                    }

                }
            }
        }
    }
    /**
     * Fills an opaque rounded rectangle whose corner radius is half the width, then draws the
     * image with SRC_IN so only pixels inside that mask remain. For a 200x200 image the radius is
     * 100, which gives a full circle. Any exception returns the input unchanged.
     */
    private Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = bitmap.getWidth() / 2.0f;

            paint.setAntiAlias(true);
            // Clears the output to fully transparent so pixels outside the mask stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
