/*
 * Shows sign-in and sign-out records on a Baidu map, either as division summary markers or as
 * per-person face markers, chosen by zoom level. onCreate builds the map, works out whether the
 * user is county-rank or town-rank from the first division code, centres the camera, draws the
 * region outline and starts CheckRecordMapTask. CheckRecordHandler receives that result, fills the
 * county, town, village and person lists, and draws the first layer. Each zoom change of at least
 * 0.5 goes through whenMapStatusChanged, which redraws division markers or starts
 * DisplayTypeAsyncTask, whose result feeds drawFaceMarker. makerType and each marker's z-index
 * together tell the click listener which list entry a tapped marker stands for.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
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
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckMapBean;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckSum;
import com.cyvonia.nmgfp.android.phone.check.bean.PopType;
import com.cyvonia.nmgfp.android.phone.check.groupimageview.NineGridImageView;
import com.cyvonia.nmgfp.android.phone.check.groupimageview.NineGridImageViewAdapter;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordMapTask;
import com.cyvonia.nmgfp.android.phone.check.task.DisplayTypeAsyncTask;
import com.cyvonia.nmgfp.android.phone.check.util.CheckUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list fields are state shared by the two result handlers, the zoom logic and the marker click
 * listener. The Handlers are created on the main thread, so their messages are handled there.
 */
public class CheckRecordMapActivity extends Activity {
	public static final String TAG = "CheckRecordMapActivity";
	private final String TITLE = "签到签退记录";
	private final String TITLE_RIGHT = "我的";
	/**
	 * ARGB colours: the fill is white with a low alpha, and the dashed outline is red with a
	 * higher alpha.
	 */
	private final int DISTRICT_FILL_COLOR = 0x44FFFFFF;
	private final int DISTRICT_STROKE_COLOR = 0xAAE82121;
	/**
	 * Passed to the district search as both city name and district name. Its outline is drawn at
	 * start and again for county-rank users below zoom 11.
	 */
	private final String COUNTY_NAME = "内蒙古自治区";
	/**
	 * Default camera centre, kept for county-rank users and whenever the user's first division has
	 * no entry in the division map.
	 */
	private final double COUNTY_CENTER_LAT = 40.8283188731;
	private final double COUNTY_CENTER_LNG = 111.66035052;

	/**
	 * Distinct tags naming the list the current markers were drawn from. makerType holds one of
	 * them, and the marker click listener switches on it.
	 */
	private final int MAKER_COUNTY = 0x7E1;// 县级
	private final int MAKER_TOWN = 0x7E2;// 乡镇
	private final int MAKER_VILLAGE = 0x7E3;// 村
	private final int MAKER_FACE = 0x7E4;// 人脸打卡点

	/**
	 * whenMapStatusChanged compares these with a strict greater-than. For a county-rank user, zoom
	 * 14.0 shows villages, not faces, because 14 is not greater than 14.
	 */
	private final int ZOOM_SHOW_VILLAGE_MAKER_TOWNRANK = 12; // 乡镇级用户zoom超过12可见到村
	private final int ZOOM_SHOW_FACE_MAKER = 14; // 放大超过14可见到人脸
	private final int ZOOM_SHOW_VILLAGE_MAKER = 13; // 放大超过13可见到村
	private final int ZOOM_SHOW_TOWM_MAKER = 10; // 放大超过10可见到乡镇
	private final int ZOOM_SHOW_COUNTY_MAKER = 6; // 超过6可见到县
	/**
	 * Starting zoom chosen in initData by the user's rank.
	 */
	private final float ZOOM_COUNTY_DEFAULT = 9;
	private final float ZOOM_TOWN_DEFAULT = 10;
	public static final String EXTRA_TOWN_DIVISION_CODE = "extra_town_division_code";

	/**
	 * Height in pixels of the marker bitmap drawn last, since every marker loop overwrites it.
	 * Info windows are offset by its negative so the bubble clears the marker icon.
	 */
	private int yOffset = 0;

	/**
	 * Divisors that turn zoom into a bitmap scale. Face markers at zoom 15 are drawn at 15/25 =
	 * 0.6, and division markers at zoom 9 are drawn at 9/18 = 0.5.
	 */
	private final int MAKER_SCALE_LEVEL = 25;
	private final int MAKER_SCALE_LEVEL_DIVISION = 18;

	private ImageFetcher fetcher;
	private FPApp app;
	private HashMap<String, Contact> conMap;
	private HashMap<String, AdmDivision> divMap;
	private LayoutProportion lp;
	private UserBean user;
	private NavigationViewCommon navView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RelativeLayout waitLay;
	/**
	 * Zoom at the last redraw. A status change smaller than 0.5 away from it is ignored, so
	 * panning does not rebuild the markers.
	 */
	private float lastZoom = 0;

