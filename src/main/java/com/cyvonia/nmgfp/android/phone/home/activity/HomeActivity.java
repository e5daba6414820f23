package com.cyvonia.nmgfp.android.phone.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.TodosAdapter;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.VideoAdapter;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatus;
import com.cyvonia.nmgfp.android.phone.home.task.PovertyStatusTask;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.home.view.PieView;
import com.cyvonia.nmgfp.android.phone.home.view.PovertyReliefSurveyView;
import com.cyvonia.nmgfp.android.phone.home.view.RealyYearView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.jshsdk.activity.JSHBaseActivity;
import com.cyvonia.nmgfp.android.phone.jshsdk.util.Constants;
import com.cyvonia.nmgfp.android.phone.office.activity.OfficeFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.GetOaNewsTask;
import com.cyvonia.nmgfp.android.phone.office.task.TodoListTask;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.VideoMeetingListActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;
import com.cyvonia.nmgfp.android.phone.videomeeting.task.DoVideoTask;

import java.util.ArrayList;

public class HomeActivity extends JSHBaseActivity {

	//pie 颜色

	//黄色
	public static final int YELLOW = -19685;
	/**
	 * Each base colour has lighter shades. initPieView paints the "still in poverty" pie of a row
	 * with the LIGHT2 shade and the "out of poverty" pie with the LIGHT shade.
	 */
	public static final int YELLOW_LIGHT = -17355;
	public static final int YELLOW_LIGHT2 = -144537;
	//蓝色
	public static final int BLUE = -9251329;
	/**
	 * The _BG colours are only ever the second argument of setPiesColor, paired with a different
	 * first colour for the ratio and out-family pies.
	 */
	public static final int BLUE_BG = -4330497;
	//绿色
	public static final int GREEN = -8012728;
	public static final int GREEN_BG = -4852521;
	public static final int GREEN_LIGHT = -7488679;
	public static final int GREEN_LIGHT2 = -6374529;
	//红色
	public static final int RED = -446673;
	public static final int RED_LIGHT = -441019;
	public static final int RED_LIGHT2 = -427655;
	//紫色
	public static final int VIOLET = -4821505;
	//橙色
	public static final int ORANGE = -162234;
	public static final int ORANGE_LIGHT = -92320;
	public static final int ORANGE_LIGHT2 = -85626;
	//粉色
	public static final int PINK = -886830;
	public static final int CHECKIN = -886830;
	public static final int CHECKOUT = -5151746;

	//白色
	public static final int WHITE = -1;

	// 首页页面
	private LinearLayout bLine1_layout, bLine2_layout, countryLine1_layout,
			countryLine2_layout, townLine1_layout, townLine2_layout,
			townLine3_layout, townLine4_layout, deepLayout, deepContentLayout,
			deep2ContentLayout, deep3ContentLayout, deep4ContentLayout;

	/**
	 * baffle_layout is the loading overlay that holds a WaitingForView. nodata_layout replaces
	 * body_layout when a statistics request fails or returns no object.
	 */
	private RelativeLayout baffle_layout, nodata_layout;
	private RelativeLayout main_body_layout, navigation_layout, povertysurvey_layout;
	private LinearLayout body_layout;
	// 地区名称选择框
	private DivisionDialog divisionDialog;
	private TextView tv_division;
	private GridView pieGrid_gv;
	/**
	 * Holds the division codes granted by QueryFunctionPermissionTask. Its first element becomes
	 * the initial nowCode, and isIncludePerssion checks every later division choice against it.
	 */
	private ArrayList<String> codeArray;
	private FPApp app;
	/**
	 * Holds the latest statistics reply or the placeholder from getNoPerssionData. setView,
	 * setPieView, PoorPieViewListener (for pRatio) and jumpPoorActivity all read it.
	 */
	private PovertyStatus povertyStatus;
	// 当前选中的行政区
	private AdmDivision admDivision;
	private PovertyReliefSurveyView povertyReliefSurveyView;
	private RealyYearView realyYearView;
	private ScrollView homeScrollView;

	/**
	 * Screen proportions from FPApp. homePagePieViewH is used as the side of every pie and the
	 * height of every pie row, and screenW sizes the no-data logo.
	 */
	private LayoutProportion lp;

	/**
	 * These five pies sit in the two countryLine rows, which initView hides and setPieView keeps
	 * hidden in each of its branches.
	 */
	private PieView c_povertyFamily;
	private PieView c_povertyRatio;
	private PieView c_povertyPeople;
	private PieView c_povertyOutFamily;
	private PieView c_povertyOutPeople;

	// 今天的年度
	private int nowYear;

	/**
	 * Intent key for the year offset nowYear - selectYear that PoorPieViewListener sends to the
	 * chart screen; 0 means the current year.
	 */
	public static final String EXTRA_YEAR = "year";

	/**
	 * Starting year count for the first RealyYearView. setView replaces it with
	 * povertyStatus.yearCount through setOnYear once data arrives.
	 */
	private int yearCount = 1;

	// 选择的年度
	private int selectYear;

	// 统计类型
	public static final String STATISTICS_TYPE = "statisticstype";

	private TextView mMarqueeView;
	private TextView joinMeetTv;
	private RelativeLayout videoLiveLay;
	private LinearLayout videoLayout;
	private RelativeLayout videoMoreLayout;
	private NoScrollGrid video_gridview;

	private View publicInfoLineView;
	private TextView tv_publicInfo;
	private View todosLineView;
	private TextView tv_todos;
	private NoScrollListView todoListView;
	private TextView tv_todoNodata;
	private LinearLayout todosLayout;


	/**
	 * Live meetings from the latest successful reply to vHandler. onResume reads it to redraw the
	 * banner before the new reply comes in, and the banner's click listener reads it at tap time.
	 */
	private ArrayList<VideoMeetingBean> vList = new ArrayList<VideoMeetingBean>();
	private ArrayList<TodosBean> todoList = new ArrayList<TodosBean>();
	private ArrayList<TodosBean> publicList = new ArrayList<TodosBean>();
	private TodosAdapter todosAdapter;
	private boolean isPublicInfo = false;
	// 当前选中的行政区代码
	private String nowCode = null;

	// 首次进入不在 onResume 中请求，之后每次回到页面重新请求
	private boolean isResumeNeedReq = false;
	/**
	 * Four rows of three pies: county, village, family and people, each as total, out and in.
	 * setPieView fills only the rows that suit the division level.
	 */
	private PieView pieFamily;
	private PieView pieFamilyIn;
	private PieView pieFamilyOut;
	private PieView piePeople;
	private PieView piePeopleIn;
	private PieView piePeopleOut;
	private PieView pieCountry;
	private PieView pieCountryIn;
	private PieView pieCountryOut;
	private PieView pieVillage;
	private PieView pieVillageIn;
	private PieView pieVillageOut;
	/**
	 * Pies in deepLayout that repeat the four rows using the pDeepCounty and dp* fields. They are
	 * shown for level-2 and deeper divisions.
	 */
	private PieView deep_pieCountry,deep_pieCountryIn,deep_pieCountryOut,deep_pieFamily,
			deep_pieFamilyIn,deep_pieFamilyOut,deep_piePeople,deep_piePeopleIn,deep_piePeopleOut,
			deep_pieVillage,deep_pieVillageIn,deep_pieVillageOut;
	/**
	 * These six pies sit in the bLine rows, which are hidden in every branch of setPieView.
	 * removePieListener clears their listeners.
	 */
	private PieView b_pieFamily;
	private PieView b_piePeople;
	private PieView b_pieRatio;
	private PieView b_pieOutFamily;
	private PieView b_pieOutPeople;
	private PieView b_pieVillage;


