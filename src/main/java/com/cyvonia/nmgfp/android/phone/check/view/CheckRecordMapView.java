/*
 * Shows check-in records as face markers on a Baidu map, with a search box and custom zoom
 * buttons. The constructor inflates the layout and creates the map, then sizes the markers, picks
 * a start centre and zoom from the user's data permission and requests the records, then wires the
 * listeners. Records come back through CheckRecordHandler. disSingleOrOverlap passes the current
 * data (all records or the search result) to MakerTypeTask, which splits it into single records
 * and overlapping groups. faceMakerTypeHandler then draws the markers and rebuilds the search
 * indexes on a background thread. Each marker's z-index encodes its position in singleList
 * followed by overList, so a click can be mapped back to its records.
 */
package com.cyvonia.nmgfp.android.phone.check.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordMapDetailActivity;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckSum;
import com.cyvonia.nmgfp.android.phone.check.groupimageview.NineGridImageView;
import com.cyvonia.nmgfp.android.phone.check.groupimageview.NineGridImageViewAdapter;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.nmgfp.android.phone.check.task.MakerTypeTask;
import com.cyvonia.nmgfp.android.phone.check.util.CheckRecordSearchUtil2;
import com.cyvonia.nmgfp.android.phone.check.util.CheckUtil;
import com.cyvonia.nmgfp.android.phone.check.util.CreIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.JudgeSearchType;
import com.cyvonia.nmgfp.android.phone.check.util.SearchByType;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckRecordMapView extends RelativeLayout {
	public static final String TAG = "CheckRecordMapView";

	private MapView mMapView;

	private BaiduMap mBaiduMap;
	/**
	 * Full record list from CheckRecordListTask. Once a success message arrives it is never null.
	 * Searches and index building read it, and it is shown whenever searchStr is empty.
	 */
	private ArrayList<CheckList> checkRecords;
	/**
	 * Grouping returned by MakerTypeTask. A single record at position i gets marker z-index i;
	 * group i in overList gets z-index singleList.size() + i.
	 */
	private ArrayList<CheckList> singleList;
	private ArrayList<ArrayList<CheckList>> overList;
	/**
	 * Filled by createIndex on a background thread after each marker result. Until that first run
	 * they are null when passed to SearchByType.
	 */
	private Index4phonetic index4phonetic;
	private Index4Str index4name;
	/**
	 * Result of the last Enter-key search. getDrawData uses it instead of checkRecords while
	 * searchStr is non-empty.
	 */
	private ArrayList<CheckList> searchResult;

	private TextView zoomIn, zoomOut;

	// 层布局
	private RelativeLayout waitLay;

	/**
	 * Placeholder marker images for groups of one to four faces. switchNEmptyBd uses them when a
	 * record has no photo or its snapshot fails.
	 */
	private BitmapDescriptor oneBdMarker;

	private BitmapDescriptor twoBdMarker;

	private BitmapDescriptor threeBdMarker;

	private BitmapDescriptor fourBdMarker;

	/**
	 * Pixel sizes converted from dp in initData. They must be set before the init*EmptyMarker
	 * builders run, because those builders read them.
	 */
	private int faceWidth, oneOrTwo;

	private int fourWidth, threeWidth;

	private int faceHeight, multifaceHeight;

	private int multifaceWidth;

	private FPApp app;

	/**
	 * Contacts keyed by check person id. Used to find an avatar file id when a record carries no
	 * icon id of its own.
	 */
	private HashMap<String, Contact> conMap;

	private ImageFetcher fetcher;

	private LayoutProportion lp;

	// 行政区域名
	private final String COUNTY_NAME = "内蒙古自治区";
	// 行政区域的中心点-纬度
	private final double COUNTY_CENTER_LAT = 46.0797599834;
	// 行政区域的中心点-经度
	private final double COUNTY_CENTER_LNG = 121.3525929612;

	/**
	 * Stored in makerType once face markers are drawn. Marker clicks are handled only while
	 * makerType holds this value.
	 */
	private final int MAKER_FACE = 2020;

	// 可控制一定zoom级别以上才获取人脸图片
	private final int ZOOM_SHOW_FACE_MAKER = 2;

	// zoom不高于此级别时才画行政区域
	private final int ZOOM_DRAW_DISTRICT = 10;

	// 默认zoom级别 --- 可控制定位到的位置
	private final float ZOOM_COUNTY_DEFAULT = 9f;
	private final float ZOOM_TOWN_DEFAULT = 10f;

	// marker图标中心偏移下Y轴
	private int yOffset = 0;

	private final int MAKER_SCALE_LEVEL = 25;

	private final int MAKER_SCALE_LEVEL_DIVISION = 18;

	// 上一次的zoom
	private float lastZoom = 0;

	// 地图默认中心点
	private double centerLat = 46.0797599834;
	/**
	 * Default map centre. initData may replace it with the first division's coordinates, and the
	 * "no search result" path recentres here.
	 */
	private double centerLng = 121.3525929612;

	// 标记是否显示了小弹窗
	private boolean isShowPop = false;

	/**
	 * Search box. Enter runs a search and clearing the text restores all records.
	 */
	private EditText searchEdt = null;

	private RelativeLayout searchlay;
	private LayoutInflater layoutInflater;
	private TextView searchUnderline;
	private ImageView searchImg;
	private ImageView searchClear;
	private UserBean user;
	private HashMap<String, AdmDivision> divMap;

	/**
	 * Order matters: initView creates mBaiduMap and the widgets, initData reads them and starts
	 * the query, and setListener attaches handlers to both.
	 */
	public CheckRecordMapView(Context context) {
		super(context);
		initView();
		initData();
		setListener();
	}

	/**
	 * Installs the map, zoom and search listeners. It must run after initView and initData, since
	 * it uses the map and widgets they create.
	 */
	@SuppressLint("HandlerLeak")
	private void setListener() {
		// 单击地图触发的事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves POI clicks to the map's default handling.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
                // 单击地图的时候，让弹出的pop收起来
				mBaiduMap.hideInfoWindow();
			}
		});
		// 地图状态改变时触发此事件
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChangeStart----isShowPop");

			}

			// Redraws after a pan or a zoom change, but not while a marker popup is being centred.
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChangeFinish----isShowPop"
                        + isShowPop);

                // A zoom change under half a level is ignored unless it is exactly zero. A pure
                // pan therefore still redraws for the new visible corners. Example: lastZoom 10 →
                // new 10.3 returns; new 10 passes (zero difference); new 10.6 passes.
                if (Math.abs(lastZoom
                        - mBaiduMap.getMapStatus().zoom) < 0.5) {
                    if (!Helper.isZero(Math.abs(lastZoom
                            - mBaiduMap.getMapStatus().zoom))) {
                        return;
                    }
                }

                // A marker click sets isShowPop and animates the map to the marker. Skipping here
                // keeps that animation from clearing and redrawing the markers before the popup
                // appears.
                if (isShowPop)
                    return;

                whenMapStatusChanged();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChange----");
			}
		});

		// Both buttons share one listener, which tells them apart by view id.
		zoomIn.setOnClickListener(new MapZoomOnClickListener());
		zoomOut.setOnClickListener(new MapZoomOnClickListener());

		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}

		if (searchClear != null) {
			searchClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (searchEdt != null) {
						searchEdt.setText("");
					}
				}
			});
		}
	}

	/**
	 * Watches the search text only to reset the search when it is emptied and to toggle the clear
	 * icon.
	 */
	private class SearchOnChangeListener implements TextWatcher {

		/**
		 * Empty text: hide the keyboard and null searchStr so getDrawData returns all records.
		 * Setting isFirstLoadMap makes the redraw skip corner bounds and wait 800 ms, then fit the
		 * zoom to every record.
		 */
		@Override
		public void afterTextChanged(Editable arg0) {
			if (StringUtil.isEmpty(arg0.toString())) {
				InputMethodManager imm = (InputMethodManager) searchEdt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						searchEdt.getApplicationWindowToken(), 0);
				searchClear.setVisibility(View.GONE);
				searchStr = null;
				isFirstLoadMap= true;
				disSingleOrOverlap(true);
				return;
			}

			searchClear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	}

	/**
	 * Steps the zoom one level per button press, updates the button drawables at the limits and
	 * redraws when the level really changed.
	 */
	private class MapZoomOnClickListener implements OnClickListener {

		@SuppressLint("NewApi") 
		@Override
		public void onClick(View arg0) {
			if (arg0.getId() == zoomIn.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			} else if (arg0.getId() == zoomOut.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}

			// An unchanged zoom (for example, pressing zoom-in at the top level) leaves the
			// buttons and markers as they are.
			if (lastZoom == mBaiduMap.getMapStatus().zoom)
				return;

			// Zoom 19 and 3 are treated as the top and bottom levels and get the disabled
			// drawable. Any other level restores both enabled drawables.
			if (mBaiduMap.getMapStatus().zoom == 19f) {
				zoomIn.setBackgroundResource(R.drawable.mapcheck_zoom_in_d);
			} else if (mBaiduMap.getMapStatus().zoom == 3f) {
				zoomOut.setBackgroundResource(R.drawable.mapcheck_zoom_out_d);
			} else {
				zoomIn.setBackgroundResource(R.drawable.mapcheck_zoomin_x);
				zoomOut.setBackgroundResource(R.drawable.mapcheck_zoomout_x);
			}

			// The same half-level threshold as the status listener. whenMapStatusChanged then
			// stores the new lastZoom.
			if (Math.abs(lastZoom -mBaiduMap.getMapStatus().zoom) < 0.5)
				return;
			whenMapStatusChanged();
		}
	}

	/**
	 * Fits the map to the bounding box of the list's coordinates and records the resulting zoom in
	 * lastZoom. A null or empty list leaves the map unchanged.
	 */
	public void justRightZoomLevel(ArrayList<CheckList> list) {
		FPLog.e(TAG, "---justRightZoomLevel---before zoom="
				+ mBaiduMap.getMapStatus().zoom);
		if (list == null) {
			return;
		}
		if (list.size() == 0)
			return;

		// These bounds are overwritten by the first element at i == 0, so the zero start values
		// never enter the result.
		double minLat = 0, maxLat = 0, minLng = 0, maxLng = 0;

		for (int i = 0; i < list.size(); i++) {
			CheckList checkList = list.get(i);
			double lat = checkList.getLat();
			double lng = checkList.getLng();

			if (i == 0) {
				maxLat = lat;
				minLat = maxLat;
				minLng = lng;
				maxLng = minLng;
			}

			if (lng < minLng)
				minLng = lng;

			if (lng > maxLng)
				maxLng = lng;

			if (lat > maxLat)
				maxLat = lat;

			if (lat < minLat)
				minLat = lat;
		}

		// The two corners mix the min/max values, but LatLngBounds.Builder expands to include both
		// points. So the box still spans minLat..maxLat and minLng..maxLng. Example: (40,110) and
		// (42,112) give a box from 40–42 latitude and 110–112 longitude.
		LatLng northeast = new LatLng(maxLat, minLng);
		LatLng southwest = new LatLng(minLat, maxLng);

		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
				.include(southwest).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		lastZoom = mBaiduMap.getMapStatus().zoom;
		FPLog.e(TAG, "justRightZoomLevel after zoom="
				+ mBaiduMap.getMapStatus().zoom);
	}

	/**
	 * Sizes must be computed before the empty markers are built. The markers must exist before any
	 * drawing, and the start map status is set before the record query begins.
	 */
	private void initData() {

		if (waitLay != null) {
			waitLay.setVisibility(View.VISIBLE);
		}

		faceHeight = DensityUtil.dip2px(getContext(), 48);
		multifaceHeight = DensityUtil.dip2px(getContext(), 53);

		faceWidth = DensityUtil.dip2px(getContext(), 46);
		multifaceWidth = DensityUtil.dip2px(getContext(), 51);

		fourWidth = DensityUtil.dip2px(getContext(), 40);
		threeWidth = DensityUtil.dip2px(getContext(), 41);
		oneOrTwo = DensityUtil.dip2px(getContext(), 43);

		// When FPApp has no instance, fetcher, conMap, user and divMap stay null. Drawing then
		// falls back to placeholder markers.
		app = FPApp.getInstance();
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null)
				fetcher.restore();

			conMap = app.getContactMap();
			user = app.getUser_2();
			divMap = app.getDivisionMap();
		}

		// Besides the image, this call sets yOffset, which every InfoWindow uses to sit above its
		// marker.
		oneBdMarker = initOneEmptyMarker();

		twoBdMarker = initNEmptyMarker(2);

		threeBdMarker = initNEmptyMarker(3);

		fourBdMarker = initNEmptyMarker(4);

		MapStatus.Builder builder = new MapStatus.Builder();
		// 获取行政区域位置
		centerLat = COUNTY_CENTER_LAT;
		centerLng = COUNTY_CENTER_LNG;
		// Only users without county-level permission get a centre from their first division code.
		// It applies only when that code is non-empty and found in the division map.
		if(app!=null && divMap!=null){
			if(!FucUtil.isCountyDataPermission()){
				ArrayList<String> divisionCode = FPApp.getInstance().getUser_2().getDivisionCode();
				if(divisionCode!=null && divisionCode.size()>0){
					String divcode = divisionCode.get(0);
					if(!StringUtil.isEmpty(divcode)){
						AdmDivision div = FPApp.getInstance().getDivisionMap().get(divcode);
						if(div!=null){
							centerLat = div.getLat();
							centerLng = div.getLng();
						}
					}
				}
			}
		}

		LatLng cenpt = new LatLng(centerLat, centerLng);

		// County permission starts at zoom 9 and town permission at zoom 10. With neither, the
		// builder has no target or zoom and lastZoom stays 0.
		if (FucUtil.isCountyDataPermission()) {
			// 盟市级权限默认定位到内蒙古
			builder.target(cenpt).zoom(ZOOM_COUNTY_DEFAULT);
			lastZoom = ZOOM_COUNTY_DEFAULT;

		} else if (FucUtil.isTownDataPermission()) {
			builder.target(cenpt).zoom(ZOOM_TOWN_DEFAULT);
			lastZoom = ZOOM_TOWN_DEFAULT;
		}

		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());

		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
		mBaiduMap.setIndoorEnable(true);

		queryCheckRecord();
	}

	/**
	 * Starts the asynchronous record query. The reply goes to CheckRecordHandler, which hides the
	 * waiting layer.
	 */
	private void queryCheckRecord() {
		CheckRecordListTask queryRecordTask = new CheckRecordListTask(
				getContext(), new CheckRecordHandler(), null);
		queryRecordTask.getcheckRecordList(null, true);
		waitLay.setVisibility(View.VISIBLE);

	}

	/**
	 * what 0 carries the record list under "list" in the message data. what 2 carries error text
	 * in obj and is shown as a toast.
	 */
	private class CheckRecordHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			waitLay.setVisibility(View.GONE);

			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				checkRecords = (ArrayList<CheckList>) bundle
						.getSerializable("list");

				// An empty list is kept instead of null so later searches and index building have
				// a list to read. disSingleOrOverlap still returns at once for it.
				if (null == checkRecords) {
					checkRecords = new ArrayList<CheckList>();
				}

				// The first draw refits the zoom to every record. isFirstLoadMap is still true
				// here, so the corners are not used.
				disSingleOrOverlap(true);

				if (FucUtil.isCountyDataPermission()) {
					// 画内蒙古区域
					drawDistrict(COUNTY_NAME);
				}
				break;
			case 2:
				String msgText = (String) msg.obj;
				T.showLong(getContext(), msgText);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取需要绘制的数据：无搜索内容时为全部打卡记录，否则为搜索结果
	 */
	private ArrayList<CheckList> getDrawData() {
		// When a search string is set, this returns searchResult even if that list is empty.
		ArrayList<CheckList> showData = null;

		// 显示所有list
		if (StringUtil.isEmpty(searchStr)) {
			showData = checkRecords;
		} else {
			// 显示搜索结果
			showData = searchResult;
		}

		return showData;
	}

	/**
	 * Corner selectors for getSite. Their values only need to differ from one another.
	 */
	private static final int POINT_LEFT_TOP = 1;
	private static final int POINT_LEFT_BOTTOM = 2;
	private static final int POINT_RIGHT_TOP = 3;
	private static final int POINT_RIGHT_BOTTOM = 4;

	/**
	 * True before the first draw and after the search text is cleared. While true, drawing waits
	 * 800 ms and passes no screen corners.
	 */
	private boolean isFirstLoadMap = true;
	/**
	 * Set from the search box on Enter and nulled when the box is emptied. getDrawData uses it to
	 * choose between all records and search results.
	 */
	private String searchStr = null;

	/**
	 * @des 判断显示单条打卡记录还是重合
	 */
	private void disSingleOrOverlap(final boolean isNeedChangeZoom) {
		// Returns without drawing when no records were loaded, whatever the search state. The work
		// is posted on the main thread, and the longer first delay gives the map time to apply its
		// initial status.
		FPLog.e(TAG, "---disSingleOrOverlap---");
		if (checkRecords == null)
			return;
		if (checkRecords.size() == 0)
			return;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isNeedChangeZoom)
					justRightZoomLevel(getDrawData());

				LatLng leftTop = null;
				LatLng leftBottom = null;
				LatLng rightTop = null;
				LatLng rightBottom = null;

				// Corners are read only for a normal redraw. On first load or during a search,
				// null corners go to MakerTypeTask and the zoom fit from justRightZoomLevel is
				// used instead.
				if (!(isFirstLoadMap || !StringUtil.isEmpty(searchStr))) {
					// 屏幕四个角的位置
					leftTop = getSite(POINT_LEFT_TOP);
					leftBottom = getSite(POINT_LEFT_BOTTOM);
					rightTop = getSite(POINT_RIGHT_TOP);
					rightBottom = getSite(POINT_RIGHT_BOTTOM);
				}

				// The task receives the data to draw, the current zoom and the corners, and
				// replies to faceMakerTypeHandler with the single/overlap split.
				MakerTypeTask mTask = new MakerTypeTask(faceMakerTypeHandler,
						getDrawData(), mBaiduMap.getMapStatus().zoom, leftTop,
						leftBottom, rightTop, rightBottom);
				mTask.execute(0);
				waitLay.setVisibility(View.VISIBLE);

				isFirstLoadMap = false;
			}
		}, isFirstLoadMap ? 800 : 10);
	}

	/**
	 * Expects a Bundle in obj holding "extra_maker_single" and "extra_maker_over". A null bundle
	 * skips drawing, but the indexes are still rebuilt.
	 */
	private Handler faceMakerTypeHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			waitLay.setVisibility(View.GONE);

			Bundle bundle = (Bundle) msg.obj;

			if (bundle != null) {
				singleList = new ArrayList<CheckList>();
				overList = new ArrayList<ArrayList<CheckList>>();
				singleList = (ArrayList<CheckList>) bundle
						.getSerializable("extra_maker_single");
				overList = (ArrayList<ArrayList<CheckList>>) bundle
						.getSerializable("extra_maker_over");

				if (singleList == null)
					singleList = new ArrayList<CheckList>();

				if (overList == null)
					overList = new ArrayList<ArrayList<CheckList>>();

				// 人脸
				CheckRecordMapView.this.makerType = MAKER_FACE;
				drawFaceMarker();

				if (FucUtil.isCountyDataPermission()) {
					// 画内蒙古区域
					drawDistrict(COUNTY_NAME);
				}
			}

			// A new thread runs for every marker result and rebuilds both search indexes from
			// checkRecords. The index fields are replaced at the start of each run.
			new Thread(new Runnable() {
				@Override
				public void run() {
					createIndex();
				}
			}).start();
		}
	};

	private int makerType = 0;
	/**
	 * These values are compared with what JudgeSearchType.judgeType returns. TYPE_OTHER has no
	 * case below, so such input leaves searchResult as an empty list.
	 */
	private final int TYPE_CHINESE = 0;

	private final int TYPE_PHONETIC = 1;
	private final int TYPE_MOBILE = 2;
	private final int TYPE_OTHER = 3;

	/**
	 * On Enter: hide the keyboard, read the text into searchStr, run a search by input type, then
	 * recentre or redraw by the number of hits. Other keys are not consumed.
	 */
	View.OnKeyListener onEnterKey = new OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);

				searchStr = searchEdt.getText().toString();
				searchEdt.clearFocus();

				if (searchResult != null)
					searchResult.clear();

				searchResult = null;
				// A fresh list means an unmatched type, or a search yielding nothing, falls into
				// the "no result" branch below.
				searchResult = new ArrayList<CheckList>();

				if (!StringUtil.isEmpty(searchStr)) {
					JudgeSearchType jsType = new JudgeSearchType();
					int type = jsType.judgeType(searchStr);
					SearchByType searchByType = new SearchByType(checkRecords);

					switch (type) {
					// Phonetic input is matched on the split syllables and on the raw text as a
					// name. Name hits are appended and duplicates removed in order. If the
					// phonetic lookup returns null, only the name search is used.
					case TYPE_PHONETIC:

						searchResult = searchByType.getByPhonetic(
								PinYin.splitConsecutiveSpell(searchStr),
								index4phonetic);

						if (searchResult != null) {
							ArrayList<CheckList> byNameResult = searchByType
									.getByName(searchStr, index4name);

							if (null != byNameResult && byNameResult.size() > 0) {
								searchResult.addAll(byNameResult);
								CheckRecordSearchUtil2.removeDuplicateWithOrder(searchResult);
							}
						} else {
							searchResult = searchByType.getByName(searchStr,
									index4name);
						}

						break;
					case TYPE_MOBILE:
						searchResult = searchByType.getByMobile(searchStr);
						break;
					case TYPE_CHINESE:
						searchResult = searchByType
								.getByName(searchStr, index4name);
						break;
					}

					// No hits: clear all overlays and return to the default centre and
					// permission-based zoom. The district outline is redrawn only for county
					// permission, and when no user is loaded the method stops after clearing.
					if (searchResult == null || searchResult.size() == 0) {
						T.showLong(getContext(), "没有搜索到打卡记录");
						
						if (mBaiduMap != null) {
							mBaiduMap.clear();
						}

						if (user == null)
							return true;

						LatLng cenpt = new LatLng(centerLat, centerLng);

						MapStatusUpdate mStatus = null;

						if (FucUtil.isCountyDataPermission()) {
							// 盟市级权限默认定位到内蒙古
							mStatus = MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder()
											.target(cenpt)
											.zoom(ZOOM_COUNTY_DEFAULT).build());

						} else {
							mStatus = MapStatusUpdateFactory.newMapStatus(
									new MapStatus.Builder().target(cenpt)
											.zoom(ZOOM_TOWN_DEFAULT).build());
						}

						mBaiduMap.setMapStatus(mStatus);

						if (FucUtil.isCountyDataPermission()) {
							// 画内蒙古区域
							drawDistrict(COUNTY_NAME);
						}

					} else if (searchResult.size() == 1) {
						CheckList checkList = searchResult.get(0);
						if (checkList != null) {
							LatLng cenpt = new LatLng(checkList.getLat(),
									checkList.getLng());

							MapStatusUpdate mStatus = MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder()
											.target(cenpt).zoom(15).build());

							mBaiduMap.setMapStatus(mStatus);

							if (FucUtil.isCountyDataPermission()) {
								// 画内蒙古区域
								drawDistrict(COUNTY_NAME);
							}
						}
					} else {
						// Several hits: fit the zoom to searchResult and redraw, with corners
						// skipped because searchStr is set.
						disSingleOrOverlap(true);
					}
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Builds new phonetic and name indexes from checkRecords; the CreIndex constructor fills the
	 * two objects passed to it.
	 */
	private void createIndex() {
		try {
			index4phonetic = new Index4phonetic();
			index4name = new Index4Str();
			new CreIndex(checkRecords, index4phonetic, index4name);
		} catch (Exception e) {
		}

	}

	/**
	 * Shared redraw step for zoom buttons and status changes. It hides any popup and stores the
	 * zoom. Above level 2 it redraws markers without refitting; at level 2 or below it clears
	 * every overlay, district outline included.
	 */
	private void whenMapStatusChanged() {

        mBaiduMap.hideInfoWindow();

        lastZoom = mBaiduMap.getMapStatus().zoom;

        if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_FACE_MAKER) {
            disSingleOrOverlap(false);
        } else {
            // zoom过小时清空地图，包括行政区域
            mBaiduMap.clear();
        }
    }

	/**
	 * 绘制人脸marker
	 */
	private void drawFaceMarker() {

		// Rebuilds every marker from singleList and overList. The map is cleared first, so markers
		// from an earlier draw do not remain.
		if (checkRecords == null || checkRecords.size() == 0) {
			return;
		}

		waitLay.setVisibility(View.VISIBLE);

		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}

        // 单条打卡数据
        int singleListSize = singleList != null ? singleList.size() : 0;

        // 重合打卡的人数
        int overListSize = overList != null ? overList.size() : 0;

        int drawSize = singleListSize + overListSize;

        if (mBaiduMap.getMapStatus().zoom > 16) {

        }

        if (singleList != null) {
            ArrayList<OverlayOptions> opList = new ArrayList<OverlayOptions>();
            for (int i = 0; i < singleList.size(); i++) {
                CheckList checkList = singleList.get(i);
                View markerLayout = null;
                Bitmap result = null;
                boolean notPhoto = true;
                // Single markers use the contact's avatar. The marker layout is inflated, sized,
                // handed to the fetcher, then snapshotted to a bitmap; if no fetcher or contact
                // photo exists, the empty one-face marker is used.
                if (conMap != null) {
                    Contact contact = conMap.get(checkList.getCheckPeopleId());

                    if (contact != null && !StringUtil.isEmpty(contact.getFileid())) {
                        FileBean faceBean = new FileBean();
                        faceBean.setType(2);
                        faceBean.setId(contact.getFileid());
                        if (fetcher != null) {
                            if (layoutInflater == null)
                                layoutInflater = LayoutInflater.from(getContext());
                            markerLayout = layoutInflater.inflate(
                                    R.layout.view_single_face_marker, null);

                            View parent = markerLayout
                                    .findViewById(R.id.marker_image_lay);

                            CircleTextImageView marker_image_single = (CircleTextImageView) markerLayout
                                    .findViewById(R.id.marker_image);

                            parent.getLayoutParams().width = faceWidth;
                            parent.getLayoutParams().height = faceHeight;

                            fetcher.loadCircleImage(faceBean,
                                    marker_image_single, 0);

                            result = convertViewToBitmap(markerLayout);
                            notPhoto = false;
                        }
                    }
                }

                if (oneBdMarker == null) {
                    oneBdMarker = initOneEmptyMarker();
                }

                BitmapDescriptor bitmap = null;

                if (!notPhoto) {
                    if (result != null) {
                        bitmap = BitmapDescriptorFactory.fromBitmap(result);
                    } else {
                        bitmap = oneBdMarker;
                    }
                } else {
                    bitmap = oneBdMarker;
                }

                LatLng ll = new LatLng(checkList.getLat(), checkList.getLng());
                OverlayOptions option = new MarkerOptions().position(ll)
                        .icon(bitmap).zIndex(i).draggable(false);
                opList.add(option);
            }
            mBaiduMap.addOverlays(opList);
        }

        if (overList != null) {

            ArrayList<OverlayOptions> opList = new ArrayList<OverlayOptions>();
            for (int i = 0; i < overList.size(); i++) {
                // 把重复打卡记录去重
                ArrayList<CheckList> drawCheckList =
                        CheckUtil.checkRecordDuplicateRemoval2(overList.get(i));

                Bitmap getEmptyBmp = null;

                // 获取第一个点
                CheckList first = overList.get(i).get(0);

                View marker_drawLayout_over = null;

                ArrayList<FileBean> list = new ArrayList<FileBean>();

                boolean notPhoto = true;

                // At most four faces are collected. A record's own icon id takes precedence over
                // its contact's file id. A contact without a file id still adds an entry but does
                // not mark the group as having a photo.
                if (drawCheckList != null) {
                    for (int j = 0; j < drawCheckList.size(); j++) {
                        // 最多显示4个
                        if (list.size() >= 4)
                            break;

                        CheckList checkList = drawCheckList.get(j);

                        // 如果打卡记录有自己的头像id，就优先用打卡记录的头像
                        // 如果为空，就查通讯录
                        if (checkList != null
                                && !TextUtils.isEmpty(checkList.iconid)) {
                            notPhoto = false;
                            FileBean faceBean = new FileBean();
                            faceBean.setType(2);
                            faceBean.setId(checkList.iconid);
                            list.add(faceBean);
                        } else if (checkList != null) {
                            if (conMap != null) {
                                Contact contact = conMap.get(checkList
                                        .getCheckPeopleId());
                                if (contact != null) {
                                    if (!StringUtil.isEmpty(contact
                                            .getFileid())) {
                                        notPhoto = false;
                                    }
                                    FileBean faceBean = new FileBean();
                                    faceBean.setType(2);
                                    faceBean.setId(contact.getFileid());
                                    list.add(faceBean);
                                }
                            }
                        }
                    }
                }

                if (!notPhoto) {
                    // 获取多个头像的bitmap
                    if (layoutInflater == null)
                        layoutInflater = LayoutInflater.from(getContext());
                    marker_drawLayout_over = layoutInflater.inflate(
                            R.layout.view_over_face_marker, null);

                    RelativeLayout imagelay = (RelativeLayout) marker_drawLayout_over
                            .findViewById(R.id.marker_image_over_lay);

                    final NineGridImageView nineGridImageView = (NineGridImageView) marker_drawLayout_over
                            .findViewById(R.id.marker_image_over);

                    imagelay.getLayoutParams().width = multifaceWidth;
                    imagelay.getLayoutParams().height =
                            multifaceHeight;

                    // The face grid shrinks as the distinct count rises: 4 or more use fourWidth
                    // (40 dp), 3 use threeWidth (41 dp), and 1 or 2 use oneOrTwo (43 dp).
                    if (drawCheckList.size() >= 4) {
                        nineGridImageView.getLayoutParams().height = fourWidth;
                        nineGridImageView.getLayoutParams().width = fourWidth;
                    } else if (drawCheckList.size() == 3) {
                        nineGridImageView.getLayoutParams().height = threeWidth;
                        nineGridImageView.getLayoutParams().width = threeWidth;
                    } else if (drawCheckList.size() == 2) {
                        nineGridImageView.getLayoutParams().height = oneOrTwo;
                        nineGridImageView.getLayoutParams().width = oneOrTwo;
                    } else if (drawCheckList.size() == 1) {
                        nineGridImageView.getLayoutParams().height = oneOrTwo;
                        nineGridImageView.getLayoutParams().width = oneOrTwo;
                    }

                    // 有照片去绑定图片
                    nineGridImageView
                            .setAdapter(new NineGridImageViewAdapter<FileBean>() {

                                @Override
                                protected void onDisplayImage(Context context,
                                                              CircleTextImageView imageView, final FileBean t) {
                                    if (fetcher != null) {
                                        fetcher.loadCircleImage(t, imageView, 0);
                                    }
                                }

                                @Override
                                protected CircleTextImageView generateImageView(
                                        Context context) {
                                    return super.generateImageView(context);
                                }
                            });

                    nineGridImageView.setImagesData(list);

                    getEmptyBmp = convertViewToBitmap(marker_drawLayout_over);

                }

                BitmapDescriptor bitmap = null;

                if (!notPhoto) {
                    if (getEmptyBmp != null) {
                        bitmap = BitmapDescriptorFactory.fromBitmap(getEmptyBmp);
                    } else {
                        // No usable snapshot: use the placeholder matching the distinct record
                        // count, capped at four faces.
                        bitmap = switchNEmptyBd(drawCheckList.size());
                    }
                } else {
                    bitmap = switchNEmptyBd(drawCheckList.size());
                }

                LatLng ll = new LatLng(first.getLat(), first.getLng());
                OverlayOptions option = new MarkerOptions().position(ll)
                        .icon(bitmap).zIndex(i + singleListSize).draggable(false);
                opList.add(option);
            }
            mBaiduMap.addOverlays(opList);
        }

		waitLay.setVisibility(View.GONE);
	}

	/**
	 * Measures the detached view with unspecified size, lays it out at its measured size and
	 * returns its drawing cache. This works for views that are never attached to a window.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * @param bitmap 需要缩小的图片
	 * @param scale  缩小的比例
	 * @return 缩小后的图片
	 * @des 图片缩小
	 */
	public static Bitmap smaller(Bitmap bitmap, double scale) {
		// Scales both axes by the same factor with filtering, so 0.5 turns a 100×80 bitmap into
		// 50×40.
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Builds a popup showing a CheckSum's date, division name, check-in count and leave count. The
	 * date string is parsed with Long.valueOf, so non-numeric text throws NumberFormatException.
	 */
	@SuppressLint("InflateParams")
	private View drawPopOfDivision(final CheckSum s) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.popview_town, null);
		LinearLayout layPopAll = (LinearLayout) view
				.findViewById(R.id.popview_town);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_popview_single_date);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_popview_single_addr);
		TextView tv_addr = (TextView) view.findViewById(R.id.tv_popview_single_check_people);
		TextView tv_check = (TextView) view.findViewById(R.id.tv_popview_single_leave_people);

		if (s != null) {
			String checkTime = CheckUtil
					.transferLongToDate(Long.valueOf(s.getDate()));

			tv_name.setText(checkTime);
			tv_time.setText(s.getDivisionName());
			tv_addr.setText("打卡人数："+s.getCheckPeople());
			tv_check.setText("请假人数："+s.getLeavePeople());
		}

		// popview点击监听
		layPopAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		return view;
	}

	/**
	 * Centres on the point, then shows the popup 200 ms later. The popup is shifted up by yOffset,
	 * the one-face marker height, so it sits above the marker.
	 */
	private void showDivisionPopWindow(View view, LatLng ll) {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

		final InfoWindow sInfoWindow = new InfoWindow(view, ll, -yOffset);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBaiduMap.showInfoWindow(sInfoWindow);

			}
		}, 200);
	}

	/**
	 * Face marker clicks open a popup for a single record or for a group of overlapping records.
	 */
	private class MyOnMarkerClickListener implements
            BaiduMap.OnMarkerClickListener {

        /**
         * Always returns false, so the map's own marker-click behaviour also runs.
         */
        @Override
        public boolean onMarkerClick(Marker arg0) {
            if (makerType == MAKER_FACE) {
                isShowPop = true;
                faceType(arg0);
            } else {
                return false;
            }

            return false;
        }

		/**
		 * Decodes the z-index. With 5 singles and 3 groups, z 0–4 select singleList entries and z
		 * 5–7 select overList entries 0–2 (z − 5).
		 */
		private void faceType(Marker arg0) {
			// 获取显示pop的View
			View popView = null;
			LatLng ll = null;

			int index = arg0.getZIndex();

			if (index < singleList.size()) {
				// 获取打卡记录
				CheckList checkList = singleList.get(index);

				popView = drawPopOfSingle(checkList);
				ll = new LatLng(checkList.getLat(), checkList.getLng());

				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

				final InfoWindow sInfoWindow = new InfoWindow(popView, ll,
						-yOffset);
				// The 500 ms delay lets the centring animation finish its status-change event
				// while isShowPop still blocks redraws. The flag is cleared once the popup is
				// shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBaiduMap.showInfoWindow(sInfoWindow);
						isShowPop = false;
					}
				}, 500);

			} else if (index < singleList.size() + overList.size()) {
				int overIndex;
				overIndex = index - singleList.size();

				final ArrayList<CheckList> similar = overList.get(overIndex);

				// 获取popview
				popView = drawPopViewOfPeople(similar);

				// 获取popview的点
				ll = new LatLng(similar.get(0).getLat(), similar.get(0)
						.getLng());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

				// 创建infowindow监听，使点击也会弹出详情
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {

						Intent intent = new Intent(getContext(),
								CheckRecordMapDetailActivity.class);

						ArrayList<CheckList> list = new ArrayList<CheckList>();

						for (int i = 0; i < similar.size(); i++) {
							list.add(similar.get(i));
						}

						intent.putExtra("extra_detail_list", list);

						getContext().startActivity(intent);

						mBaiduMap.hideInfoWindow();
					}
				};

				// The group popup is turned into a bitmap descriptor because that InfoWindow
				// constructor takes a click listener; the single popup uses the plain view
				// constructor.
				BitmapDescriptor sBitmap = BitmapDescriptorFactory
						.fromView(popView);

				final InfoWindow sInfoWindow = new InfoWindow(sBitmap, ll,
						-yOffset, listener);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBaiduMap.showInfoWindow(sInfoWindow);
						isShowPop = false;
					}
				}, 500);

			}
		}

		/**
		 * Check type 0 is labelled as sign-in and any other value as sign-out. The
		 * supported-person row is hidden when empty, and the address is limited to 60% of the
		 * screen width.
		 */
		private View drawPopOfSingle(final CheckList checkList) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.popview_single, null);
			LinearLayout layPopAll = (LinearLayout) view
					.findViewById(R.id.rela_popview_single);
			TextView tv_name = (TextView) view
					.findViewById(R.id.tv_popview_single_name);
			TextView tv_time = (TextView) view
					.findViewById(R.id.tv_popview_single_date);
			TextView tv_addr = (TextView) view
					.findViewById(R.id.tv_popview_single_addr);
			TextView tv_check_people = (TextView) view
					.findViewById(R.id.tv_popview_single_poor);
			TextView tv_check_sum = (TextView) view
					.findViewById(R.id.tv_popview_single_check_day);

			ViewGroup.LayoutParams layoutParams = tv_addr.getLayoutParams();
			layoutParams.width = (int) (lp.screenW * 0.60);

			if (checkList != null) {

				String checkTime = CheckUtil.transferLongToTime(Long
						.valueOf(checkList.getCheckTime()));

				tv_time.setText(checkTime);

				String poor = checkList.getPoor();

				tv_name.setText((checkList.getCheckType() == 0 ? "签到" : "签退")
						+ "人：" + checkList.getCheckName().toString());
				tv_addr.setText(checkList.getAddress());

				if (StringUtil.isEmpty(poor)) {
					tv_check_people.setVisibility(View.GONE);
				} else {
					tv_check_people.setVisibility(View.VISIBLE);
					tv_check_people.setText("帮扶对象：" + poor);
				}
				tv_check_sum.setText("本年累计有效考勤天数：" + checkList.getCheckSum() + "天");
			}

			// popview点击监听
			layPopAll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});

			return view;
		}

		/**
		 * Shows the group's record count from similar.size() and the first non-empty address among
		 * them. The face grid is hidden in this popup.
		 */
		private View drawPopViewOfPeople(ArrayList<CheckList> similar) {
			TextView tv_people_addr;
			TextView tv_people_details;

			CheckUtil.checkRecordDuplicateRemoval2(similar);

			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.popview_com, null);
			NineGridImageView nineGridImageView = (NineGridImageView) view
					.findViewById(R.id.iv_popView_people_face);

			nineGridImageView.setVisibility(View.GONE);

			tv_people_addr = (TextView) view
					.findViewById(R.id.tv_popView_people_addr);
			tv_people_details = (TextView) view
					.findViewById(R.id.tv_popView_people_details);

			ViewGroup.LayoutParams layoutParams = tv_people_addr
					.getLayoutParams();
			layoutParams.width = (int) (lp.screenW * 0.65);

			tv_people_details.setText("点击查看多条详情(" + similar.size() + "条)");

			for (int i = 0; i < similar.size(); i++) {
				if (!StringUtil.isEmpty(similar.get(i).getAddress())) {
					tv_people_addr.setText(similar.get(i).getAddress());
					break;
				}
			}

			return view;
		}
	}

	/**
	 * The high byte of each colour is alpha, so the district fill is mostly transparent and the
	 * outline partly opaque.
	 */
	private final int DISTRICT_FILL_COLOR = 0x44FFFFFF;

	private final int DISTRICT_STROKE_COLOR = 0xAAE82121;

	/**
	 * Draws the named region's outline only at zoom 10 or lower. The search is asynchronous, and
	 * each boundary ring in a successful result becomes a polygon with a 2-pixel stroke.
	 */
	private void drawDistrict(String cityname) {

        if (mBaiduMap.getMapStatus().zoom > ZOOM_DRAW_DISTRICT)
            return;

        waitLay.setVisibility(View.VISIBLE);

        DistrictSearch mDistrictSearch = DistrictSearch.newInstance();
        DistrictSearchOption searchOption = new DistrictSearchOption()
                .cityName(cityname).districtName(cityname);
        mDistrictSearch
                .setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
                    @Override
                    public void onGetDistrictResult(DistrictResult result) {
                        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                            List<List<LatLng>> polyLines = result.getPolylines();
                            if (polyLines == null) {
                                return;
                            }

                            LatLngBounds.Builder builder = new LatLngBounds.Builder();

                            for (List<LatLng> polyline : polyLines) {
                                PolygonOptions mPolygonOptions = new PolygonOptions()
                                        .points(polyline)
                                        .stroke(
                                                new Stroke(2,
                                                        DISTRICT_STROKE_COLOR))
                                        .fillColor(DISTRICT_FILL_COLOR);
                                mBaiduMap.addOverlay(mPolygonOptions);

                                for (LatLng latLng : polyline) {
                                    builder.include(latLng);
                                }
                            }
                        }
                    }
                });
        mDistrictSearch.searchDistrict(searchOption);

        waitLay.setVisibility(View.GONE);
    }

	/**
	 * @param window
	 * @return
	 * @des 获取屏幕四个角经纬度
	 */
	private LatLng getSite(int window) {
		// 四个点
        Point point = new Point();

        // Turns a screen corner, taken from the app's screen size, into map coordinates. It
        // returns null when the map has no projection yet, and an unknown selector maps the point
        // (0,0).
        if (window == POINT_LEFT_TOP) {
            point.x = 0;
            point.y = 0;
        }

		if (window == POINT_LEFT_BOTTOM) {
			point.x = 0;
			point.y = lp.screenH;
		}

		if (window == POINT_RIGHT_TOP) {
			point.x = lp.screenW;
			point.y = 0;
		}

		if (window == POINT_RIGHT_BOTTOM) {
			point.x = lp.screenW;
			point.y = lp.screenH;
		}

		if(mBaiduMap!=null && mBaiduMap.getProjection() != null)
		return mBaiduMap.getProjection().fromScreenLocation(point);
		
		return null;
	}

	/**
	 * The map is created in code, with compass, tilt, rotation, scale bar and built-in zoom
	 * controls off, and added into map_layout. The custom zoom buttons are sized to lp.zoom and
	 * the waiting spinner is placed in waitLay.
	 */
	private void initView() {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_check_record_map, null);
        addView(layout);

        lp = FPApp.getInstance().getProportion();

        searchlay = (RelativeLayout) layout.findViewById(R.id.search_lay);

		searchUnderline = (TextView) layout.findViewById(R.id.search_underline);

		searchImg = (ImageView) layout.findViewById(R.id.search_icon);

        searchEdt = (EditText) layout.findViewById(R.id.search);
        searchEdt.setHint(getContext().getResources().getString(
                R.string.check_record_search));

        searchClear = (ImageView) layout.findViewById(R.id.search_clear);

        searchlay.setVisibility(View.VISIBLE);
        searchUnderline.setVisibility(View.VISIBLE);

        RelativeLayout map_layout = (RelativeLayout) layout
                .findViewById(R.id.map_layout);

        BaiduMapOptions options = new BaiduMapOptions();

        options.compassEnabled(false);
        options.overlookingGesturesEnabled(false);
        options.rotateGesturesEnabled(false);
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);

        mMapView = new MapView(getContext(), options);

        mBaiduMap = mMapView.getMap();

        map_layout.addView(mMapView);

        zoomIn = (TextView) layout.findViewById(R.id.zoom_in);
        zoomOut = (TextView) layout.findViewById(R.id.zoom_out);
        waitLay = (RelativeLayout) layout.findViewById(R.id.wait_layout);

        WaitingForView wait = new WaitingForView(getContext(), null);

        waitLay.addView(wait);

        zoomIn.getLayoutParams().width = lp.zoom;
        zoomIn.getLayoutParams().height = lp.zoom;

        zoomOut.getLayoutParams().width = lp.zoom;
        zoomOut.getLayoutParams().height = lp.zoom;


        layoutInflater = LayoutInflater.from(getContext());

    }

	/**
	 * Builds the placeholder one-face marker with an empty file id. It also sets yOffset to the
	 * snapshot height, which every popup uses as its upward offset.
	 */
	private BitmapDescriptor initOneEmptyMarker() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View marker_drawLayout = mInflater.inflate(
				R.layout.view_single_face_marker, null);

		RelativeLayout imagelay = (RelativeLayout) marker_drawLayout
				.findViewById(R.id.marker_image_lay);

		CircleTextImageView marker_image_single = (CircleTextImageView) marker_drawLayout
				.findViewById(R.id.marker_image);

		imagelay.getLayoutParams().width = faceWidth;
		imagelay.getLayoutParams().height = faceHeight;

		FileBean faceBean = new FileBean();
		faceBean.setType(2);
		faceBean.setId("");

		if (fetcher != null) {
			fetcher.loadCircleImage(faceBean, marker_image_single, 0);
		}

		Bitmap result = convertViewToBitmap(marker_drawLayout);
		yOffset = result.getHeight();

		return BitmapDescriptorFactory.fromBitmap(result);

	}

	/**
	 * Builds an n-face placeholder with the same sizing rules as group markers. At most four empty
	 * entries are added whatever n is.
	 */
	private BitmapDescriptor initNEmptyMarker(int n) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View marker_drawLayout_over = inflater.inflate(
				R.layout.view_over_face_marker, null);

		RelativeLayout imagelay = (RelativeLayout) marker_drawLayout_over
				.findViewById(R.id.marker_image_over_lay);

		final NineGridImageView nineGridImageView = (NineGridImageView) marker_drawLayout_over
				.findViewById(R.id.marker_image_over);

		imagelay.getLayoutParams().width = multifaceWidth;
		imagelay.getLayoutParams().height = multifaceHeight;

		if (n >= 4) {
			nineGridImageView.getLayoutParams().height = fourWidth;
			nineGridImageView.getLayoutParams().width = fourWidth;
		} else if (n == 3) {
			nineGridImageView.getLayoutParams().height = threeWidth;
			nineGridImageView.getLayoutParams().width = threeWidth;
		} else if (n == 2) {
			nineGridImageView.getLayoutParams().height = oneOrTwo;
			nineGridImageView.getLayoutParams().width = oneOrTwo;
		} else if (n == 1) {
			nineGridImageView.getLayoutParams().height = oneOrTwo;
			nineGridImageView.getLayoutParams().width = oneOrTwo;
		}

		ArrayList<FileBean> list = new ArrayList<FileBean>();
		for (int i = 0; i < n; i++) {
			if (list.size() >= 4)
				break;

			FileBean faceBean = new FileBean();
			faceBean.setType(2);
			faceBean.setId("");
			list.add(faceBean);
		}
		nineGridImageView
				.setAdapter(new NineGridImageViewAdapter<FileBean>() {

					@Override
					protected void onDisplayImage(Context context,
												  CircleTextImageView imageView, final FileBean t) {
						if (fetcher != null) {
							fetcher.loadCircleImage(t, imageView, 0);
						}

					}

					@Override
					protected CircleTextImageView generateImageView(
							Context context) {
						return super.generateImageView(context);
					}
				});

		nineGridImageView.setImagesData(list);
		Bitmap result = convertViewToBitmap(marker_drawLayout_over);

		return BitmapDescriptorFactory.fromBitmap(result);
	}

	/**
	 * Chooses a placeholder by count: 4 or more → four faces, 3 → three, 2 → two, anything else,
	 * including 0, → the single-face marker.
	 */
	private BitmapDescriptor switchNEmptyBd(int n) {

		if (n >= 4) {
			return fourBdMarker;
		} else if (n == 3) {

			return threeBdMarker;
		} else if (n == 2) {

			return twoBdMarker;
		} else {

			return oneBdMarker;
		}
	}

}