	/**
	 * Filled by CheckRecordHandler, which replaces any null list with an empty one.
	 */
	private ArrayList<CheckRecord> checkList;
	private ArrayList<CheckSum> villList;
	private ArrayList<CheckSum> townList;
	private ArrayList<CheckSum> countyList;

	// 特殊情况不同人在同一点签到签退处理
	private ArrayList<CheckRecord> singleList;
	/**
	 * Groups of records sharing one point. A group's marker z-index is its position here plus
	 * singleList.size().
	 */
	private ArrayList<ArrayList<CheckRecord>> overList;

	private TextView zoomIn;
	private TextView zoomOut;

	/**
	 * Stays 0 when the user is neither county-rank nor town-rank, so no case of the click switch
	 * matches.
	 */
	private int makerType = 0; // default

	/**
	 * Receives the PopType built by DisplayTypeAsyncTask. Null single or overlap lists are turned
	 * into empty ones, because faceType and drawFaceMarker call size() on both. When msg.obj is
	 * null, only the waiting view is hidden and the current markers stay.
	 */
	private Handler faceMakerTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			waitLay.setVisibility(View.GONE);
			PopType popType = (PopType) msg.obj;
			if (popType != null) {
				singleList = new ArrayList<CheckRecord>();
				overList = new ArrayList<ArrayList<CheckRecord>>();
				singleList = popType.getSingle();
				overList = popType.getOverlap();
				if (singleList == null) {
					singleList = new ArrayList<CheckRecord>();
				}
				if (overList == null) {
					overList = new ArrayList<ArrayList<CheckRecord>>();
				}
				FPLog.e(TAG, "faceMakerTypeHandler overList=" + overList.size() + "singleList =" + singleList.size()
						+ "  checkList=" + checkList.size());
				// Set before drawing so that taps on the new markers are resolved against
				// singleList and overList.
				makerType = MAKER_FACE;
				drawFaceMarker();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record_map);
		// Order matters here. initView creates mMapView and waitLay, which initData uses. initData
		// obtains mBaiduMap, which setListener and drawDistrict use.
		initView();
		initData();
		setListener();
		drawDistrict(COUNTY_NAME);
	}

	@Override
	protected void onDestroy() {
		// MapView is given the activity's lifecycle calls, as the Baidu map SDK expects.
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void setListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open bubble.
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Skips the redraw unless the zoom moved at least 0.5 since the last redraw. Going
				// from 12 to 12.4, or a pure pan, keeps the current markers.
				if (Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5) {
					return;
				}
				FPLog.i(TAG, "-----onMapStatusChangeFinish----");
				whenMapStatusChanged();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		zoomIn.setOnClickListener(new MapZoomOnClickListener());
		zoomOut.setOnClickListener(new MapZoomOnClickListener());
	}

	/**
	 * Each button steps the zoom by one level. At zoom 19 the zoom-in button and at zoom 3 the
	 * zoom-out button switch to their _d drawables; otherwise both use the normal drawables.
	 */
	private class MapZoomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == zoomIn.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			} else if (v.getId() == zoomOut.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
			// The zoom is read right after setMapStatus. If it equals lastZoom, the step changed
			// nothing and both the background update and the redraw are skipped.
			if (lastZoom == mBaiduMap.getMapStatus().zoom) {
				return;
			} else if (mBaiduMap.getMapStatus().zoom == 19) {
				zoomIn.setBackgroundResource(R.drawable.mapcheck_zoom_in_d);
			} else if (mBaiduMap.getMapStatus().zoom == 3) {
				zoomOut.setBackgroundResource(R.drawable.mapcheck_zoom_out_d);
			} else {
				zoomIn.setBackgroundResource(R.drawable.mapcheck_zoomin_x);
				zoomOut.setBackgroundResource(R.drawable.mapcheck_zoomout_x);
			}
			// Same 0.5 rule as the status-change listener.
			if (Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5) {
				return;
			}
			whenMapStatusChanged();
		}
	}

	/**
	 * Shows the waiting view, reads the shared app objects, sets the user's rank, centres the
	 * camera and starts the record query.
	 */
	private void initData() {
		if (waitLay != null) {
			waitLay.setVisibility(View.VISIBLE);
		}
		mBaiduMap = mMapView.getMap();
		app = FPApp.getInstance();
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null) {
				fetcher.restore();
			}
			conMap = app.getContactMap();
			user = app.getUser_2();
			divMap = app.getDivisionMap();
		}
		// Rank comes only from the first division code. LEVEL_FLAG marks a county-rank user and
		// LEVEL_TOWN a town-rank user. A code missing from the map sets both flags to false.
		if (user != null && divMap != null && user.getDivisionCode() != null && user.getDivisionCode().size() > 0) {
			// 县级（旗）、乡镇级区划用户
			AdmDivision rootDiv = divMap.get(user.getDivisionCode().get(0));
			user.setCountyRank(rootDiv != null && rootDiv.getLevel() == AdmDivision.LEVEL_FLAG);
			user.setTownRank(rootDiv != null && rootDiv.getLevel() == AdmDivision.LEVEL_TOWN);
		}
		if (user != null) {
			// The right-hand navigation button appears only for team members, team leaders or
			// secretaries. naviHandler's message 2 then opens the user's own record list.
			if (user.isTeamMember() || user.isTeamLeader() || user.isSecretary()) {
				navView.showRightTv(TITLE_RIGHT);
			}
		}
		MapStatus.Builder builder = new MapStatus.Builder();
		double centerLat = COUNTY_CENTER_LAT;
		double centerLng = COUNTY_CENTER_LNG;
		if (app != null && divMap != null) {
			// Any user who is not county-rank is centred on the coordinates of their first
			// division, when that division is found.
			if (user != null && !user.isCountyRank()) {// 乡镇级区划
				ArrayList<String> divisionCode = FPApp.getInstance().getUser_2().getDivisionCode();
				if (divisionCode != null && divisionCode.size() > 0) {
					String code = divisionCode.get(0);
					if (!StringUtil.isEmpty(code)) {
						AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(code);
						if (admDivision != null) {
							centerLat = admDivision.getLat();
							centerLng = admDivision.getLng();
							FPLog.i(TAG, "首次进入界面默认中心位置=" + centerLat + "," + centerLng);
						}
					}
				}
			}
		}
		LatLng cenpt = new LatLng(centerLat, centerLng);
		// When neither rank flag is set, the builder has no target or zoom, so the camera does not
		// move and makerType stays 0.
		if (FPApp.getInstance().getUser_2().isCountyRank()) {
			makerType = MAKER_COUNTY;
			builder.target(cenpt).zoom(ZOOM_COUNTY_DEFAULT);
		} else if (FPApp.getInstance().getUser_2().isTownRank()) {
			makerType = MAKER_TOWN;
			builder.target(cenpt).zoom(ZOOM_TOWN_DEFAULT);
		}
		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		mBaiduMap.setIndoorEnable(true);
		queryCheckRecord();
	}

	private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Only the listener's own helper methods are called here, and the click is always
			// reported as not handled.
			switch (makerType) {
			case MAKER_COUNTY:
				divisionType(marker, MAKER_COUNTY);
				break;
			case MAKER_TOWN:
				divisionType(marker, MAKER_TOWN);
				break;
			case MAKER_VILLAGE:
				divisionType(marker, MAKER_VILLAGE);
				break;
			case MAKER_FACE:
				faceType(marker);
				break;
			}

			return false;
		}

		/**
		 * Copies the list that matches the marker type and uses the marker's z-index as an index
		 * into it. drawDivisionMarker gives marker i the z-index i, so a town marker with z-index
		 * 2 shows townList entry 2. An index past the end shows nothing.
		 */
		private void divisionType(Marker marker, int type) {
			ArrayList<CheckSum> checkSumList = new ArrayList<CheckSum>();
			switch (type) {
			case MAKER_COUNTY:
				for (int i = 0; i < countyList.size(); i++) {
					checkSumList.add(countyList.get(i));
				}
				break;
			case MAKER_TOWN:
				for (int i = 0; i < townList.size(); i++) {
					checkSumList.add(townList.get(i));
				}
				break;
			case MAKER_VILLAGE:
				for (int i = 0; i < villList.size(); i++) {
					checkSumList.add(villList.get(i));
				}
				break;
			default:
				break;
			}
			if (mBaiduMap == null) {
				return;
			}
			int index = marker.getZIndex();
			if (index < checkSumList.size()) {
				CheckSum checkSum = checkSumList.get(index);
				View view = drawPopOfDivision(checkSum);
				LatLng latLng = new LatLng(checkSum.getLat(), checkSum.getLng());
				showDivisionPopWindow(view, latLng);
			}
		}

		/**
		 * Z-indexes below singleList.size() address single records, and those above it address
		 * overlap groups. With 5 singles and 3 groups, z-index 6 opens overList entry 1, and
		 * z-index 8 or more opens nothing.
		 */
		private void faceType(final Marker marker) {
			int index = marker.getZIndex();
			FPLog.e(TAG, "faceType index=" + index);
			if (index < singleList.size()) {
				final CheckRecord single = singleList.get(index);
				View view = drawPopOfSingle(single);
				Log.e(TAG, "泡泡显示的位置 " + "index=" + index + "name=" + single.getCheckPeople() + single.getLat() + ","
						+ single.getLng());
				LatLng latLng = new LatLng(single.getLat(), single.getLng());
				// The camera is moved to the point first, and the bubble is shown 200 ms later
				// through a posted Runnable.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				final InfoWindow sInfoWindow = new InfoWindow(view, latLng, -yOffset);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBaiduMap.showInfoWindow(sInfoWindow);
					}
				}, 200);

			} else if (index < overList.size() + singleList.size()) {
				FPLog.e(TAG, "画多人泡泡 overList=" + overList.size() + "singleList =" + singleList.size());
				// Converts the marker's z-index back to a position in overList, undoing the offset
				// added in drawFaceMarker.
				int overtemp = index - singleList.size();
				final ArrayList<CheckRecord> similar = overList.get(overtemp);
				View view = drawPopViewOfPeople(similar);
				LatLng latLng = new LatLng(similar.get(0).getLat(), similar.get(0).getLng());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						Intent intent = new Intent(CheckRecordMapActivity.this, CheckRecordMapDetailActivity.class);
						// A separate copy of the group is put in the intent, not the list held by
						// the marker, as the CheckList entries the detail screen reads.
						ArrayList<CheckList> list = new ArrayList<CheckList>();
						for (int i = 0; i < similar.size(); i++) {
							CheckRecord r = similar.get(i);
							// Each record is copied field by field into a CheckList, keeping check
							// day, check type and icon id.
							CheckList c = new CheckList(r.getCheckPeoPleId(), r.getCheckPeople(), r.getPoor(), r.getTime(), r.getCheckAddr(), r.getLng(), r.getLat(), null);
							c.setCheckSum(r.getCheckDay());
							c.setCheckType(r.getCheckType());
							c.iconid = r.iconid;
							list.add(c);
						}
						intent.putExtra("extra_detail_list", list);
						startActivity(intent);
						mBaiduMap.hideInfoWindow();
					}
				};
				// Uses the bitmap-and-listener form of InfoWindow, so tapping the group bubble
				// opens the detail screen. The single-record bubble is built from a plain View and
				// has no listener.
				final InfoWindow pInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, -yOffset,
						listener);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBaiduMap.showInfoWindow(pInfoWindow);
					}
				}, 200);

			}

		}

		// 单个人签到签退事件泡泡
		private View drawPopOfSingle(final CheckRecord checkRecord) {
			View view = LayoutInflater.from(CheckRecordMapActivity.this).inflate(R.layout.popview_single, null);
			LinearLayout rela = (LinearLayout) view.findViewById(R.id.rela_popview_single);
			TextView tvname = (TextView) view.findViewById(R.id.tv_popview_single_name);
			TextView tvdate = (TextView) view.findViewById(R.id.tv_popview_single_date);
			TextView tvaddr = (TextView) view.findViewById(R.id.tv_popview_single_addr);
			TextView tvpoor = (TextView) view.findViewById(R.id.tv_popview_single_poor);
			TextView tvday = (TextView) view.findViewById(R.id.tv_popview_single_check_day);
			if (checkRecord != null) {
				tvdate.setText(CheckUtil.transferLongToTime(checkRecord.getTime()));
				// Check type 0 is labelled as sign-in and any other value as sign-out.
				String checkinType = checkRecord.getCheckType() == 0 ? "签到" : "签退";
				tvname.setText(checkinType + "人：" + checkRecord.getCheckPeople().toString());
				tvaddr.setText(checkRecord.getCheckAddr());
				// The help-target line is hidden when the record has no poor value.
				if (StringUtil.isEmpty(checkRecord.getPoor())) {
					tvpoor.setVisibility(View.GONE);
				} else {
					tvpoor.setVisibility(View.VISIBLE);
					tvpoor.setText("帮扶对象：" + checkRecord.getPoor());
				}
				tvday.setText("本年累计有效考勤天数：" + checkRecord.getCheckDay() + "天");
			}
			rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}

		/**
		 * Shows avatars for at most the first four deduplicated records, while the count text uses
		 * every record. Six records from three people give three avatars and the text "(6条)". The
		 * address is the first non-empty one among the records; if none is found, the layout's
		 * default text stays.
		 */
		private View drawPopViewOfPeople(final ArrayList<CheckRecord> records) {
			ArrayList<CheckRecord> items = CheckUtil.checkRecordDuplicateRemoval(records);
			View view = LayoutInflater.from(CheckRecordMapActivity.this).inflate(R.layout.popview_com, null);
			NineGridImageView iv = (NineGridImageView) view.findViewById(R.id.iv_popView_people_face);

			List<FileBean> imageBeans = new ArrayList<>();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// The cap counts positions rather than added beans, so a null among the first
					// four leaves fewer than four avatars.
					if (i < 4) {
						CheckRecord info = items.get(i);
						if (info != null) {
							FileBean bean = new FileBean();
							bean.setType(2);
							bean.setId(info.iconid);
							imageBeans.add(bean);
						}
					}

				}
			}
			iv.setAdapter(new NineGridImageViewAdapter<FileBean>() {

				@Override
				protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean fileBean) {
					if (fetcher != null) {
						fetcher.loadCircleImage(fileBean, imageView, 0);
					}
				}

				@Override
				protected CircleTextImageView generateImageView(Context context) {
					return super.generateImageView(context);
				}
			});
			iv.setImagesData(imageBeans);

			TextView tvsize = (TextView) view.findViewById(R.id.tv_popView_people_details);
			TextView tvaddr = (TextView) view.findViewById(R.id.tv_popView_people_addr);
			String detailCount = "点击查看多条详情(" + records.size() + "条)";
			tvsize.setText(detailCount);

			for (int i = 0; i < records.size(); i++) {
				if (!StringUtil.isEmpty(records.get(i).getCheckAddr())) {
					tvaddr.setText(records.get(i).getCheckAddr());
					break;
				}
			}

			return view;
		}

	}

	private void queryCheckRecord() {
		// The task reports back through CheckRecordHandler, which hides the waiting view shown
		// here.
		new CheckRecordMapTask(this, new CheckRecordHandler(), null).exe();
		waitLay.setVisibility(View.VISIBLE);
	}

	private class CheckRecordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// msg.what 0 carries a CheckMapBean and 2 carries an error text shown as a toast. Any
			// other value only hides the waiting view.
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				CheckMapBean checkMapBean = (CheckMapBean) msg.obj;
				if (checkMapBean != null) {
					townList = checkMapBean.getTownList();
					checkList = checkMapBean.getPeoList();
					villList = checkMapBean.getVillList();
					countyList = checkMapBean.getCountyList();
					// Null lists become empty lists, so later size() calls and z-index lookups do
					// not have to check for null.
					if (townList == null) {
						townList = new ArrayList<CheckSum>();
					}
					if (checkList == null) {
						checkList = new ArrayList<CheckRecord>();
					}
					if (villList == null) {
						villList = new ArrayList<CheckSum>();
					}
					if (countyList == null) {
						countyList = new ArrayList<CheckSum>();
					}
					FPLog.i(TAG, "iscunty=" + user.isCountyRank() + "data countyList=" + countyList.size()
							+ " townList=" + townList.size() + " villList=" + villList.size() + " checkList="
							+ checkList.size());
					// The first layer matches the rank: county summaries for county-rank users and
					// town summaries for town-rank users, both with their bubbles.
					if (user != null && user.isCountyRank()) {// 县级
						drawDivisionMarker(countyList, true);
					} else if (user != null && user.isTownRank()) {// 乡镇级user
						drawDivisionMarker(townList, true);
					}
				}
				break;
			case 2:
				T.showLong(CheckRecordMapActivity.this, (String) msg.obj);
				break;
			}
		}
	}

	/**
	 * The grouping runs in DisplayTypeAsyncTask with the current zoom, and its result arrives in
	 * faceMakerTypeHandler. With no person records it returns at once and leaves the current
	 * markers on the map.
	 */
	private void disSingleOrOverlap() {
		FPLog.e(TAG, "---disSingleOrOverlap---checkList=" + (checkList == null ? "null" : checkList.size()));
		if (checkList == null || checkList.size() == 0) {
			return;
		}
		// 计算和判断重叠和单个
		DisplayTypeAsyncTask async = new DisplayTypeAsyncTask(faceMakerTypeHandler, checkList,
				mBaiduMap.getMapStatus().zoom);
		async.execute(new Integer[] { 0 });
		waitLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 当地图地图放大缩小到一定范围
	 */
	private void whenMapStatusChanged() {
		// lastZoom is updated first, so later changes are measured from this redraw.
		mBaiduMap.hideInfoWindow();
		lastZoom = mBaiduMap.getMapStatus().zoom;
		// County-rank example: zoom 15 shows faces, 14 shows villages, 11 shows towns, 7 shows
		// counties with bubbles, and 6 or below clears the map.
		if (FPApp.getInstance().getUser_2().isCountyRank()) {
			if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_FACE_MAKER) {
				disSingleOrOverlap();
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_VILLAGE_MAKER) {
				makerType = MAKER_VILLAGE;
				drawDivisionMarker(villList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_TOWM_MAKER) {
				makerType = MAKER_TOWN;
				drawDivisionMarker(townList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_COUNTY_MAKER) {
				makerType = MAKER_COUNTY;
				drawDivisionMarker(countyList, true);
			} else {
				mBaiduMap.clear();
			}
		} else if (FPApp.getInstance().getUser_2().isTownRank()) {
			// Town-rank users switch to villages one level earlier than county-rank users: zoom 13
			// shows villages, 7 to 12 shows towns with bubbles, and 6 or below clears the map.
			if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_FACE_MAKER) {
				disSingleOrOverlap();
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_VILLAGE_MAKER_TOWNRANK) {
				makerType = MAKER_VILLAGE;
				drawDivisionMarker(villList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_COUNTY_MAKER) {
				makerType = MAKER_TOWN;
				drawDivisionMarker(townList, true);
			} else {
				mBaiduMap.clear();
			}
		}
	}

	/**
	 * 画上村乡镇
	 */
	private void drawDivisionMarker(ArrayList<CheckSum> countynamelist, boolean isShowPopWondow) {
		Log.i(TAG, "----drawDivisionMarker--");
		if (countynamelist == null || mBaiduMap == null) {
			return;
		}
		waitLay.setVisibility(View.VISIBLE);
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (user != null) {
			// Clearing also removes the outline, so county-rank users get it drawn again below
			// zoom 11.
			if (user.isCountyRank() && mBaiduMap.getMapStatus().zoom < 11) {
				drawDistrict(COUNTY_NAME);
			}
		}
		// Scale is zoom/18, then clamped: below zoom 6 it is 1/3 and above 16 it is 1. Zoom 9
		// gives 0.5 and zoom 17 gives 1.
		float scale = mBaiduMap.getMapStatus().zoom / MAKER_SCALE_LEVEL_DIVISION;
		if (mBaiduMap.getMapStatus().zoom < 6) {
			scale = 1.0f / 3;
		} else if (mBaiduMap.getMapStatus().zoom > 16) {
			scale = 1;
		}
		for (int i = 0; i < countynamelist.size(); i++) {
			CheckSum checkSum = countynamelist.get(i);
			LayoutInflater inflater = LayoutInflater.from(CheckRecordMapActivity.this);
			final View view = inflater.inflate(R.layout.view_map_marker_division, null);
			Bitmap bmp = convertViewToBitmap(view);
			Bitmap b = smaller(bmp, scale);
			yOffset = b.getHeight();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b);
			LatLng latLng = new LatLng(checkSum.getLat(), checkSum.getLng());
			OverlayOptions options;
			options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(i).draggable(false);
			Marker marker = (Marker) mBaiduMap.addOverlay(options);
			if (isShowPopWondow) {// 同时显示区划泡泡
				View dView = drawPopOfDivision(checkSum);
				if (dView != null) {
					showDivisionPopWindow(dView, latLng);
				}
			}

		}
		waitLay.setVisibility(View.GONE);
	}

	/**
	 * 画人脸标记物
	 */
	private void drawFaceMarker() {
		Log.e(TAG, "----drawFaceMarker--");
		if (checkList == null || checkList.size() == 0) {
			return;
		}
		waitLay.setVisibility(View.VISIBLE);
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		int total = 0;
		if (singleList != null) {
			total = total + singleList.size();
		}
		if (overList != null) {
			total = total + overList.size();
		}
		float scale = mBaiduMap.getMapStatus().zoom / MAKER_SCALE_LEVEL;
		if (mBaiduMap.getMapStatus().zoom > 16 && total > 100) {
			scale = 1;
		}
		Log.e(TAG, "标记物数量=" + total + "zoom=" + mBaiduMap.getMapStatus().zoom + "scale=" + scale);
		if (singleList != null) {
			Log.e(TAG, "画单个人标记物 =" + singleList.size());
			for (int i = 0; i < singleList.size(); i++) {
				CheckRecord single = singleList.get(i);
				LayoutInflater inflater = LayoutInflater.from(CheckRecordMapActivity.this);
				final View view = inflater.inflate(R.layout.view_map_marker, null);
				RelativeLayout rela = (RelativeLayout) view.findViewById(R.id.marker_image_lay);
				CircleTextImageView fcmarker = (CircleTextImageView) view.findViewById(R.id.marker_image);
				// The marker frame is fixed at 95 by 107 dp before the view is turned into a
				// bitmap.
				rela.getLayoutParams().width = DensityUtil.dip2px(this, 95);
				rela.getLayoutParams().height = DensityUtil.dip2px(this, 107);

				FileBean bean = new FileBean();
				bean.setType(2);
				bean.setId(single.iconid);
				if (fetcher != null) {
					fetcher.loadCircleImage(bean, fcmarker, 0);
				}
				Bitmap bmp = convertViewToBitmap(view);
				Bitmap b = smaller(bmp, scale);
				yOffset = b.getHeight();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b);
				LatLng latLng = new LatLng(single.getLat(), single.getLng());
				OverlayOptions options;
				options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(i).draggable(false);
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
			}
		}
		// 画多个人标记物
		if (overList != null) {
			for (int i = 0; i < overList.size(); i++) {
				ArrayList<CheckRecord> dupDatas = CheckUtil.checkRecordDuplicateRemoval(overList.get(i));
				for (int k = 0; k < dupDatas.size(); k++) {
					FPLog.i(TAG, "dupDatas i=" + i + dupDatas.get(k).getCheckPeoPleId() + dupDatas.get(k).getCheckAddr());
				}
				FPLog.i(TAG, "dupDatas=" + dupDatas.size());
				// The group's marker sits at its first raw record, not its first deduplicated
				// record.
				CheckRecord info = overList.get(i).get(0);
				LayoutInflater inflater = LayoutInflater.from(CheckRecordMapActivity.this);
				final View view = inflater.inflate(R.layout.view_map_marker_over, null);
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.marker_image_over_lay);
				NineGridImageView iv = (NineGridImageView) view.findViewById(R.id.marker_image_over);
				TextView tv = (TextView) view.findViewById(R.id.marker_image_over_top);
				ll.getLayoutParams().width = DensityUtil.dip2px(CheckRecordMapActivity.this, 95);
				ll.getLayoutParams().height = DensityUtil.dip2px(CheckRecordMapActivity.this, 107);
				// The top spacer height depends on the number of distinct people: 10 dp for four
				// or more, 6 for three, 10 for two and 9 for one.
				if (dupDatas.size() >= 4) {
					tv.getLayoutParams().height = DensityUtil.dip2px(CheckRecordMapActivity.this, 10);
				} else if (dupDatas.size() == 3) {
					tv.getLayoutParams().height = DensityUtil.dip2px(CheckRecordMapActivity.this, 6);
				} else if (dupDatas.size() == 2) {
					tv.getLayoutParams().height = DensityUtil.dip2px(CheckRecordMapActivity.this, 10);
				} else if (dupDatas.size() == 1) {
					tv.getLayoutParams().height = DensityUtil.dip2px(CheckRecordMapActivity.this, 9);
				}
				List<FileBean> imageBeans = new ArrayList<>();
				if (dupDatas != null) {
					for (int k = 0; k < dupDatas.size(); k++) {
						// At most four avatars are added, counting only beans actually added.
						if (imageBeans.size() < 4) {
							CheckRecord detailInfo = dupDatas.get(k);
							if (detailInfo != null) {
								FileBean bean = new FileBean();
								bean.setType(2);
								bean.setId(detailInfo.iconid);
								imageBeans.add(bean);
							}
						}

					}
				}
				iv.setAdapter(new NineGridImageViewAdapter<FileBean>() {

					@Override
					protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean fileBean) {
						if (fetcher != null) {
							fetcher.loadCircleImage(fileBean, imageView, 0);
						}
					}

					@Override
					protected CircleTextImageView generateImageView(Context context) {
						return super.generateImageView(context);
					}
				});
				iv.setImagesData(imageBeans);
				Bitmap bmp = convertViewToBitmap(view);
				Bitmap b = smaller(bmp, scale);
				yOffset = b.getHeight();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b);
				LatLng latLng = new LatLng(info.getLat(), info.getLng());
				OverlayOptions options;
				int singletemp = 0;
				if (singleList != null) {
					singletemp = singleList.size();
				}
				options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(i + singletemp)
						.draggable(false);
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
			}
		}

		waitLay.setVisibility(View.GONE);
	}

	/**
	 * The search runs asynchronously. On success, every boundary polyline is drawn both as a
	 * dashed line and as a filled polygon. On an error or null polylines, nothing is drawn.
	 */
	private void drawDistrict(String city) {
		Log.i(TAG, "----drawDistrict--");
		DistrictSearch districtSearch = DistrictSearch.newInstance();
		// 该结果在对应的回调函数onGetDistrictResult中
		DistrictSearchOption districtSearchOption = new DistrictSearchOption().cityName(city).districtName(city);
		districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
			public void onGetDistrictResult(DistrictResult districtResult) {
				if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
					List<List<LatLng>> polyLines = districtResult.getPolylines();
					if (polyLines == null) {
						return;
					}
					LatLngBounds.Builder polygonsBoundsBuilder = new LatLngBounds.Builder();
					for (List<LatLng> polyline : polyLines) {
						OverlayOptions ooPolyline = new PolylineOptions().width(2).points(polyline).dottedLine(true)
								.color(DISTRICT_STROKE_COLOR);
						mBaiduMap.addOverlay(ooPolyline);
						OverlayOptions ooPolygon = new PolygonOptions().points(polyline)
								.stroke(new Stroke(2, DISTRICT_STROKE_COLOR)).fillColor(DISTRICT_FILL_COLOR);
						mBaiduMap.addOverlay(ooPolygon);
						for (LatLng latLng : polyline) {
							polygonsBoundsBuilder.include(latLng);
						}
					}
				}
			}
		});
		districtSearch.searchDistrict(districtSearchOption);
	}

	/**
	 * The MapView is created in code, with the compass, overlook, rotation, scale bar and built-in
	 * zoom controls turned off. The custom zoom buttons are sized square from lp.zoom.
	 */
	private void initView() {
		lp = FPApp.getInstance().getProportion();
		RelativeLayout nav = (RelativeLayout) findViewById(R.id.navigation_layout);
		RelativeLayout map = (RelativeLayout) findViewById(R.id.map_layout);
		BaiduMapOptions options = new BaiduMapOptions();
		options.compassEnabled(false);// 指南针图层
		options.overlookingGesturesEnabled(false);// 不允许俯视
		options.rotateGesturesEnabled(false);// 不允许旋转
		options.scaleControlEnabled(false);// 比例尺控件
		options.zoomControlsEnabled(false);// 放大缩小控件
		mMapView = new MapView(this, options);
		map.addView(mMapView);
		zoomIn = (TextView) findViewById(R.id.zoom_in);
		zoomOut = (TextView) findViewById(R.id.zoom_out);
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		navView = new NavigationViewCommon(this, naviHandler, null, TITLE);

		nav.addView(navView);
		WaitingForView w = new WaitingForView(this, null);
		waitLay.addView(w);
		zoomIn.getLayoutParams().width = lp.zoom;
		zoomIn.getLayoutParams().height = lp.zoom;
		zoomOut.getLayoutParams().width = lp.zoom;
		zoomOut.getLayoutParams().height = lp.zoom;
	}

	/**
	 * Message 1 from the navigation view closes the screen. Message 2 opens the record list with
	 * ismine set to true.
	 */
	private Handler naviHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				Intent intent = new Intent(CheckRecordMapActivity.this, CheckRecordListActivity.class);
				intent.putExtra("ismine", true);
				CheckRecordMapActivity.this.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Fills the summary bubble with the date, the division name and the number of people who
	 * checked in.
	 */
	private View drawPopOfDivision(final CheckSum checkSum) {
		View view = LayoutInflater.from(CheckRecordMapActivity.this).inflate(R.layout.popview_town, null);
		LinearLayout rela = (LinearLayout) view.findViewById(R.id.popview_town);
		TextView tvdate = (TextView) view.findViewById(R.id.tv_popview_single_date);
		TextView tvaddr = (TextView) view.findViewById(R.id.tv_popview_single_addr);
		TextView tv_check_people = (TextView) view.findViewById(R.id.tv_popview_single_check_people);
		TextView tv_leave_people = (TextView) view.findViewById(R.id.tv_popview_single_leave_people);
		if (checkSum != null) {
			tvdate.setText(CheckUtil.transferLongToDate(checkSum.getDate()));
			tvaddr.setText(checkSum.getDivisionName());
			tv_check_people.setText("打卡人数：" + checkSum.getCheckPeople());
		}
		rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	/**
	 * Measures the view with no size limit, lays it out at its measured size and returns its
	 * drawing cache bitmap. This works for inflated views that are never attached to a window.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		int y = View.MeasureSpec.UNSPECIFIED;
		int x = View.MeasureSpec.UNSPECIFIED;
		view.measure(x, y);

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Scales both axes by rate with filtering. A 200×220 bitmap at 0.5 becomes 100×110.
	 */
	public static Bitmap smaller(Bitmap bmp, double rate) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) rate, (float) rate); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	private void showDivisionPopWindow(View pview, LatLng pLatlng) {
		// For county-rank users the camera stays put when the zoom is strictly between 11 and 12.
		// In every other case it is moved to the point before the bubble is shown 200 ms later.
		if (user != null && user.isCountyRank()) {
			if (mBaiduMap.getMapStatus().zoom > 11 && mBaiduMap.getMapStatus().zoom < 12) {
				// zoom在11到12之间不移动
			} else {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pLatlng));
			}
		} else {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pLatlng));
		}
		final InfoWindow sInfoWindow = new InfoWindow(pview, pLatlng, -yOffset);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBaiduMap.showInfoWindow(sInfoWindow);
			}
		}, 200);
	}
}