	/**
	 * Captions drawn inside the PieViews. POVERTY_DEEPCOUNTY_LABEL has the same text as
	 * POVERTY_COUNTY_LABEL, and the deep county pies get a prefix added in front of it.
	 */
	public static final String DAILYCHECK_LABEL = "当日打卡";
	public static final String DAILYCHECKIN_LABEL = "当日签到";
	public static final String DAILYCHECKOUT_LABEL = "当日签退";
	public static final String POVERTY_COUNTY_LABEL = "贫困县";
	public static final String POVERTY_VILLAGE_LABEL = "贫困村";
	public static final String POVERTY_DEEPCOUNTY_LABEL = "贫困县";
	public static final String POVERTYFAMILY_LABEL = "贫困户";
	public static final String POVERTYPEOPLE_LABEL = "贫困人口";
	public static final String POVERTYRATIO_LABEL = "贫困发生率";
	public static final String POVERTY_OUT_FAMILY_LABEL = "已脱贫户";
	public static final String POVERTY_OUT_PEOPLE_LABEL = "已脱贫人口";
	/**
	 * Values sent as STATISTICS_TYPE by PoorPieViewListener. Each value names the statistic behind
	 * the tapped pie.
	 */
	public static final int POVERTY_COUNTY_TYPE = 0;
	public static final int POVERTY_VILLAGE_TYPE = 1;
	public static final int POVERTY_FAMILY_TYPE = 2;
	public static final int POVERTY_PEOPLE_TYPE = 3;
	public static final int POVERTY_RATIO_TYPE = 4;
	public static final int POVERTY_OUT_FAMILY_TYPE = 5;
	public static final int POVERTY_OUT_PEOPLE_TYPE = 6;
	public static final int POVERTY_DEEPCOUNTY_TYPE = 7;
	public static final String POVERTY_COUNTY_IN = "未摘帽贫困县";
	public static final String POVERTY_VILLAGE_IN = "未出列贫困村";
	public static final String POVERTYFAMILY_IN = "未脱贫户";
	public static final String POVERTYPEOPLE_IN = "未脱贫人口";
	public static final String POVERTY_COUNTY_OUT = "已摘帽贫困县";
	public static final String POVERTY_VILLAGE_OUT = "已出列贫困村";
	public static final String POVERTYFAMILY_OUT = "已脱贫户";
	public static final String POVERTYPEOPLE_OUT = "已脱贫人口";
	/**
	 * Toast text from jumpPoorActivity, shown when the current statistics have no families to
	 * list.
	 */
	public static final String NOREDUCE_EXPLANT = "无达标待验收户，无法展开";
	/**
	 * Same text as the toast PoorPieViewListener shows for a division with no children.
	 */
	public static final String UNCLICK_EXPLANT = "已到最末级，无法展开";

	/**
	 * app and lp must be set before initView, because initView reads lp.screenW,
	 * lp.homePagePieViewH and app.isOfficeTodo. codeArray starts empty so permission checks see a
	 * list before the permission reply replaces it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		app = FPApp.getInstance();
		lp = app.getProportion();
		codeArray = new ArrayList<String>();
		initView();
		// The permission reply arrives in handler, and the first statistics request starts from
		// there.
		requestCode();

	}

	/**
	 * Receives GetOaNewsTask results for the public-notice tab. On what 0, msg.obj is the new
	 * list. On any other value, msg.obj is a message placed in the no-data text, and publicList
	 * keeps its previous contents.
	 */
	private Handler publicHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Marks the list request done and hides the overlay only if the live, pie and video
			// requests have also finished.
			hasTodoFinish = true;
			if (hasLiveFinish && hasPieFinish && hasTodoFinish && hasVideoFinish) {
				baffle_layout.setVisibility(View.GONE);
			}
			if(msg.what==0){
				publicList = (ArrayList<TodosBean>) msg.obj;
			}else{
				tv_todoNodata.setText((String) msg.obj);
			}

