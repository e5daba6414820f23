/*
 * Shows a chooser of installed navigation apps and starts route guidance in the chosen one. The
 * constructor asks the package manager about each of the three packages and hides the button of
 * any that is missing. When none is installed, it records that so show() displays a toast instead
 * of the dialog. A tap on a map button posts the matching CHOOSE_* code to the caller's Handler as
 * an empty message. The static goNav takes such a code with a destination and launches that app
 * through its URI scheme.
 */
package com.cyvonia.nmgfp.android.phone.poor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.T;

public class ChooseMapDialog extends Dialog implements View.OnClickListener {

	private Button btn_baidu;//百度
	private Button btn_gaode;//高德
	private Button btn_tencent;//腾讯

	private Context mContext;
	private Handler chooseHandler;
	private LinearLayout body = null;
	/**
	 * Cleared only when none of the three packages is installed; show() reads it to choose between
	 * the dialog and a toast.
	 */
	private boolean hasMap = true;//是否有地图,有true 无false
	public final static String MAP_BAIDU = "com.baidu.BaiduMap";//百度
	public final static String MAP_GAODE= "com.autonavi.minimap";//高德
	public final static String MAP_TENCENT = "com.tencent.map";//腾讯
	
	/**
	 * Message codes that onClick sends to chooseHandler and that goNav accepts as its choose
	 * argument.
	 */
	public final static int CHOOSE_BAIDU = 0;
	public final static int CHOOSE_GAODE = 1;
	public final static int CHOOSE_TENCENT = 2;

	public ChooseMapDialog(Context context, int theme,
                           final Handler chooseHandler) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.chooseHandler = chooseHandler;
		// Inflated before initBtns, which looks the buttons up inside this layout.
		body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.choose_map, null);
		mContext = context;
		initBtns();
		boolean hasBaidu = isApplicationInstall(MAP_BAIDU);
		boolean hasGaode = isApplicationInstall(MAP_GAODE);
		boolean hasTencent = isApplicationInstall(MAP_TENCENT);
		// With at least one app present, only the buttons of missing apps are hidden; with none,
		// the buttons are left alone because the dialog is never shown.
		if(hasBaidu||hasGaode||hasTencent){
			if(!hasBaidu){
				btn_baidu.setVisibility(View.GONE);
			}
			if(!hasGaode){
				btn_gaode.setVisibility(View.GONE);
			}
			if(!hasTencent){
				btn_tencent.setVisibility(View.GONE);
			}
		}else{
			hasMap = false;
		}
		setContentView(body);
	}
	@Override
	public void show(){
		// Skips Dialog.show when no navigation app was found, so the user gets a short toast
		// rather than an empty chooser.
		if(hasMap){
			super.show();
		}else{
			T.showShort(mContext, "无导航软件，无法进行导航");
		}
		
	}
	private void initBtns() {
		btn_baidu = (Button) body.findViewById(R.id.btn_baidu);
		btn_gaode = (Button) body.findViewById(R.id.btn_gaode);
		btn_tencent = (Button) body.findViewById(R.id.btn_tencent);
		Button choose_cancel = (Button) body.findViewById(R.id.choose_cancel);
		
		btn_baidu.setOnClickListener(this);
		btn_gaode.setOnClickListener(this);
		btn_tencent.setOnClickListener(this);
		choose_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each map button reports its code before dismissing; cancel only dismisses, so the
		// handler gets no message.
		switch (v.getId()) {
		case R.id.btn_baidu:
			chooseHandler.sendEmptyMessage(CHOOSE_BAIDU);
			dismiss();
			break;
		case R.id.btn_gaode:
			chooseHandler.sendEmptyMessage(CHOOSE_GAODE);
			dismiss();
			break;
		case R.id.btn_tencent:
			chooseHandler.sendEmptyMessage(CHOOSE_TENCENT);
			dismiss();
			break;
		case R.id.choose_cancel:
			dismiss();
			break;
		}
	}
	
	/**
	 * 
	 * @param mContext 上下文
	 * @param choose 选择的地图
	 * @param lat 终点纬度
	 * @param lng 终点经度
	 * @param address 终点地址
	 */
	public static void goNav(Context mContext, int choose, double lat, double lng, String address){
		// A null or empty address falls back to a fixed placeholder so every URI still carries a
		// destination label.
		if(TextUtils.isEmpty(address)){
			address = "目的地";
		}
		// Coordinates are concatenated as raw doubles, e.g. lat 40.8 and lng 111.7 become
		// "40.8,111.7". A choose value that matches no case starts nothing.
		switch (choose) {
		case CHOOSE_BAIDU:
			Intent intent = new Intent();
			intent.setData(Uri.parse("baidumap://map/direction?" + "destination=latlng:" +
					lat + "," + lng + "|name:"+ address));
			mContext.startActivity(intent);
			break;
		case CHOOSE_GAODE:
			mContext.startActivity(new Intent("android.intent.action.VIEW",
					android.net.Uri.parse("androidamap://route?sourceApplication="+"appName"+"&slat=&slon=&sname=我的位置&dlat="
					+lat+"&dlon="+lng+"&dname="+Uri.encode(address)+"&dev=0&t=2")));
			break;
		case CHOOSE_TENCENT:
			mContext.startActivity(new Intent("android.intent.action.VIEW",
					android.net.Uri.parse("qqmap://map/routeplan?type=drive"+
							"&from=&fromcoord="+
							"&to="+Uri.encode(address)+"&tocoord="+lat+","+lng+"&policy=0"+"&referer=appName")));
			break;
		}
	}
	
	/**
	 * An app counts as installed when the package manager knows its package.
	 */
	public static boolean isApplicationInstall(String packageName) {
		try {
			FPApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
