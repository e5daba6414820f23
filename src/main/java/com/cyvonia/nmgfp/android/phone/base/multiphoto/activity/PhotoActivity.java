/*
 * Shows a grid of the device's images so several can be picked at once, then returns the picked
 * FileBean list to the caller. onCreate reads the limit extras and clears the shared
 * Bimp.tempSelectBitmap selection. It then builds an all-images bucket from AlbumHelper's buckets
 * and wires up the grid adapter, the folder popup and the buttons. Grid taps add entries to or
 * remove them from Bimp.tempSelectBitmap, up to maxNum minus num, and the preview label and button
 * state follow that list. Picking a folder refills dataList in place, and finishing puts the
 * selection, with fresh ids, into the result intent.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.adapter.AlbumGridViewAdapter;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.adapter.ListImageDirPopupWindow;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.bean.ImageBucket;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.AlbumHelper;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.Bimp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.PicComparator;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.Res;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implementing OnImageDirSelected lets the folder popup call selected() on this activity.
 */
public class PhotoActivity extends Activity implements ListImageDirPopupWindow.OnImageDirSelected{
	private RelativeLayout titleLay,bottomLay,backLay,choseLay;
	private ImageView backImg,zhankaiImg;
	private TextView chose;
	/**
	 * Static, so it outlives one instance; initPic replaces it on every create and puts the
	 * combined bucket at index 0.
	 */
	public static List<ImageBucket> contentList;
	private AlbumHelper helper;
	public static String MAX_NUM="max_num";
	/**
	 * Count taken from the PIC_NUM extra; getSize subtracts it from maxNum to get how many more
	 * may be picked.
	 */
	public static int num;
	public static String PATHS="paths";
	public static String PIC_NUM="pic_num";
	private TextView finish;
	/**
	 * Holds the images the grid shows; selected() refills this same list rather than assigning a
	 * new one, then notifies the adapter that was handed it.
	 */
	private ArrayList<FileBean> dataList;
	private AlbumGridViewAdapter gridImageAdapter;// 自定义的适配器
	private TextView tv;
	public static int maxNum;
	private TextView preview;
	private Context mContext;
	private GridView gridView;
	private Intent intent;
	private ListImageDirPopupWindow mListImageDirPopupWindow;
	private LayoutProportion lp;
	private FPApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_photo);
		// With neither extra, maxNum is 9 and num is 0, so getSize() is 9.
		maxNum=getIntent().getIntExtra(MAX_NUM, 9);
		num=getIntent().getIntExtra(PIC_NUM, 0);
		// Clearing the shared static selection stops picks from an earlier visit carrying over; it
		// must run before initView builds the adapter and preview label from it.
		Bimp.tempSelectBitmap.clear();
		mContext=this;
		app=FPApp.getInstance();
		lp=app.getProportion();
		// This receiver only refreshes the grid; onDestroy unregisters it.
		IntentFilter intentfilter = new IntentFilter("data.broadcast.action");
		Helper.registerAppReceiver(this, broadcastReceiver, intentfilter);
		Res.init(this);
		// Order matters: initPic fills dataList and contentList before initView hands dataList to
		// the adapter, initPropo resizes views that initView looked up, initListener needs
		// gridImageAdapter and preview, and the popup needs contentList.
		initPic();
		initView();
		initPropo();
		initListener();
		initListPopupWindw();
		isShowOkBt();
	}
	private void initPic(){
		helper=AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// The combined bucket takes every folder's images; for example, folders of 3 and 5 images
		// give a bucket whose count is 8, placed first in contentList.
		ImageBucket bucket=new ImageBucket();
		bucket.bucketName="所有图片";
		bucket.imageList=new ArrayList<FileBean>();
		contentList=helper.getImagesBucketList(false);
		dataList=new ArrayList<FileBean>();
		for(int i=0;i<contentList.size();i++){
			Collections.sort(contentList.get(i).imageList, new PicComparator());
			dataList.addAll(contentList.get(i).imageList);
		}
		// Joining folders that are each sorted does not give a sorted whole, so the merged list is
		// sorted again.
		Collections.sort(dataList, new PicComparator());
		bucket.imageList.addAll(dataList);
		bucket.count=dataList.size();
		contentList.add(0, bucket);
	}
	private void initPropo(){
		titleLay.getLayoutParams().height=lp.titleH;
		Helper.setHeightAndWidth(backImg, lp.title_backH, lp.title_backW);
		// Sizes are fractions of the layout width; for example, a layoutW of 1080 makes the
		// chooser 324 wide and the arrow 32 square, since 32.4 is cut to 32.
		choseLay.getLayoutParams().width=(int) (lp.layoutW*0.3);
		choseLay.getLayoutParams().height=lp.titleH/2;
		zhankaiImg.getLayoutParams().width=(int) (lp.layoutW*0.03);
		zhankaiImg.getLayoutParams().height=(int) (lp.layoutW*0.03);
	}
	private void initListPopupWindw() {
		double layoutH=lp.layoutH;
		// The popup is 70% of the layout height; for example, 1920 gives 1344.
		int height=(int) (layoutH*0.7);
      mListImageDirPopupWindow = new ListImageDirPopupWindow(
              ViewGroup.LayoutParams.MATCH_PARENT,
              height,
              contentList,
              LayoutInflater.from(getApplicationContext()).inflate(
                      R.layout.list_dir, null));
      mListImageDirPopupWindow
              .setOnDismissListener(new PopupWindow.OnDismissListener() {
                  @Override
                  public void onDismiss() {
                      // Restores full window opacity after ChoseListener dimmed it to 0.3 when the
                      // popup opened.
                      WindowManager.LayoutParams lp = getWindow()
                              .getAttributes();
                      lp.alpha = 1.0f;
                      getWindow().setAttributes(lp);
                  }
              });

      mListImageDirPopupWindow
              .setOnImageDirSelected(this);
  }
	private void initView(){
		bottomLay=(RelativeLayout) findViewById(R.id.bottom_layout);
		titleLay=(RelativeLayout) findViewById(R.id.multiple_photo_top);
		backLay=(RelativeLayout) findViewById(R.id.multiple_photo_goback);
		choseLay=(RelativeLayout) findViewById(R.id.chose_lay);
		backImg=(ImageView) findViewById(R.id.multiple_photo_goback_icon);
		zhankaiImg=(ImageView) findViewById(R.id.zhankai_img);
		finish=(TextView) findViewById(R.id.multiple_photo_finish);
		finish.setOnClickListener(new FinishListener());
		backLay.setOnClickListener(new BackListener());
		chose=(TextView) findViewById(R.id.chose);
		choseLay.setOnClickListener(new ChoseListener());
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		gridView=(GridView) findViewById(R.id.multiple_photo_grid);
		gridImageAdapter=new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		tv=(TextView) findViewById(R.id.no_photo_tv);
		gridView.setEmptyView(tv);
		preview=(TextView) findViewById(R.id.preview);
		// Shows the selected count over the remaining capacity; with maxNum 9 and num 2, a fresh
		// screen reads (0/7).
		preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size() + "/"+getSize()+")");
	}
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	private class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Same exit as the back key: clear the helper, finish, and play the slide-right
			// animation.
			helper.clear();
			PhotoActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	private class FinishListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			helper.clear();
			Intent i=new Intent();
			i.putExtra(PATHS, getpath());
			PhotoActivity.this.setResult(Activity.RESULT_OK, i);
			PhotoActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	/**
	 * Returns the selection in order and gives each bean a new id, the MD5 of a random UUID. The
	 * beans themselves are changed, so the ids in Bimp.tempSelectBitmap change too, and every call
	 * gives new ids.
	 */
	public ArrayList<FileBean> getpath() {
		ArrayList<FileBean> pathList=new ArrayList<FileBean>();
		if (Bimp.tempSelectBitmap.size() > 0) {
			for (int i=0;i<Bimp.tempSelectBitmap.size();i++){
				FileBean bean=Bimp.tempSelectBitmap.get(i);
				bean.setId(MD5.encode(UUID.randomUUID().toString()));
				pathList.add(bean);
			}
		}
		return pathList;
	}
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton,int positon, boolean isChecked,RelativeLayout choseLay) {
				// At the cap, any tap first unchecks the toggle. If the tapped image was already
				// selected it is removed; otherwise the limit message shows. For example, with
				// getSize() 3 and 3 picked, tapping a picked image drops the count to 2, while
				// tapping a new one shows the message.
				if (Bimp.tempSelectBitmap.size() >= getSize()) {
					toggleButton.setChecked(false);
					if (!removeOneData(dataList.get(positon))) {
                            T.showShort(PhotoActivity.this, "最多只能选"+maxNum+"张");
					}
					return;
				}
				choseLay.setBackgroundResource(R.drawable.plugin_camera_choose_back);
				if (isChecked) {
					choseLay.setBackgroundResource(R.drawable.plugin_camera_choose_back);
					Bimp.tempSelectBitmap.add(dataList.get(positon));
					preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size()+ "/"+getSize()+")");
				} else {
					choseLay.setBackgroundColor(Color.parseColor("#00000000"));
					// Unchecking removes the tapped image from the shared selection, then the
					// label and buttons are refreshed below.
					Bimp.tempSelectBitmap.remove(dataList.get(positon));
					preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size()+ "/"+getSize()+")");
				}
				isShowOkBt();
			}
		});
		preview.setOnClickListener(new PreviewListener() );
	}
	/**
	 * Remaining capacity; if num is at least maxNum this is zero or negative, and every grid tap
	 * then takes the at-cap branch.
	 */
	public int getSize(){
		return maxNum-num;
	}
	/**
	 * Returns true only when the item was in the selection, which lets the caller tell a deselect
	 * at the cap from a new pick.
	 */
	private boolean removeOneData(FileBean imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size() + "/"+getSize()+")");
			return true;
		}
		return false;
	}
	private class PreviewListener implements View.OnClickListener{
    	@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PhotoActivity.this,NewPhotoFilterActivity.class);
				// The preview screen receives the current selection list under image_urls.
				intent.putExtra("image_urls", Bimp.tempSelectBitmap);
				startActivity(intent);
			}
    }

	/**
	 * Enables finish and preview only while at least one image is selected; the count label is
	 * refreshed in both cases.
	 */
	public void isShowOkBt(){
		if (Bimp.tempSelectBitmap.size() > 0) {
			preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size()+ "/"+getSize()+")");
			finish.setPressed(true);
			finish.setClickable(true);
			preview.setPressed(true);
			preview.setClickable(true);
		}else {
			preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size()+ "/"+getSize()+")");
			preview.setPressed(false);
			preview.setClickable(false);
			finish.setPressed(false);
			finish.setClickable(false);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button; the method returns false for every key,
		// back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			helper.clear();
			PhotoActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Re-reads the shared selection when the activity comes back into view, for example after
		// the preview screen started by PreviewListener.
		isShowOkBt();
		super.onRestart();
	}
	
	@Override
	public void selected(ImageBucket floder) {
		// The popup calls this; the grid switches to the chosen bucket's images, with bucket 0
		// holding all of them. Bimp.tempSelectBitmap is not touched, so picks survive folder
		// switches.
		dataList.clear();
		dataList.addAll(floder.imageList);
		gridImageAdapter.notifyDataSetChanged();
		mListImageDirPopupWindow.dismiss();
		chose.setText(floder.bucketName);
	}
	private class ChoseListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
			// The popup drops below bottomLay, and the window stays dimmed to 30% until onDismiss
			// restores it.
			mListImageDirPopupWindow.showAsDropDown(bottomLay, 0, 0);
			// 设置背景颜色变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = .3f;
			getWindow().setAttributes(lp);
		}
	}
}