			// An empty or null list hides the list view and shows the no-data text instead.
			if(publicList != null&&publicList.size()>0){
				// The adapter is created on the first reply of either tab and reused afterwards.
				// setList switches its contents and its public flag.
				if(todosAdapter==null){
					todosAdapter = new TodosAdapter(HomeActivity.this,publicList,true);
					todoListView.setAdapter(todosAdapter);
				}else{
					todosAdapter.setList(publicList,true);
				}
				todoListView.setVisibility(View.VISIBLE);
				tv_todoNodata.setVisibility(View.GONE);
			}else {
				todoListView.setVisibility(View.GONE);
				tv_todoNodata.setVisibility(View.VISIBLE);
			}
			return true;
		}
	});

	private Handler todoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hasTodoFinish = true;
			if (hasLiveFinish&&hasPieFinish&&hasTodoFinish&&hasVideoFinish) {
				baffle_layout.setVisibility(View.GONE);
			}
			if(msg.what==0){
				todoList = (ArrayList<TodosBean>) msg.obj;
			}
			if(todoList != null&&todoList.size()>0){
				todoListView.setVisibility(View.VISIBLE);
				tv_todoNodata.setVisibility(View.GONE);
				if(todosAdapter==null){
					todosAdapter = new TodosAdapter(HomeActivity.this,todoList,false);
					todoListView.setAdapter(todosAdapter);
				}else{
					todosAdapter.setList(todoList,false);
				}
			}else {
				todoListView.setVisibility(View.GONE);
				tv_todoNodata.setVisibility(View.VISIBLE);
			}
			return true;
		}
	});
	/**
	 * Completion flags for the four home requests. Each is cleared when its request starts and set
	 * in its handler, and whichever handler finds all four set hides baffle_layout.
	 */
	private boolean hasTodoFinish = false;
	private boolean hasVideoFinish = false;

	/**
	 * Handles the QueryFunctionPermissionTask reply. On what 0 it stores the permitted codes,
	 * makes the first one current, loads its statistics (or placeholders for level 1), and sets up
	 * the division dialog and label.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// The reply replaces codeArray outright, so it may be null. The size check guards
				// both that case and an empty grant.
				codeArray = (ArrayList<String>) msg.obj;
				if (codeArray != null && codeArray.size() > 0) {
					nowCode = codeArray.get(0);
					body_layout.setVisibility(View.VISIBLE);
					// 一级行政区不请求统计数据
					if(FPApp.getInstance().getDivisionLevelMap().get(nowCode) != 1){
						getPovertyStatus(0, nowCode, true);
					}else{
						whenNoNeedRequest();
					}

					// asignCodes turns the codes into AdmDivision objects. DivisionSort then
					// orders them before the dialog and the label use the first entry.
					ArrayList<AdmDivision> divisionList = QueryFunctionPermissionTask.asignCodes(codeArray);
					DivisionSort.sort(divisionList);
					// The dialog is built only once, so a later reply updates tv_division but
					// keeps the dialog's first division list and listener.
					if (divisionDialog == null) {
						divisionDialog = new DivisionDialog(HomeActivity.this,
								false);
						divisionDialog.setDivisions(divisionList);
						divisionDialog.setListener(new HomeDivisionListener());
						divisionDialog.setDivision(divisionList.get(0));
					}

					tv_division.setText(divisionList.get(0).getName());

				}
			} else {

				// On failure the reply's text is shown as a toast and codeArray keeps its empty
				// initial list.
				T.showShort(HomeActivity.this, msg.obj.toString());
			}
			return true;
		}
	});

	/**
	 * Handles the live-meeting reply from DoVideoTask. A failed reply keeps the earlier vList, so
	 * a previously shown banner stays up.
	 */
	private Handler vHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hasLiveFinish = true;

			if (hasLiveFinish&&hasPieFinish&&hasTodoFinish&&hasVideoFinish) {
				baffle_layout.setVisibility(View.GONE);
			}
			if(msg.what==0){
				vList = (ArrayList<VideoMeetingBean>) msg.obj;
			}
			if(vList != null&&vList.size()>0){
				videoLiveLay.setVisibility(View.VISIBLE);
				// The banner always names the first live meeting in the list.
				mMarqueeView.setText(vList.get(0).name + "正在直播，点击进入观看");
				// The listener reads vList when tapped, not when attached. With two or more live
				// meetings the tap does nothing, and with one it joins that meeting.
				videoLiveLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (vList.size() <= 1) {
							VideoMeetingBean bean = vList.get(0);
							String meetName = bean.name;
							String userName = FPApp.getInstance().getUser_2().getName();
							// Falls back to Constants.USERNAME when the logged-in user has no
							// name.
							if(StringUtil.isEmpty(userName)){
								userName = Constants.USERNAME;
							}
							// showBaffleHandler shows the overlay on what 0 and hides it on what
							// 1.
							joinMeet(meetName, bean.id, userName,showBaffleHandler);
						}
					}
				});
			}else{
				videoLiveLay.setVisibility(View.GONE);
			}
			return true;
		}
	});

	private boolean hasLiveFinish = false;
	private boolean hasPieFinish = false;
	/**
	 * Handles the recorded-meeting reply, which fills the video grid. The "hasmore" flag in the
	 * reply's data Bundle decides whether the "more" row is shown.
	 */
	private Handler vRecordHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hasVideoFinish = true;
			if (hasLiveFinish&&hasPieFinish&&hasTodoFinish&&hasVideoFinish) {
				baffle_layout.setVisibility(View.GONE);
			}
			if(msg.what==0){

				// This local list shadows the vList field, so recorded meetings never replace the
				// live list that the banner relies on.
				ArrayList<VideoMeetingBean> vList = (ArrayList<VideoMeetingBean>) msg.obj;

				if(vList != null&&vList.size()>0){

					VideoAdapter videoAdapter=new VideoAdapter(HomeActivity.this, vList);
					video_gridview.setAdapter(videoAdapter);
					boolean hasMore = msg.getData().getBoolean("hasmore");
					if(hasMore){
						videoMoreLayout.setVisibility(View.VISIBLE);
						videoMoreLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(HomeActivity.this,VideoMeetingListActivity.class);
								// extra_type 0 is the value the list screen receives from this
								// entry point.
								intent.putExtra("extra_type",0);
								HomeActivity.this.startActivity(intent);
							}
						});
					}else{
						videoMoreLayout.setVisibility(View.GONE);
					}
					// The whole video section is hidden when the reply fails or holds no records.
					videoLayout.setVisibility(View.VISIBLE);
				}else{
					videoLayout.setVisibility(View.GONE);
				}

			}else{

				videoLayout.setVisibility(View.GONE);
			}

			return true;
		}
	});

	/**
	 * Shows the overlay on what 0 and hides it on what 1; other values change nothing.
	 */
	private Handler showBaffleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					baffle_layout.setVisibility(View.VISIBLE);
					break;
				}
				case 1: {
					baffle_layout.setVisibility(View.GONE);
					break;
				}

			}
		}
	};

	private void getTodos() {
		hasTodoFinish = false;
		if(isPublicInfo){
			GetOaNewsTask task = new GetOaNewsTask(this,publicHandler,null);
			task.getList(0,3);
		}else{
			TodoListTask task = new TodoListTask(this,todoHandler,null);
			task.getList(true,0,3);
		}
	}


	/**
	 * The reply comes back in handler. The argument 1 is passed as-is to the task.
	 */
	private void requestCode() {
		QueryFunctionPermissionTask task = new QueryFunctionPermissionTask(this,
				handler, null);
		task.request(1);
	}

	@Override
	protected void onResume() {
		// Skipped on the first resume, since the permission reply starts the first statistics
		// request. Later resumes reload the current division for the selected year, for example
		// with an offset of 2 when selectYear is two years before nowYear.
		if(isResumeNeedReq){
			if (isIncludePerssion(nowCode, codeArray) && app.getDivisionLevelMap() != null && app.getDivisionLevelMap().get(nowCode) != 1) {
				getPovertyStatus(nowYear - selectYear, nowCode, true);
			} else {
				whenNoNeedRequest();
			}
		}
		isResumeNeedReq = true;
		// Looks the banner views up again if they are null.
		if (videoLiveLay == null) {
			videoLiveLay = (RelativeLayout) this.findViewById(R.id.video_live_lay);
			mMarqueeView = (TextView) this.findViewById(R.id.mMarqueeView);
			joinMeetTv = (TextView) this.findViewById(R.id.join_meet);
		}

		// Redraws the banner from the cached list right away. The banner shows only when live
		// watching is enabled in FPApp.
		if (vList != null && vList.size() > 0&&app.isWatchLive) {
			videoLiveLay.setVisibility(View.VISIBLE);
			mMarqueeView.setText(vList.get(0).name + "正在直播，点击进入观看");
		} else {
			videoLiveLay.setVisibility(View.GONE);
		}
		if (app.isWatchLive) {
			hasLiveFinish = false;
			DoVideoTask vTask = new DoVideoTask(this, vHandler, null);
			vTask.getVideoList(0, 1);
		} else {
			hasLiveFinish = true;
		}
		if(app.isRecord){
			hasVideoFinish = false;
			DoVideoTask task = new DoVideoTask(this,vRecordHandler,null);
			task.getRecords(0,3);
		}else{
			hasVideoFinish = true;
			videoLayout.setVisibility(View.GONE);
		}

		if(app.isOfficeTodo){
			getTodos();
		}else{
			hasTodoFinish = true;
		}


		// super.onResume runs after all of the requests have been started.
		super.onResume();
	}

	/**
	 * Fills the screen with placeholder statistics instead of making a request. removePieListener
	 * must run after setPieView, because setPieView attaches listeners to the family and people
	 * pies.
	 */
	private void whenNoNeedRequest() {
		povertyStatus = getNoPerssionData();
		setView(false);
		setPieView();
		removePieListener();
	}

	private void initView() {
		navigation_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
		body_layout = (LinearLayout) findViewById(R.id.body_layout);
		main_body_layout = (RelativeLayout) findViewById(R.id.main_body_layout);

		povertysurvey_layout = (RelativeLayout) findViewById(R.id.povertysurvey_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.baffle_layout);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		homeScrollView = (ScrollView) findViewById(R.id.home_scroll);

		videoLiveLay = (RelativeLayout) this.findViewById(R.id.video_live_lay);
		mMarqueeView = (TextView) this.findViewById(R.id.mMarqueeView);
		joinMeetTv = (TextView) this.findViewById(R.id.join_meet);

		videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
		videoMoreLayout = (RelativeLayout) findViewById(R.id.videoMoreLayout);
		video_gridview = (NoScrollGrid) findViewById(R.id.video_gridview);

		townLine1_layout = (LinearLayout) findViewById(R.id.townline1_layout);
		townLine2_layout = (LinearLayout) findViewById(R.id.townline2_layout);
		townLine3_layout = (LinearLayout) findViewById(R.id.townline3_layout);
		townLine4_layout = (LinearLayout) findViewById(R.id.townline4_layout);
		countryLine1_layout = (LinearLayout) findViewById(R.id.countryline1_layout);
		countryLine2_layout = (LinearLayout) findViewById(R.id.countryline2_layout);
		deepLayout = (LinearLayout) findViewById(R.id.deepLayout);
		deepContentLayout = (LinearLayout) findViewById(R.id.deepContentLayout);
		deep2ContentLayout = (LinearLayout) findViewById(R.id.deep2ContentLayout);
		deep3ContentLayout = (LinearLayout) findViewById(R.id.deep3ContentLayout);
		deep4ContentLayout = (LinearLayout) findViewById(R.id.deep4ContentLayout);
		bLine1_layout = (LinearLayout) findViewById(R.id.bline1_layout);
		bLine2_layout = (LinearLayout) findViewById(R.id.bline2_layout);

		townLine1_layout.setVisibility(View.GONE);
		townLine2_layout.setVisibility(View.GONE);
		townLine3_layout.setVisibility(View.GONE);
		townLine4_layout.setVisibility(View.GONE);
		deepLayout.setVisibility(View.GONE);
		countryLine1_layout.setVisibility(View.GONE);
		countryLine2_layout.setVisibility(View.GONE);
		bLine1_layout.setVisibility(View.GONE);
		bLine2_layout.setVisibility(View.GONE);

		//初始化地区弹出框
		tv_division = (TextView) this.findViewById(R.id.tv_division);

		// The dialog is null until the permission reply has built it, so taps before then are
		// ignored.
		this.findViewById(R.id.divisionMoreLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (divisionDialog != null) {
							divisionDialog.setDivision(admDivision);

							divisionDialog.showDialog();
						}
					}
				});

		// 今天的年度
		nowYear = new LocalDate().getYear();
		// 选择的年度
		selectYear = nowYear;
		// The -1 values fill the survey view with no-data values until setView supplies real
		// statistics.
		povertyReliefSurveyView = new PovertyReliefSurveyView(this, -1, -1, null,
				-1, "", -1, -1);
		povertyReliefSurveyView.setData(-1, -1, null, -1, -1, -1, "", -1,
				-1);
		realyYearView = new RealyYearView(this, yearCount, nowYear,
				new OnChangeYearListener());
		povertyReliefSurveyView.addYearView(realyYearView);
		ImageView no_data_logo = (ImageView) this
				.findViewById(R.id.no_data_logo);

		// The logo width is the screen width times 195/750, because the 0.1 factors cancel. On a
		// 750 px wide screen the width is 195. The height then becomes the width times 190/194,
		// which gives 190 after the int cast.
		int logoWidth = (int) (lp.screenW * 195 * 0.1 / 750 / 0.1);
		no_data_logo.getLayoutParams().width = logoWidth;
		no_data_logo.getLayoutParams().height = (int) (logoWidth * 0.1 * (double) 190 / 194 / 0.1);

		// initPieView must run before addPieView. addPieView in turn must run before the sizing
		// below, because a pie has no layout params until it is added to a row.
		initPieView();
		addPieView();

		RelativeLayout.LayoutParams layoutParams_whole = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The survey view, which holds the year selector, is placed in the povertysurvey
		// container.
		povertysurvey_layout.addView(povertyReliefSurveyView, layoutParams_whole);

		baffle_layout.addView(new WaitingForView(this));

		NavigationViewCommon navigationView = new NavigationViewCommon(this,
				null, null, "首页");
		navigationView.hideBackLay();
		navigation_layout.addView(navigationView);

		// Every pie is made square with side homePagePieViewH, which overrides the narrow width
		// and full height that addPieView gave it.
		pieCountry.getLayoutParams().height = lp.homePagePieViewH;
		pieCountry.getLayoutParams().width = lp.homePagePieViewH;
		pieCountryIn.getLayoutParams().height = lp.homePagePieViewH;
		pieCountryIn.getLayoutParams().width = lp.homePagePieViewH;
		pieCountryOut.getLayoutParams().height = lp.homePagePieViewH;
		pieCountryOut.getLayoutParams().width = lp.homePagePieViewH;
		pieVillage.getLayoutParams().height = lp.homePagePieViewH;
		pieVillage.getLayoutParams().width = lp.homePagePieViewH;
		pieVillageIn.getLayoutParams().height = lp.homePagePieViewH;
		pieVillageIn.getLayoutParams().width = lp.homePagePieViewH;
		pieVillageOut.getLayoutParams().height = lp.homePagePieViewH;
		pieVillageOut.getLayoutParams().width = lp.homePagePieViewH;
		pieFamily.getLayoutParams().height = lp.homePagePieViewH;
		pieFamily.getLayoutParams().width = lp.homePagePieViewH;
		pieFamilyIn.getLayoutParams().height = lp.homePagePieViewH;
		pieFamilyIn.getLayoutParams().width = lp.homePagePieViewH;
		pieFamilyOut.getLayoutParams().height = lp.homePagePieViewH;
		pieFamilyOut.getLayoutParams().width = lp.homePagePieViewH;
		piePeople.getLayoutParams().height = lp.homePagePieViewH;
		piePeople.getLayoutParams().width = lp.homePagePieViewH;
		piePeopleIn.getLayoutParams().height = lp.homePagePieViewH;
		piePeopleIn.getLayoutParams().width = lp.homePagePieViewH;
		piePeopleOut.getLayoutParams().height = lp.homePagePieViewH;
		piePeopleOut.getLayoutParams().width = lp.homePagePieViewH;

		deep_pieCountry.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieCountry.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieCountryIn.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieCountryIn.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieCountryOut.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieCountryOut.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieVillage.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieVillage.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieVillageIn.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieVillageIn.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieVillageOut.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieVillageOut.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieFamily.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieFamily.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieFamilyIn.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieFamilyIn.getLayoutParams().width = lp.homePagePieViewH;
		deep_pieFamilyOut.getLayoutParams().height = lp.homePagePieViewH;
		deep_pieFamilyOut.getLayoutParams().width = lp.homePagePieViewH;
		deep_piePeople.getLayoutParams().height = lp.homePagePieViewH;
		deep_piePeople.getLayoutParams().width = lp.homePagePieViewH;
		deep_piePeopleIn.getLayoutParams().height = lp.homePagePieViewH;
		deep_piePeopleIn.getLayoutParams().width = lp.homePagePieViewH;
		deep_piePeopleOut.getLayoutParams().height = lp.homePagePieViewH;
		deep_piePeopleOut.getLayoutParams().width = lp.homePagePieViewH;

		b_pieVillage.getLayoutParams().height = lp.homePagePieViewH;
		b_pieVillage.getLayoutParams().width = lp.homePagePieViewH;
		b_pieFamily.getLayoutParams().height = lp.homePagePieViewH;
		b_pieFamily.getLayoutParams().width = lp.homePagePieViewH;
		b_piePeople.getLayoutParams().height = lp.homePagePieViewH;
		b_piePeople.getLayoutParams().width = lp.homePagePieViewH;
		b_pieRatio.getLayoutParams().height = lp.homePagePieViewH;
		b_pieRatio.getLayoutParams().width = lp.homePagePieViewH;
		b_pieOutFamily.getLayoutParams().height = lp.homePagePieViewH;
		b_pieOutFamily.getLayoutParams().width = lp.homePagePieViewH;
		b_pieOutPeople.getLayoutParams().height = lp.homePagePieViewH;
		b_pieOutPeople.getLayoutParams().width = lp.homePagePieViewH;

		c_povertyFamily.getLayoutParams().height = lp.homePagePieViewH;
		c_povertyFamily.getLayoutParams().width = lp.homePagePieViewH;
		c_povertyRatio.getLayoutParams().height = lp.homePagePieViewH;
		c_povertyRatio.getLayoutParams().width = lp.homePagePieViewH;
		c_povertyPeople.getLayoutParams().height = lp.homePagePieViewH;
		c_povertyPeople.getLayoutParams().width = lp.homePagePieViewH;
		c_povertyOutFamily.getLayoutParams().height = lp.homePagePieViewH;
		c_povertyOutFamily.getLayoutParams().width = lp.homePagePieViewH;
		c_povertyOutPeople.getLayoutParams().height = lp.homePagePieViewH;
		c_povertyOutPeople.getLayoutParams().width = lp.homePagePieViewH;

		// Each pie row is made exactly one pie tall.
		townLine1_layout.getLayoutParams().height = lp.homePagePieViewH;
		townLine2_layout.getLayoutParams().height = lp.homePagePieViewH;
		townLine3_layout.getLayoutParams().height = lp.homePagePieViewH;
		townLine4_layout.getLayoutParams().height = lp.homePagePieViewH;
		deepContentLayout.getLayoutParams().height = lp.homePagePieViewH;
		deep2ContentLayout.getLayoutParams().height = lp.homePagePieViewH;
		deep3ContentLayout.getLayoutParams().height = lp.homePagePieViewH;
		deep4ContentLayout.getLayoutParams().height = lp.homePagePieViewH;
		countryLine1_layout.getLayoutParams().height = lp.homePagePieViewH;
		countryLine2_layout.getLayoutParams().height = lp.homePagePieViewH;
		bLine1_layout.getLayoutParams().height = lp.homePagePieViewH;
		bLine2_layout.getLayoutParams().height = lp.homePagePieViewH;

		tv_todos = (TextView) findViewById(R.id.tv_todos);
		todosLayout = (LinearLayout) this.findViewById(R.id.todosLayout);
		if(!app.isOfficeTodo){
			todosLayout.setVisibility(View.GONE);
		}
		todosLineView = findViewById(R.id.todoLine);
		tv_publicInfo = (TextView) findViewById(R.id.tv_public);
		publicInfoLineView = findViewById(R.id.publicInfoLine);
		todoListView =(NoScrollListView) findViewById(R.id.todosListView);
		todoListView.setDividerHeight(0);
		tv_todoNodata = (TextView) findViewById(R.id.tv_nodata);
		// Opens the office screen on the same tab that is active here.
		this.findViewById(R.id.todosMoreLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivity.this, OfficeFragmentActivity.class);
						intent.putExtra("isPublish",isPublicInfo);
						startActivity(intent);
					}
				});

		tv_todos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPublicInfo) {
					isPublicInfo = false;
					tv_publicInfo.setTextColor(Color.parseColor("#666666"));
					publicInfoLineView.setVisibility(View.GONE);
					tv_todos.setTextColor(Color.parseColor("#E52100"));
					todosLineView.setVisibility(View.VISIBLE);
					getTodos();
					if (todoList != null && todoList.size() > 0) {
						if (todosAdapter == null) {
							todosAdapter = new TodosAdapter(HomeActivity.this, todoList,false);
							todoListView.setAdapter(todosAdapter);
						} else {
							todosAdapter.setList(todoList,false);
						}
						todoListView.setVisibility(View.VISIBLE);
						tv_todoNodata.setVisibility(View.GONE);
					} else {
						todoListView.setVisibility(View.GONE);
						tv_todoNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		tv_publicInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPublicInfo) {
					isPublicInfo = true;
					tv_publicInfo.setTextColor(Color.parseColor("#E52100"));
					publicInfoLineView.setVisibility(View.VISIBLE);
					tv_todos.setTextColor(Color.parseColor("#666666"));
					todosLineView.setVisibility(View.GONE);
					getTodos();
					if (publicList != null && publicList.size() > 0) {
						if (todosAdapter == null) {
							todosAdapter = new TodosAdapter(HomeActivity.this, publicList, true);
							todoListView.setAdapter(todosAdapter);
						} else {
							todosAdapter.setList(publicList, true);
						}
						todoListView.setVisibility(View.VISIBLE);
						tv_todoNodata.setVisibility(View.GONE);
					} else {
						todoListView.setVisibility(View.GONE);
						tv_todoNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});


	}

	/**
	 * year is an offset back from the current year; 0 uses the one-argument request. The overlay
	 * is shown only when isshowbaffle is true and FPActivity.requestSuccess is set, and clearing
	 * hasPieFinish keeps the overlay up until this reply arrives.
	 */
	private void getPovertyStatus(int year, String code, boolean isshowbaffle) {
		if (FPActivity.requestSuccess && isshowbaffle) {
			baffle_layout.setVisibility(View.VISIBLE);
		}
		hasPieFinish = false;
		// Each request gets its own handler, which carries that request's isshowbaffle value.
		PovertyStatusTask task = new PovertyStatusTask(this,
				new RequsetPovertyStatusHandler(isshowbaffle), null);
		if (year == 0) {
			task.getPovertyStatus(code);
		} else {
			task.getPovertyStatus(code, year);
		}
	}

	/**
	 * Handles a statistics reply. what 0 with an object redraws the survey, pies and listeners.
	 * what 0 without an object, what 1 and other values show nodata_layout. The failure branches
	 * do nothing when isShowBaffle is false, but every call in this class passes true.
	 */
	private class RequsetPovertyStatusHandler extends Handler {
		private boolean isShowBaffle = true;

		public RequsetPovertyStatusHandler(boolean isShowBaffle) {
			this.isShowBaffle = isShowBaffle;
		}

		@Override
		public void handleMessage(Message msg) {
			// The pie flag is set before the switch, so the overlay can close even when the reply
			// is a failure.
			hasPieFinish = true;
			if (hasLiveFinish&&hasPieFinish&&hasTodoFinish&&hasVideoFinish) {
				baffle_layout.setVisibility(View.GONE);
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
                povertyStatus = (PovertyStatus) msg.obj;
                if (povertyStatus != null) {
                    // setView(true) passes the real fpzpfamily value. setPieListener then adds the
                    // c_ pie listeners on top of those setPieView attached.
                    setView(true);
					setPieView();
                    setPieListener();
                    body_layout.setVisibility(View.VISIBLE);


                } else {
                    body_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    nodata_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                break;
			case 1:
				if (!isShowBaffle)
					return;
				// Resets the survey view to its -1 no-data values before showing the failure
				// toast.
				povertyReliefSurveyView.setData(-1, -1, null, -1, -1, -1, "",
						-1, -1);
				Toast.makeText(HomeActivity.this, "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				nodata_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				break;
			default:
				if (!isShowBaffle)
					return;
				povertyReliefSurveyView.setData(-1, -1, null, -1, -1, -1, "",
						-1, -1);
				// For other codes, msg.obj is cast to String and shown as the toast.
				T.showShort(HomeActivity.this, (String) msg.obj);
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				nodata_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				break;
			}
		}
	}

	private void setView(boolean hasPower) {
        // Without permission, -1 is passed instead of fpzpfamily. The remaining fields come from
        // povertyStatus, which getNoPerssionData fills with -1 counts.
        povertyReliefSurveyView.setData(hasPower ? povertyStatus.fpzpfamily : -1, povertyStatus.pFamily, null, -1, -1, povertyStatus.bzfxxcpeople, povertyStatus.fxxcpratio, -1, -1);
        // Level 2 shows the uncap text and level 0 the out-of-line text. Any other level, or a
        // missing level map, clears the area text with 0 and an empty string.
        if(FPApp.getInstance().getDivisionLevelMap() != null && FPApp.getInstance().getDivisionLevelMap().get(nowCode)==2){
            povertyReliefSurveyView.setTextByArea(povertyStatus.isUncap,povertyStatus.getUncapDisplay());
        }else if(FPApp.getInstance().getDivisionLevelMap() != null && FPApp.getInstance().getDivisionLevelMap().get(nowCode)==0){
            povertyReliefSurveyView.setTextByArea(povertyStatus.isOutOfLine,povertyStatus.getOutOfLineDisplay());
        }else{
            povertyReliefSurveyView.setTextByArea(0,"");
        }
		// initView already built realyYearView, so this normally updates it. setOnYear keeps the
		// chosen year and takes the year count from the reply.
		if (realyYearView == null) {
			realyYearView = new RealyYearView(HomeActivity.this,
					povertyStatus.yearCount, nowYear, new OnChangeYearListener());
			povertyReliefSurveyView.addYearView(realyYearView);
			realyYearView.setOnYear(selectYear, povertyStatus.yearCount);

		} else {
			realyYearView.setOnYear(selectYear, povertyStatus.yearCount);
		}
	}

	/**
	 * Opens PovertyBarChartActivity for the tapped statistic. The division, year offset and pRatio
	 * are read when the pie is tapped, so a listener made earlier still follows the current
	 * division.
	 */
	private class PoorPieViewListener implements View.OnClickListener{

        private int type;
        public PoorPieViewListener(int type){
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            AdmDivision division = FPApp.getInstance().getDivisionMap().get(nowCode);
            // A division with no children gets the toast instead. One with children opens the
            // chart only if it is not level 1.
            if(division.getChilds() != null && division.getChilds().size() > 0){
                if(FPApp.getInstance().getDivisionLevelMap().get(nowCode)!=1){
                    Intent intent = new Intent(HomeActivity.this, PovertyBarChartActivity.class);
                    intent.putExtra(STATISTICS_TYPE, type);
                    intent.putExtra(EXTRA_YEAR, nowYear-selectYear);
                    intent.putExtra("code", nowCode);
                    intent.putExtra("pratio",povertyStatus.pRatio);
                    startActivity(intent);
                }
            }else{
                T.showShort(HomeActivity.this, "已到最末级，无法展开");
            }
        }
    }

	/**
	 * Stores the chosen year and reloads nowCode with the new offset. body_layout is made
	 * INVISIBLE so it keeps its space, and it becomes visible again only when the reply has data.
	 */
	private class OnChangeYearListener implements RealyYearView.OnYearChangeListener {

		@Override
		public void onChange(int year) {
			selectYear = year;
            body_layout.setVisibility(View.INVISIBLE);
			getPovertyStatus(nowYear-selectYear, nowCode, true);
		}
	}

	/**
	 * Shows the dialog's navigation string and makes the chosen division current. Divisions
	 * outside codeArray, level-1 divisions, or a missing level map get the same placeholder path
	 * as whenNoNeedRequest.
	 */
	public class HomeDivisionListener implements
			DivisionDialog.OnDivisionClickListener {

		@Override
		public void onClick(AdmDivision bean, String navStr,
				boolean isJustlevel) {
			tv_division.setText(navStr);
            // nowCode is updated before the permission check because isIncludePerssion and the
            // placeholder path both read it.
            nowCode = bean.getCode();
            if (isIncludePerssion(nowCode, codeArray)
                    && app.getDivisionLevelMap() != null
                    && app.getDivisionLevelMap().get(nowCode) != 1) {
                getPovertyStatus(nowYear - selectYear, bean.getCode(), true);
            } else {
                povertyStatus = getNoPerssionData();
                setView(false);

                setPieView();
                removePieListener();
            }
		}
	}

	/**
	 * Builds all 35 pies. The two ratio pies take 1 as the constructor's third argument and a _BG
	 * colour as their second colour. The others take 0 and the same colour twice.
	 */
	private void initPieView() {
		pieCountry = new PieView(this, true, 0);
		pieCountryIn = new PieView(this, true, 0);
		pieCountryOut = new PieView(this, true, 0);
		pieVillage = new PieView(this, true, 0);
		pieVillageIn = new PieView(this, true, 0);
		pieVillageOut = new PieView(this, true, 0);
		pieFamily = new PieView(this, true, 0);
		pieFamilyIn = new PieView(this, true, 0);
		pieFamilyOut = new PieView(this, true, 0);
		piePeople = new PieView(this, true, 0);
		piePeopleIn = new PieView(this, true, 0);
		piePeopleOut = new PieView(this, true, 0);

		deep_pieCountry = new PieView(this, true, 0);
		deep_pieCountryIn = new PieView(this, true, 0);
		deep_pieCountryOut = new PieView(this, true, 0);
		deep_pieVillage = new PieView(this, true, 0);
		deep_pieVillageIn = new PieView(this, true, 0);
		deep_pieVillageOut = new PieView(this, true, 0);
		deep_pieFamily = new PieView(this, true, 0);
		deep_pieFamilyIn = new PieView(this, true, 0);
		deep_pieFamilyOut = new PieView(this, true, 0);
		deep_piePeople = new PieView(this, true, 0);
		deep_piePeopleIn = new PieView(this, true, 0);
		deep_piePeopleOut = new PieView(this, true, 0);

		b_pieRatio = new PieView(this, true, 1);
		b_pieVillage = new PieView(this, true, 0);
		b_pieFamily = new PieView(this, true, 0);
		b_piePeople = new PieView(this, true, 0);
		b_pieOutFamily = new PieView(this, true, 0);
		b_pieOutPeople = new PieView(this, true, 0);

		c_povertyFamily = new PieView(this, true, 0);
		c_povertyPeople = new PieView(this, true, 0);
		c_povertyRatio = new PieView(this, true, 1);
		c_povertyOutFamily = new PieView(this, true, 0);
		c_povertyOutPeople = new PieView(this, true, 0);

		pieCountry.setPiesColor(RED,RED);
		pieCountryIn.setPiesColor(RED_LIGHT2,RED_LIGHT2);
		pieCountryOut.setPiesColor(RED_LIGHT,RED_LIGHT);
		pieVillage.setPiesColor(ORANGE,ORANGE);
		pieVillageIn.setPiesColor(ORANGE_LIGHT2,ORANGE_LIGHT2);
		pieVillageOut.setPiesColor(ORANGE_LIGHT,ORANGE_LIGHT);
		pieFamily.setPiesColor(YELLOW,YELLOW);
		pieFamilyIn.setPiesColor(YELLOW_LIGHT2,YELLOW_LIGHT2);
		pieFamilyOut.setPiesColor(YELLOW_LIGHT,YELLOW_LIGHT);
		piePeople.setPiesColor(GREEN,GREEN);
		piePeopleIn.setPiesColor(GREEN_LIGHT2,GREEN_LIGHT2);
		piePeopleOut.setPiesColor(GREEN_LIGHT,GREEN_LIGHT);

		deep_pieCountry.setPiesColor(RED,RED);
		deep_pieCountryIn.setPiesColor(RED_LIGHT2,RED_LIGHT2);
		deep_pieCountryOut.setPiesColor(RED_LIGHT,RED_LIGHT);
		deep_pieVillage.setPiesColor(ORANGE,ORANGE);
		deep_pieVillageIn.setPiesColor(ORANGE_LIGHT2,ORANGE_LIGHT2);
		deep_pieVillageOut.setPiesColor(ORANGE_LIGHT,ORANGE_LIGHT);
		deep_pieFamily.setPiesColor(YELLOW,YELLOW);
		deep_pieFamilyIn.setPiesColor(YELLOW_LIGHT2,YELLOW_LIGHT2);
		deep_pieFamilyOut.setPiesColor(YELLOW_LIGHT,YELLOW_LIGHT);
		deep_piePeople.setPiesColor(GREEN,GREEN);
		deep_piePeopleIn.setPiesColor(GREEN_LIGHT2,GREEN_LIGHT2);
		deep_piePeopleOut.setPiesColor(GREEN_LIGHT,GREEN_LIGHT);

		b_pieRatio.setPiesColor(GREEN, GREEN_BG);
		b_pieVillage.setPiesColor(RED, RED);
		b_pieFamily.setPiesColor(ORANGE, ORANGE);
		b_piePeople.setPiesColor(YELLOW, YELLOW);
		b_pieOutFamily.setPiesColor(BLUE, BLUE_BG);
		b_pieOutPeople.setPiesColor(PINK, PINK);

		c_povertyFamily.setPiesColor(ORANGE,ORANGE);
		c_povertyPeople.setPiesColor(YELLOW,YELLOW);
		c_povertyRatio.setPiesColor(GREEN,GREEN_BG);
		c_povertyOutFamily.setPiesColor(BLUE,BLUE_BG);
		c_povertyOutPeople.setPiesColor(PINK,PINK);
		// Each pie starts at value 0 with its caption, so the layout is drawn before any data
		// arrives. Among the b_ pies, only b_pieRatio gets a caption here.
		pieCountry.setData(0,0,lp.homePagePieViewH,POVERTY_COUNTY_LABEL);
		pieCountryIn.setData(0,0,lp.homePagePieViewH,POVERTY_COUNTY_IN);
		pieCountryOut.setData(0,0,lp.homePagePieViewH,POVERTY_COUNTY_OUT);
		pieVillage.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
		pieVillageIn.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
		pieVillageOut.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);
		pieFamily.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
		pieFamilyIn.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_IN);
		pieFamilyOut.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_OUT);
		piePeople.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
		piePeopleIn.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_IN);
		piePeopleOut.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_OUT);
		b_pieRatio.setData(0,0,lp.homePagePieViewH,POVERTYRATIO_LABEL);

		deep_pieCountry.setData(0,0,lp.homePagePieViewH,POVERTY_DEEPCOUNTY_LABEL);
		deep_pieCountryIn.setData(0,0,lp.homePagePieViewH,"未摘帽"+POVERTY_DEEPCOUNTY_LABEL);
		deep_pieCountryOut.setData(0,0,lp.homePagePieViewH,"已摘帽"+POVERTY_DEEPCOUNTY_LABEL);
		deep_pieVillage.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
		deep_pieVillageIn.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
		deep_pieVillageOut.setData(0,0,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);
		deep_pieFamily.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
		deep_pieFamilyIn.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_IN);
		deep_pieFamilyOut.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_OUT);
		deep_piePeople.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
		deep_piePeopleIn.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_IN);
		deep_piePeopleOut.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

		c_povertyFamily.setData(0,0,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
		c_povertyPeople.setData(0,0,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
		c_povertyRatio.setData(0,0,lp.homePagePieViewH,POVERTYRATIO_LABEL);
		c_povertyOutFamily.setData(0,0,lp.homePagePieViewH,POVERTY_OUT_FAMILY_LABEL);
		c_povertyOutPeople.setData(0,0,lp.homePagePieViewH,POVERTY_OUT_PEOPLE_LABEL);

	}

	/**
	 * Shows pie rows by the division's level and fills them from povertyStatus. Level 0 or 1 gets
	 * only the family and people rows. Level 2 adds the village row and the deep section, and
	 * deeper levels add the county row too. A division missing from the map hides every row.
	 */
	private void setPieView(){
		admDivision = FPApp.getInstance().getDivisionMap().get(nowCode);
		if(admDivision==null){
			townLine1_layout.setVisibility(View.GONE);
			townLine2_layout.setVisibility(View.GONE);
			townLine3_layout.setVisibility(View.GONE);
			townLine4_layout.setVisibility(View.GONE);
			countryLine1_layout.setVisibility(View.GONE);
			countryLine2_layout.setVisibility(View.GONE);
			bLine1_layout.setVisibility(View.GONE);
			bLine2_layout.setVisibility(View.GONE);
			deepLayout.setVisibility(View.GONE);
		}else if (FPApp.getInstance().getDivisionLevelMap() != null && FPApp.getInstance().getDivisionLevelMap().get(nowCode)<=1){//一级行政区
			townLine1_layout.setVisibility(View.GONE);
			townLine2_layout.setVisibility(View.GONE);
			// The first visible row gets a zero top margin and each row below it a 12 dp margin.
			// Here the family row is first, so its margin is cleared.
			LinearLayout.LayoutParams townline3_params=(LinearLayout.LayoutParams)townLine3_layout.getLayoutParams();
			townline3_params.setMargins(0,0,0,0);
			townLine3_layout.setLayoutParams(townline3_params);
			townLine3_layout.setVisibility(View.VISIBLE);
			townLine4_layout.setVisibility(View.VISIBLE);
			deepLayout.setVisibility(View.GONE);

			bLine1_layout.setVisibility(View.GONE);
			bLine2_layout.setVisibility(View.GONE);
			countryLine1_layout.setVisibility(View.GONE);
			countryLine2_layout.setVisibility(View.GONE);

			pieFamily.setData(0,povertyStatus.pFamily,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
			pieFamilyIn.setData(0,povertyStatus.pFamilyIn,lp.homePagePieViewH,POVERTYFAMILY_IN);
			pieFamilyOut.setData(0,povertyStatus.outFamily,lp.homePagePieViewH,POVERTYFAMILY_OUT);
			piePeople.setData(0,povertyStatus.pPeople,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
			piePeopleIn.setData(0,povertyStatus.pPeopleIn,lp.homePagePieViewH,POVERTYPEOPLE_IN);
			piePeopleOut.setData(0,povertyStatus.outPeople,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

			pieFamily.setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
			piePeople.setOnClickListener(new PoorPieViewListener(POVERTY_PEOPLE_TYPE));
		}else if (FPApp.getInstance().getDivisionLevelMap() != null && FPApp.getInstance().getDivisionLevelMap().get(nowCode)==2){//2级行政区

			// At level 2 the village row is first, so its margin is zero and the family row below
			// gets 12 dp.
			countryLine1_layout.setVisibility(View.GONE);
			countryLine2_layout.setVisibility(View.GONE);

			townLine1_layout.setVisibility(View.GONE);
			LinearLayout.LayoutParams townline2_params=(LinearLayout.LayoutParams)townLine2_layout.getLayoutParams();
			townline2_params.setMargins(0,0,0,0);
			townLine2_layout.setLayoutParams(townline2_params);
			townLine2_layout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams townline3_params=(LinearLayout.LayoutParams)townLine3_layout.getLayoutParams();
			townline3_params.setMargins(0,DensityUtil.dip2px(this,12),0,0);
			townLine3_layout.setLayoutParams(townline3_params);
			townLine3_layout.setVisibility(View.VISIBLE);
			townLine4_layout.setVisibility(View.VISIBLE);
			deepLayout.setVisibility(View.VISIBLE);

			bLine1_layout.setVisibility(View.GONE);
			bLine2_layout.setVisibility(View.GONE);

			pieVillage.setData(0,povertyStatus.pVillage,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
			pieVillageIn.setData(0,povertyStatus.pVillageIn,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
			pieVillageOut.setData(0,povertyStatus.pVillageOut,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);

			pieFamily.setData(0,povertyStatus.pFamily,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
			pieFamilyIn.setData(0,povertyStatus.pFamilyIn,lp.homePagePieViewH,POVERTYFAMILY_IN);
			pieFamilyOut.setData(0,povertyStatus.outFamily,lp.homePagePieViewH,POVERTYFAMILY_OUT);
			piePeople.setData(0,povertyStatus.pPeople,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
			piePeopleIn.setData(0,povertyStatus.pPeopleIn,lp.homePagePieViewH,POVERTYPEOPLE_IN);
			piePeopleOut.setData(0,povertyStatus.outPeople,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

			piePeople.setOnClickListener(new PoorPieViewListener(POVERTY_PEOPLE_TYPE));
			pieFamily.setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
			pieCountry.setOnClickListener(new PoorPieViewListener(POVERTY_COUNTY_TYPE));
			pieVillage.setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGE_TYPE));

			deep_pieCountry.setData(0,povertyStatus.pDeepCounty,lp.homePagePieViewH,POVERTY_DEEPCOUNTY_LABEL);
			deep_pieCountryIn.setData(0,povertyStatus.pDeepCountyIn,lp.homePagePieViewH,"未摘帽"+POVERTY_DEEPCOUNTY_LABEL);
			deep_pieCountryOut.setData(0,povertyStatus.pDeepCountyOut,lp.homePagePieViewH,"已摘帽"+POVERTY_DEEPCOUNTY_LABEL);

			deep_pieVillage.setData(0,povertyStatus.dpvillage,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
			deep_pieVillageIn.setData(0,povertyStatus.dpvillageIn,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
			deep_pieVillageOut.setData(0,povertyStatus.dpvillageOut,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);

			deep_pieFamily.setData(0,povertyStatus.dpfamily,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
			deep_pieFamilyIn.setData(0,povertyStatus.dpfamilyIn,lp.homePagePieViewH,POVERTYFAMILY_IN);
			deep_pieFamilyOut.setData(0,povertyStatus.dpfamilyOut,lp.homePagePieViewH,POVERTYFAMILY_OUT);

			deep_piePeople.setData(0,povertyStatus.dppopulation,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
			deep_piePeopleIn.setData(0,povertyStatus.dppopulationIn,lp.homePagePieViewH,POVERTYPEOPLE_IN);
			deep_piePeopleOut.setData(0,povertyStatus.dppopulationOut,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

		}else{
			// At level 3 and deeper the county row is first, so both the village and family rows
			// get 12 dp top margins.
			countryLine1_layout.setVisibility(View.GONE);
			countryLine2_layout.setVisibility(View.GONE);

			bLine1_layout.setVisibility(View.GONE);
			bLine2_layout.setVisibility(View.GONE);

			townLine1_layout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams townline2_params=(LinearLayout.LayoutParams)townLine2_layout.getLayoutParams();
			townline2_params.setMargins(0,DensityUtil.dip2px(this,12),0,0);
			townLine2_layout.setLayoutParams(townline2_params);
			townLine2_layout.setVisibility(View.VISIBLE);

			deepLayout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams townline3_params=(LinearLayout.LayoutParams)townLine3_layout.getLayoutParams();
			townline3_params.setMargins(0,DensityUtil.dip2px(this,12),0,0);
			townLine3_layout.setLayoutParams(townline3_params);
			townLine3_layout.setVisibility(View.VISIBLE);
			townLine4_layout.setVisibility(View.VISIBLE);

			pieCountry.setData(0,povertyStatus.pCounty,lp.homePagePieViewH,POVERTY_COUNTY_LABEL);
			pieCountryIn.setData(0,povertyStatus.pCountyIn,lp.homePagePieViewH,POVERTY_COUNTY_IN);
			pieCountryOut.setData(0,povertyStatus.pCountyOut,lp.homePagePieViewH,POVERTY_COUNTY_OUT);

			pieVillage.setData(0,povertyStatus.pVillage,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
			pieVillageIn.setData(0,povertyStatus.pVillageIn,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
			pieVillageOut.setData(0,povertyStatus.pVillageOut,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);

			pieFamily.setData(0,povertyStatus.pFamily,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
			pieFamilyIn.setData(0,povertyStatus.pFamilyIn,lp.homePagePieViewH,POVERTYFAMILY_IN);
			pieFamilyOut.setData(0,povertyStatus.outFamily,lp.homePagePieViewH,POVERTYFAMILY_OUT);
			piePeople.setData(0,povertyStatus.pPeople,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
			piePeopleIn.setData(0,povertyStatus.pPeopleIn,lp.homePagePieViewH,POVERTYPEOPLE_IN);
			piePeopleOut.setData(0,povertyStatus.outPeople,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

			deep_pieCountry.setData(0,povertyStatus.pDeepCounty,lp.homePagePieViewH,POVERTY_DEEPCOUNTY_LABEL);
			deep_pieCountryIn.setData(0,povertyStatus.pDeepCountyIn,lp.homePagePieViewH,"未摘帽"+POVERTY_DEEPCOUNTY_LABEL);
			deep_pieCountryOut.setData(0,povertyStatus.pDeepCountyOut,lp.homePagePieViewH,"已摘帽"+POVERTY_DEEPCOUNTY_LABEL);

			deep_pieVillage.setData(0,povertyStatus.dpvillage,lp.homePagePieViewH,POVERTY_VILLAGE_LABEL);
			deep_pieVillageIn.setData(0,povertyStatus.dpvillageIn,lp.homePagePieViewH,POVERTY_VILLAGE_IN);
			deep_pieVillageOut.setData(0,povertyStatus.dpvillageOut,lp.homePagePieViewH,POVERTY_VILLAGE_OUT);

			deep_pieFamily.setData(0,povertyStatus.dpfamily,lp.homePagePieViewH,POVERTYFAMILY_LABEL);
			deep_pieFamilyIn.setData(0,povertyStatus.dpfamilyIn,lp.homePagePieViewH,POVERTYFAMILY_IN);
			deep_pieFamilyOut.setData(0,povertyStatus.dpfamilyOut,lp.homePagePieViewH,POVERTYFAMILY_OUT);

			deep_piePeople.setData(0,povertyStatus.dppopulation,lp.homePagePieViewH,POVERTYPEOPLE_LABEL);
			deep_piePeopleIn.setData(0,povertyStatus.dppopulationIn,lp.homePagePieViewH,POVERTYPEOPLE_IN);
			deep_piePeopleOut.setData(0,povertyStatus.dppopulationOut,lp.homePagePieViewH,POVERTYPEOPLE_OUT);

			pieFamily.setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
			piePeople.setOnClickListener(new PoorPieViewListener(POVERTY_PEOPLE_TYPE));

			pieCountry.setOnClickListener(new PoorPieViewListener(POVERTY_COUNTY_TYPE));
			pieVillage.setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGE_TYPE));

		}

	}

	/**
	 * Adds every pie to its row. All pies get 5 dp width, full height and a 12 dp right margin;
	 * initView later resizes them into squares. Within each county, village, family and people row
	 * the order is total, out, in.
	 */
	private void addPieView() {
		LinearLayout.LayoutParams pieParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 5),-1);
		LinearLayout.LayoutParams nosunParams = new LinearLayout.LayoutParams(-2,-2);
		pieParams.rightMargin=DensityUtil.dip2px(this,12);

		countryLine1_layout.addView(c_povertyFamily, pieParams);
		countryLine1_layout.addView(c_povertyPeople, pieParams);
		countryLine1_layout.addView(c_povertyRatio, pieParams);

		countryLine2_layout.addView(c_povertyOutFamily, pieParams);
		countryLine2_layout.addView(c_povertyOutPeople, pieParams);

		townLine1_layout.addView(pieCountry, pieParams);
		townLine1_layout.addView(pieCountryOut, pieParams);
		townLine1_layout.addView(pieCountryIn, pieParams);
		townLine2_layout.addView(pieVillage, pieParams);
		townLine2_layout.addView(pieVillageOut, pieParams);
		townLine2_layout.addView(pieVillageIn, pieParams);

		townLine3_layout.addView(pieFamily, pieParams);
		townLine3_layout.addView(pieFamilyOut, pieParams);
		townLine3_layout.addView(pieFamilyIn, pieParams);
		townLine4_layout.addView(piePeople, pieParams);
		townLine4_layout.addView(piePeopleOut, pieParams);
		townLine4_layout.addView(piePeopleIn, pieParams);

		bLine1_layout.addView(b_pieVillage, pieParams);
		bLine1_layout.addView(b_pieFamily, pieParams);
		bLine1_layout.addView(b_piePeople, pieParams);

		bLine2_layout.addView(b_pieRatio, pieParams);
		bLine2_layout.addView(b_pieOutFamily, pieParams);
		bLine2_layout.addView(b_pieOutPeople, pieParams);

		deepContentLayout.addView(deep_pieCountry, pieParams);
		deepContentLayout.addView(deep_pieCountryOut, pieParams);
		deepContentLayout.addView(deep_pieCountryIn, pieParams);

		deep2ContentLayout.addView(deep_pieVillage, pieParams);
		deep2ContentLayout.addView(deep_pieVillageOut, pieParams);
		deep2ContentLayout.addView(deep_pieVillageIn, pieParams);

		deep3ContentLayout.addView(deep_pieFamily, pieParams);
		deep3ContentLayout.addView(deep_pieFamilyOut, pieParams);
		deep3ContentLayout.addView(deep_pieFamilyIn, pieParams);

		deep4ContentLayout.addView(deep_piePeople, pieParams);
		deep4ContentLayout.addView(deep_piePeopleOut, pieParams);
		deep4ContentLayout.addView(deep_piePeopleIn, pieParams);

	}

	/**
	 * Opens PoorActivity limited to households that meet the standard, titled with titleStr. It
	 * needs pFamily above 0, so the -1 placeholder and empty results show the NOREDUCE_EXPLANT
	 * toast instead.
	 */
	private void jumpPoorActivity(String divCode, String titleStr) {
		if(povertyStatus != null && povertyStatus.pFamily > 0){
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, PoorActivity.class);
			intent.putExtra("extra_div_code", divCode);
			intent.putExtra("extra_only_reach_standrad", true);
			intent.putExtra("extra_reduce_poor_jump", true);
			intent.putExtra("extra_reduce_poor_title", titleStr);
			startActivity(intent);
		}else{
			T.showShort(this, NOREDUCE_EXPLANT);
		}
	}

	/**
	 * Returns true if the grant includes the top division, or includes nowCode itself or any of
	 * its ancestors. For example, with a grant of only X and nowCode Z whose parent is Y and
	 * grandparent is X, the ancestor walk reaches X and returns true. An empty grant returns
	 * false.
	 */
	private boolean isIncludePerssion(String nowCode,
			ArrayList<String> perssionCodes) {
		boolean isFlagDivision = false;
		int size = perssionCodes.size();
		isFlagDivision = isFlagDivision(perssionCodes);
		if (isFlagDivision)
			return true;
		for (int i = 0; i < size; i++) {

			if (perssionCodes.get(i).equals(nowCode)
					|| isParentIncludePerssion(nowCode, perssionCodes.get(i))) {
				return true;

			}

		}
		return false;
	}

	/**
	 * Walks up the parent chain through FPApp's division map, one level per call. It returns false
	 * on an empty code or when the walk reaches a division with an empty parent code.
	 */
	private boolean isParentIncludePerssion(String nowCode, String perssionCode) {
		if (!StringUtil.isEmpty(nowCode)) {
			String parentCode = app.getDivisionMap()
					.get(nowCode).getParentCode();
			if (StringUtil.isEmpty(parentCode)) {
				return false;
			}
			if (parentCode.equals(perssionCode)) {
				return true;
			} else {
				return isParentIncludePerssion(parentCode, perssionCode);
			}
		}
		return false;
	}

	/**
	 * True when any granted code equals the code of the first division in FPApp's list. Such a
	 * grant covers every division.
	 */
	private boolean isFlagDivision(ArrayList<String> perssionCodes) {
		int size = perssionCodes.size();

		for (int i = 0; i < size; i++) {

			if (perssionCodes.get(i).equals(
					app.getDivisions().get(0).getCode())) {
				return true;

			}

		}
		return false;
	}

	/**
	 * These are placeholder statistics for divisions that get no request. Every count is -1 and
	 * the ratio is 0.0. fpzpfamily keeps its default here, but setView(false) passes -1 for it
	 * anyway.
	 */
	private PovertyStatus getNoPerssionData() {
		PovertyStatus povertyStatus = new PovertyStatus();
        // The placeholder carries the current code so it describes the division on screen.
        povertyStatus.code = nowCode;
        povertyStatus.pCounty = -1;
        povertyStatus.pCountyIn = -1;
        povertyStatus.pCountyOut = -1;
        povertyStatus.pVillage = -1;
        povertyStatus.pVillageIn = -1;
        povertyStatus.pVillageOut = -1;
        povertyStatus.pRatio = 0.0;
        povertyStatus.pFamily = -1;
        povertyStatus.pFamilyIn = -1;
        povertyStatus.outFamily = -1;
        povertyStatus.pPeople = -1;
        povertyStatus.pPeopleIn = -1;
        povertyStatus.outPeople = -1;
        povertyStatus.dpvillage = -1;
        povertyStatus.dpvillageIn = -1;
        povertyStatus.dpvillageOut = -1;
        povertyStatus.dpfamily = -1;
        povertyStatus.dpfamilyIn = -1;
        povertyStatus.dpfamilyOut = -1;
        povertyStatus.dppopulation = -1;
        povertyStatus.dppopulationIn = -1;
        povertyStatus.dppopulationOut = -1;
        povertyStatus.pDeepCounty = -1;
        povertyStatus.pDeepCountyIn = -1;
        povertyStatus.pDeepCountyOut = -1;
		return povertyStatus;
	}

	/**
	 * Attaches chart listeners after real data arrives. Divisions with children get county and
	 * village listeners, a childless division gets the ratio listener, and all get the four c_
	 * count listeners. A division missing from the map gets none.
	 */
	private void setPieListener() {
		admDivision = FPApp.getInstance().getDivisionMap().get(nowCode);
		if (admDivision != null) {
			if(admDivision.getChilds() != null && admDivision.getChilds().size() > 0){
				pieCountry.setOnClickListener(new PoorPieViewListener(POVERTY_COUNTY_TYPE));
				pieVillage.setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGE_TYPE));
			}else{
				c_povertyRatio.setOnClickListener(new PoorPieViewListener(POVERTY_RATIO_TYPE));
			}
            c_povertyFamily.setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
			c_povertyPeople.setOnClickListener(new PoorPieViewListener(POVERTY_PEOPLE_TYPE));
			c_povertyOutFamily.setOnClickListener(new PoorPieViewListener(POVERTY_OUT_FAMILY_TYPE));
			c_povertyOutPeople.setOnClickListener(new PoorPieViewListener(POVERTY_OUT_PEOPLE_TYPE));
		}
	}
	/**
	 * Removes the click listeners from the pies listed below, so that taps on placeholder values
	 * open no chart.
	 */
	private void removePieListener() {

		pieCountry.setOnClickListener(null);
		pieVillage.setOnClickListener(null);
		pieFamily.setOnClickListener(null);
		piePeople.setOnClickListener(null);

		c_povertyFamily.setOnClickListener(null);
		c_povertyPeople.setOnClickListener(null);
		c_povertyOutFamily.setOnClickListener(null);
		c_povertyOutPeople.setOnClickListener(null);

		b_pieVillage.setOnClickListener(null);
		b_pieFamily.setOnClickListener(null);
		b_piePeople.setOnClickListener(null);
		b_pieRatio.setOnClickListener(null);
		b_pieOutFamily.setOnClickListener(null);
		b_pieOutPeople.setOnClickListener(null);

	}

}
