/*
 * Shows one check-in or check-out record on a Baidu map. onCreate copies the record's fields from
 * the launching intent, builds the title bar and MapView in code, and inflates the popup layout
 * once. Both onStart and onResume call constructOverlay. It clears the map, renders a marker view
 * to a bitmap scaled by the current zoom, and places it at the record's coordinates with an info
 * window that showPopUpView fills in. It then animates the camera there. Pause and resume are
 * passed on to the MapView and toggle a running flag on the app singleton.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.util.HashMap;

public class LocationViewActivity extends Activity {

	/**
	 * Text set on the title bar's name view in onCreate.
	 */
	private final String TITLE_NAME = "签到签退地图";

	/**
	 * showPopUpView labels the record as a check-in when this is 0 and as a check-out for any
	 * other value.
	 */
	private int checType;

	private double lng;

	private String checkName;

	private double lat;

	private double radius;

	private String iconid;

	private String addr;

	private LayoutProportion proportion;

	private String pushStaffId;

	private long checkTime;

	private String helpName;

	private MapView mapView;

	private BaiduMap baiduMap;

	private OverlayOptions markerOptions;

	private BitmapDescriptor dingweiBitmap;

	private InfoWindow dingweiWindow;

	private final static float Center_Point_Radius = 4;

	/**
	 * Divisor that turns map zoom into a marker scale factor; at the zoom of 18 set in onCreate,
	 * the factor is 18 / 25 = 0.72.
	 */
	private final int MAKER_SCALE_LEVEL = 25;

	private int type;
	private boolean hasError = false;

	private String checkerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		// The wrapper takes the launching intent's extras, and its getters supply every record
		// field read below.
		LocationViewActivityIntent mIntent = new LocationViewActivityIntent();
		mIntent.replaceExtras(getIntent());
		// The fetcher and contact map are set only when the app instance exists; constructOverlay
		// checks fetcher for null and then draws the marker without loading an avatar.
		app = FPApp.getInstance();
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null) {
				fetcher.restore();
			}
			conMap = app.getContactMap();
		}
		lat = mIntent.getLat();
		lng = mIntent.getLng();
		radius = mIntent.getRadius();
		checkName = mIntent.getMemo();
		addr = mIntent.getAddr();
		checkTime = mIntent.getCheckTime();
		helpName = mIntent.getHelpName();
		pushStaffId = mIntent.getPushStaffId();
		checkerId = mIntent.getCheckPeopleId();
		checType = mIntent.getCheckType();
		iconid = mIntent.getIconid();
		type = mIntent.getFromType();

		RelativeLayout root = new RelativeLayout(this);
		root.setClipToPadding(true);
		final int version = Build.VERSION.SDK_INT;
		// setFitsSystemWindows exists only from API level 14, so older devices skip it.
		if (version >= 14) {
			root.setFitsSystemWindows(true);
		}

		// proportion supplies the title sizes used here and the screen width behind the 80% wrap
		// limit in showPopUpView.
		proportion = app.getProportion();
		LayoutInflater mInflater = LayoutInflater.from(this);
		RelativeLayout titleLay = (RelativeLayout) mInflater.inflate(R.layout.location_view_activity_title, null);

		ImageView leftBtn = (ImageView) titleLay.findViewById(R.id.location_view_title_left_image);
		RelativeLayout leftLay = (RelativeLayout) titleLay.findViewById(R.id.location_view_title_left_layout);
		RelativeLayout rightLay = (RelativeLayout) titleLay.findViewById(R.id.location_view_title_right_layout);
		TextView leftBtnTxt = (TextView) titleLay.findViewById(R.id.location_view_title_left_text);
		TextView titleName = (TextView) titleLay.findViewById(R.id.location_view_titleName);
		titleName.setText(TITLE_NAME);
		// INVISIBLE rather than GONE keeps the right area's space in the title layout.
		rightLay.setVisibility(View.INVISIBLE);
		Helper.setHeightAndWidth(leftBtn, proportion.title_backH, proportion.title_backW);
		// Back closes the screen with a slide-to-the-right animation.
		leftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationViewActivity.this.finish();
				LocationViewActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mParams.height = proportion.titleH;
		root.addView(titleLay, mParams);

		// Tilt and rotation gestures and the scale control are turned off before the MapView is
		// built from these options.
		BaiduMapOptions options = new BaiduMapOptions();
		options.overlookingGesturesEnabled(false);
		options.rotateGesturesEnabled(false);
		options.scaleControlEnabled(false);
		mapView = new MapView(this, options);

		// Children 1 and 2 of the MapView are picked by index and get 20dp right and 120dp bottom
		// padding, so this depends on the map SDK's internal child order.
		mapView.getChildAt(2).setPadding(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 120));
		mapView.getChildAt(1).setPadding(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 120));

		baiduMap = mapView.getMap();
		// This starting zoom is also what constructOverlay reads to size the marker.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18.0F);
		baiduMap.setMapStatus(mapStatusUpdate);
		Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.invisible_itemoverlay));
		new BitmapDrawable(b);
		mInflater = LayoutInflater.from(this);
		// Inflated once and reused; each constructOverlay call refills its texts through
		// showPopUpView before snapshotting it.
		popUpView = mInflater.inflate(R.layout.map_popup_view_4checkrecord, null);

		RelativeLayout.LayoutParams mapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mapParams.addRule(RelativeLayout.BELOW, titleLay.getId());
		root.addView(mapView, mapParams);
		setContentView(root);
	}

	private FPApp app;

	private View popUpView;

	private HashMap<String, Contact> conMap;

	private ImageFetcher fetcher;

	private int yOffset = 0;

	protected boolean isRouteDisplayed() {
		return false;
	}

	protected boolean isLocationDisplayed() {
		return true;
	}

	/**
	 * onResume also draws the overlay, and constructOverlay clears the map first, so the repeated
	 * calls do not stack markers.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!hasError) {
			constructOverlay(lat, lng);
		}
	}

	@Override
	protected void onDestroy() {
		// Exceptions from the map's teardown are swallowed so super.onDestroy still runs.
		try {
			mapView.onDestroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The flag is cleared while paused and set again in onResume.
		FPApp.getInstance().setLocViewRun(false);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		FPApp.getInstance().setLocViewRun(true);
		mapView.onResume();
		baiduMap.setMyLocationEnabled(true);
		constructOverlay(lat, lng);
		super.onResume();
	}

	private void constructOverlay(double lat, double lng) {
		// Removes the previous marker and info window before redrawing.
		baiduMap.clear();
		LatLng mLatLng = new LatLng(lat, lng);
		float zoom = baiduMap.getMapStatus().zoom;
		// Ties marker size to the zoom: at zoom 18 the factor is 0.72, and at zoom 25 or more it
		// stays the same or grows.
		float zoomSc = zoom / MAKER_SCALE_LEVEL;
		View markView = LayoutInflater.from(this).inflate(R.layout.view_map_marker, null);
		RelativeLayout markLay = (RelativeLayout) markView.findViewById(R.id.marker_image_lay);
		CircleTextImageView markIcon = (CircleTextImageView) markView.findViewById(R.id.marker_image);
		// The marker container gets a fixed 50x70 dp size before it is rendered to a bitmap.
		markLay.getLayoutParams().width = DensityUtil.dip2px(this, 50);
		markLay.getLayoutParams().height = DensityUtil.dip2px(this, 70);
		FileBean bean = new FileBean();
		// The avatar request uses type 2 with iconid as its id.
		bean.setType(2);
		bean.setId(iconid);
		if (fetcher != null) {
			fetcher.loadCircleImage(bean, markIcon, 0);
		}
		// The inflated view is drawn into a bitmap by CheckRecordMapActivity's helper, then scaled
		// with smaller.
		Bitmap iconBs = CheckRecordMapActivity.convertViewToBitmap(markView);
		iconBs = smaller(iconBs, zoomSc);
		yOffset = iconBs.getHeight();
		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(iconBs);
		try {
			// Anchor 0.5/0.5 puts the marker's centre on the record's coordinate.
			markerOptions = new MarkerOptions().position(mLatLng).icon(bd).anchor(0.5f, 0.5f).zIndex(6)
					.draggable(true);
			baiduMap.addOverlay(markerOptions);
			// The popup texts must be filled in first because fromView turns the view, in its
			// current state, into an image.
			showPopUpView();
			// The info window sits 12dp from the coordinate and has no click listener.
			dingweiWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popUpView), mLatLng,
					-DensityUtil.dip2px(this, 12), null);
			baiduMap.showInfoWindow(dingweiWindow);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(mLatLng);
			baiduMap.animateMapStatus(mapStatusUpdate);
		} catch (Throwable t) {
			// 抓住底图还没有加载完成抛出异常
		}
	}

	private void showPopUpView() {
		TextView popuptime = (TextView) popUpView.findViewById(R.id.map_popup_view_check_time);
		TextView popupname = (TextView) popUpView.findViewById(R.id.map_popup_view_check_name);
		TextView popupaddr = (TextView) popUpView.findViewById(R.id.map_popup_view_check_addr);
		TextView poputhelp = (TextView) popUpView.findViewById(R.id.map_popup_view_help);
		String time = Helper.getFriendlyTime(checkTime, true);
		popuptime.setText(time);
		// A null or whitespace-only address hides that line.
		if (addr == null || addr.trim().length() == 0) {
			popupaddr.setVisibility(View.GONE);
		} else {
			popupaddr.setVisibility(View.VISIBLE);
			popupaddr.setText(addr);
			// Text wider than 80% of the screen is allowed to wrap and is capped at that width;
			// with screenW 1080 the cap is 864 px.
			int width = (int) popupaddr.getPaint().measureText(popupaddr.getText().toString());
			if (width > (int) (proportion.screenW * 0.8)) {
				popupaddr.setSingleLine(false);
				ViewGroup.LayoutParams params = popupaddr.getLayoutParams();
				params.width = (int) (proportion.screenW * 0.8);
			}
		}

		// The name line follows the same hide, measure and wrap rules as the address line.
		if (checkName == null || checkName.trim().length() == 0) {
			popupname.setVisibility(View.GONE);
		} else {
			popupname.setVisibility(View.VISIBLE);
			String checkStr = checType == 0 ? "签到" : "签退";
			popupname.setText(checkStr + "人：" + checkName);
			int width = (int) popupname.getPaint().measureText(popupname.getText().toString());
			if (width > (int) (proportion.screenW * 0.8)) {
				popupname.setSingleLine(false);
				ViewGroup.LayoutParams params = popupname.getLayoutParams();
				params.width = (int) (proportion.screenW * 0.8);
			}
		}

		// The help line follows the same hide and wrap rules, with its own label prefix.
		if (helpName == null || helpName.trim().length() == 0) {
			poputhelp.setVisibility(View.GONE);
		} else {
			poputhelp.setVisibility(View.VISIBLE);
			poputhelp.setText("帮扶对象：" + helpName);
			int width = (int) popupname.getPaint().measureText(poputhelp.getText().toString());
			if (width > (int) (proportion.screenW * 0.8)) {
				poputhelp.setSingleLine(false);
				ViewGroup.LayoutParams params = poputhelp.getLayoutParams();
				params.width = (int) (proportion.screenW * 0.8);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scales both sides of the bitmap by sca with a filtered matrix and returns a new bitmap; a
	 * 150x210 input at 0.72 comes out at about 108x151.
	 */
	public static Bitmap smaller(Bitmap bitmap, double sca) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) sca, (float) sca); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
}
