/*
 * Shows one village's detail screen with three tabs: base info with the leave plan, the list of
 * help objects (poor households) with search, type filter and paging, and the double-help
 * relations. onCreate builds every panel, then either requests view permissions and then edit
 * permissions (when the intent has no code) or goes straight to edit permissions. editHandler
 * settles the village `code` and starts QueryDetailTask, whose result `handler` spreads over the
 * base-info list, the leave plan and the double-help panels. The poor list is fetched by
 * PoorListTask through queryPoor, which reads the shared fields offset, poorState, code and the
 * search text; poorHandler appends or replaces rows depending on runLoadMore. Title-bar actions
 * arrive in functionHandler, which enters edit mode or opens AddModifyDelProActivity, and
 * modifyHandler restores the tab layout after a save result.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpPeople;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpUnit;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.LeavePlan;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.TeamMate;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.UnitSum;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.BaseInfoTitleAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpIncomeAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpPeopleAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpUnitAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.TeammatesAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.ModifyBaseInfoTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.QueryDetailTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helplog.view.PoorTypeView;
import com.cyvonia.nmgfp.android.phone.helplog.view.PoorTypeView.ChooseHelpLogTypeListener;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView.IXListViewListener;
import com.cyvonia.nmgfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every Handler here is created in a field initializer with the no-argument constructor, so it
 * binds to the thread that builds the activity, and its messages are handled there, where touching
 * views is allowed.
 */
public class VillageDetailInfoActivity extends Activity {
	/**
	 * When a result with this request code comes back OK, onActivityResult reloads the poor list
	 * from the first page.
	 */
	public static final int MODIFY_POOR = 102;
	/**
	 * Request code for AddModifyDelProActivity, opened from functionHandler; an OK result makes
	 * onActivityResult reload the village detail.
	 */
	public static final int REQUEST_CODE_PRO = 2008;
	private TextView tv_planLeaveYear,tv_reduceFamily,tv_reducePeople,tv_baseInfo,tv_help,tv_doubleHelp;
	private RelativeLayout leavePlanLayout,helpPeopleLayout,doubleHelpLayout,
	baseInfoNav,helpNav,doubleHelpNav,baffle,baffleLayout,nodataLayout,searchLayout,noDataLayout;
	private NavigationViewCommon titleView;
	private ListView baseListView;
	private ForScrollListView helpPlan;
	private HelpIncomeAdapter helpIncomeAdapter;
	private HelpPeopleAdapter helpPeopleAdapter;
	private ForScrollListView helpUnitsListView,helpsListView,teamListView;
	private RelativeLayout helpLayout,teamwork;
	private ImageView helpunitImg,helpImg,teamworkImg;
	private HelpUnitAdapter unitAdapter;
	private ArrayList<HelpUnit> units;
	private TeammatesAdapter teammatesAdapter;
	private HashMap<String, AdmDivision> divisionInfoHashMap;
	private UnitSum unitSum;
	/**
	 * code is the division code of the village shown, taken from the intent extra "code" or chosen
	 * in editHandler or the village dialog; selectCode holds the dialog's pending pick until it is
	 * confirmed.
	 */
	private String code,selectCode;
	private View baseinfoDivider,helpDivider,doubleHelpDivider;
	private RelativeLayout titleLayout;
	/**
	 * Filled from the "units" entry of the detail result and passed on to AddModifyDelProActivity
	 * as "unitBasedata".
	 */
	private ArrayList<BaseDataBean> unitBaseDatas;
	private final static int DECIMAL_DIGITS = 2;
	private boolean isMine = false;
	/**
	 * Page size passed to PoorListTask. onLoadMore advances offset by 20 and poorHandler rolls a
	 * failed page back by LIMIT_PAGE, so the page size and both steps must stay equal.
	 */
	private int limit = 20;
	/**
	 * Used to widen the base-info tab in edit mode and to split the tab row into quarters after a
	 * save.
	 */
	private int windowWidth;
	private int offset = 0;
	/**
	 * 30dp in pixels, taken off windowWidth before the quarter split in modifyHandler; at 3x
	 * density it is 90.
	 */
	int px;
	/**
	 * 搜索
	 */
	private EditText et_search;
	private ImageView searchClear;
	private String searchStr = null;
	/**
	 * 帮扶对象Adapter
	 */
	private PoorAdapter adapter;
	/**
	 * Makes the first poor query run once, either in initHelpView when the intent gives a code or
	 * on the first tap of the help tab.
	 */
	private boolean isFirstSearch = true;
	/**
	 * Set while a poor query is running and cleared in poorHandler, so that pull-to-refresh and
	 * load-more do not start a second query.
	 */
	private boolean runQuery = false;
	/**
	 * Tells poorHandler to append the page instead of replacing the list, and to roll offset back
	 * if the page fails.
	 */
	private boolean runLoadMore = false;
	private boolean isEditMode = false;
	private final String POOR_EXPLANATION="获取帮扶对象失败，请稍后再试";
	/**
	 * 帮扶对象ListView
	 */
	private XListView listView;
	private final int LIMIT_PAGE = 20;
	private int poorState = -1;
	/**
	 * Empty list that backs the PoorAdapter created in initHelpView until the first result
	 * replaces it.
	 */
	private ArrayList<Poor> poors = new ArrayList<Poor>();
	/**
	 * 选择村的对话框
	 * */
	private CornerDialog chooseCountry;
	/**
	 * 清空搜索内容时是否需要重新查询
	 */
	private boolean isNeedQuery = false;
	/**
	 * When true, the title's right action opens AddModifyDelProActivity instead of the edit-mode
	 * switch; each tab click sets it to false.
	 */
	private boolean isShowProNav = false;
	private boolean hasEditPower = false;
	/**
	 * 帮扶类型第二项
	 */
	private RelativeLayout poorTypeTwoLay,transblackLay;
	private ImageView poorTypeTwoIv;
	private TextView poorTypeTwoTv;
	private PoorTypeView poorTypePopupView;
	private PopupWindow poorTypePopupWindow;
	/**
	 * Label of the current type filter; read from poorTypeTwoTv before the popup opens so the
	 * popup can mark it.
	 */
	private String poorType="";
	/**
	 * Villages the user may view, from lookHandler; rejoinCountryCodes merges the editable ones
	 * into it, and the village dialog shows one button per entry.
	 */
	ArrayList<String> countryCodes;
	ArrayList<String> editCountryCodes;
	/**
	 * Result of the view-permission request: what 0 carries the viewable code list and goes on to
	 * the edit-permission request; any other what carries a message text, which is shown and ends
	 * the chain with no detail query.
	 */
	Handler lookHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what!=0) {
				//返回的内容是提醒文字
				T.showShort(VillageDetailInfoActivity.this, msg.obj.toString());
			}else {
				//返回的内容是可以查看的村列表
				countryCodes = (ArrayList<String>)msg.obj;
				//请求编辑权限
				requestEditPermission();
			}
		}
	};
	/**
	 * Result of the edit-permission request, which settles `code` and loads the village detail. It
	 * also hides the poor list's loading view, which was built in initView before any request
	 * starts.
	 */
	Handler editHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//隐藏转圈信息
			baffleLayout.setVisibility(View.GONE);
			if (msg.what!=0) {
				//返回的内容是提醒文字
				T.showShort(VillageDetailInfoActivity.this, msg.obj.toString());
			}else {
				//返回的内容是可以 编辑的村列表
				editCountryCodes = (ArrayList<String>)msg.obj;
				// With editable villages, a null code means the intent gave none and lookHandler
				// ran first, so the two lists are merged and the first merged entry becomes the
				// village.
				if (editCountryCodes!=null&&editCountryCodes.size()>0) {
					if (code ==null) {
						//合并查看 编辑的结果
						rejoinCountryCodes();
						//code 就用合并结果中的第一个
						if (countryCodes.size()==1) {
							titleView.showDownArrow(false);
						}else {//合并结果有多个村的时候标题才能显示向下 点击弹出村的选择框
							// Only with more than one village does the title show the down arrow
							// and open the village dialog on a click.
							titleView.showDownArrow(true);
							titleView.setOnTitleCilck(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									initChooseDialog();
								}
							});
						}
						if (countryCodes!=null&&countryCodes.size()>0&&
								editCountryCodes!=null&&editCountryCodes.size()>0) {
							if (editCountryCodes.contains(countryCodes.get(0))) {
								
							}else {
								
							}
						}
						code = countryCodes.get(0);
					}else {
						if (editCountryCodes.contains(code)) {
							
						}else {
							
						}
					}
					// Loads the detail of the settled code; a missing division entry leaves the
					// title text as it was.
					startDownloadDivisionInfo();
					AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
					if (division!=null) {
						titleView.resetTitle(division.getName());
					}
				}else {
					//编辑列表为空 就使用可查看列表，查看内容为筛选后结果时 用筛选的结果发送请求，为合并后结果时使用合并后的第一个
					if (countryCodes!=null&&countryCodes.size()>0) {
						// No editable villages: a null code takes the first viewable village, with
						// the same arrow rule as above.
						if (code==null) {
							//重置code为countryCodes中第一条
							code = countryCodes.get(0);
							if (countryCodes.size()==1) {
								titleView.showDownArrow(false);
							}else {//合并结果有多个村的时候标题才能显示向下 点击弹出村的选择框
								titleView.showDownArrow(true);
								titleView.setOnTitleCilck(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										initChooseDialog();
									}
								});
							}
							// Uses the same division map as FPApp.getDivisionMap, cached in
							// onCreate.
							AdmDivision divi =divisionInfoHashMap.get(code);
							titleView.resetTitle(divi.getName());
						}else {
							if (editCountryCodes.contains(code)) {
								
							}else {
								
							}
						}
						startDownloadDivisionInfo();
						
					}else if (code!=null) {
						startDownloadDivisionInfo();
					}else {//当所有条件都没有时
						 // No code and no villages: the loading view goes and the no-data view
						 // shows.
						 baffle.setVisibility(View.GONE);
			             nodataLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	/**
	 * Receives PoorListTask results. runQuery is cleared first so refresh and load-more work
	 * again, and what 0 carries the "poorlist" and "hasmore" bundle entries.
	 */
	Handler poorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runQuery = false;
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
				case 0:
					Bundle b = msg.getData();
					ArrayList<Poor> poorlist = (ArrayList<Poor>) b.getSerializable("poorlist");
					// Pull-to-load is enabled only while the server reports more rows.
					listView.setPullLoadEnable(b.getBoolean("hasmore"));
					listView.stopLoadMore();
					listView.stopRefresh();
					// The adapter is normally built in initHelpView; this creates it if it is
					// still missing.
					if (adapter == null) {
						adapter = new PoorAdapter(VillageDetailInfoActivity.this,poorlist);
						listView.setAdapter(adapter);
					}
					// A load-more page is added to the rows shown, while a first page replaces
					// them, and only then does an empty result show the no-data view.
					if (runLoadMore) {
						adapter.addList(poorlist);
					}else {
						adapter.refreshList(poorlist);
						if (poorlist!=null&&poorlist.size()!=0) {
							noDataLayout.setVisibility(View.GONE);
						}else {
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 2:
					listView.stopRefresh();
					listView.stopLoadMore();
					// A failed load-more rolls offset back, so the next attempt asks for the same
					// page: 40 after the failure returns to 20.
					if (runLoadMore) {
						offset -= LIMIT_PAGE;
					}
					T.showLong(VillageDetailInfoActivity.this, POOR_EXPLANATION);
					break;
			}
			// Cleared after every message, so the next query counts as a first page unless
			// onLoadMore sets it again.
			runLoadMore = false;
		}
	};

	
	/**
	 * Receives QueryDetailTask results: what 0 carries the "divisioninfo", "leavepplan",
	 * "doublehelp", "project_info" and "units" bundle entries, and what 2 carries a message text
	 * in obj.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The detail loading view is hidden for success and failure alike.
			baffle.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Bundle b = msg.getData();
					ArrayList<DBaseInfo> divisionInfo = (ArrayList<DBaseInfo>) b.getSerializable("divisioninfo");
					LeavePlan leavePplan = (LeavePlan) b.getSerializable("leavepplan");
					DoubleHelp doubleHelp = (DoubleHelp) b.getSerializable("doublehelp");
					unitSum = (UnitSum) b.getSerializable("project_info");
					ArrayList<BaseDataBean> bds = (ArrayList<BaseDataBean>) b.getSerializable("units");
					unitBaseDatas = bds;
					
					updateDivisionInfoView(divisionInfo,leavePplan,doubleHelp);
					break;
				case 2:
						// On failure the poor list's no-data view is shown; its tap handler
						// requests the detail again.
						noDataLayout.setVisibility(View.VISIBLE);
						T.showShort(VillageDetailInfoActivity.this, (String) msg.obj);
					break;
					
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// System bar setup is done before super.onCreate.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_villagedetail);
		divisionInfoHashMap = FPApp.getInstance().getDivisionMap();
		px = DensityUtil.dip2px(this, 30);
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		// May be null; that case decides below whether the view-permission request runs first.
		code = getIntent().getStringExtra("code");
		// Views must exist before any permission request, because the handlers touch baffle,
		// baffleLayout and the title view. initView may also start the first poor query when code
		// is set.
		initView();
		String villageinfo_titile="村基本信息";
		// The title view sends its clicks to functionHandler.
		titleView = new NavigationViewCommon(this, functionHandler,null,villageinfo_titile);
		titleLayout.addView(titleView);
		//先进行查看接口的请求与处理得到可以查看的村集合，再去请求编辑接口得到可编辑的村集合，进行合并得到真正可查看村集合，
		if (code ==null) {
			//查看权限
			requestLookPermision();
		}else {
			//编辑权限
			AdmDivision divi =divisionInfoHashMap.get(code);
			// A known code gets its division name as title, and only edit permissions are
			// requested.
			String title = villageinfo_titile;
			if (divi!=null) {
				title = divi.getName();
			}
			titleView.resetTitle(title);
			requestEditPermission();
		}
		}
	/**
	 * 请求查看权限
	 */
	private void requestLookPermision(){
		// The answer arrives in lookHandler.
		QueryFunctionPermissionTask functionPermissionTask = new QueryFunctionPermissionTask(this,lookHandler,null);
		functionPermissionTask.request(3);
	}
	/**
	 * 请求编辑权限
	 */
	private void requestEditPermission(){
		// The answer arrives in editHandler, which then starts the detail query.
		QueryFunctionPermissionTask functionPermissionTask = new QueryFunctionPermissionTask(this,editHandler,null);
		functionPermissionTask.request(4);
	}
	/**
	 * Appends each editable code not yet in countryCodes, keeping the existing order: [A, B]
	 * merged with [B, C] gives [A, B, C]. The inner loop appends only when it reaches the last
	 * index without a match. The appended entry then matches on the next pass and ends the loop. A
	 * null or empty countryCodes is replaced by a new list holding the first editable code. Later
	 * ones are merged as above, so duplicates within editCountryCodes are added once.
	 */
	private void rejoinCountryCodes(){
		for(int i =0;i<editCountryCodes.size();i++){
			String code = editCountryCodes.get(i);
			if (countryCodes!=null&&countryCodes.size()>0) {
				for (int j =0;j<countryCodes.size();j++) {
					if (countryCodes.get(j).equals(code)) {
						break;
					}else {
						if (j==countryCodes.size()-1) {
							countryCodes.add(code);
						}
					}
				}
				
			}else {
				countryCodes = new ArrayList<String>();
				countryCodes.add(code);
			}
		}

	}
	/**
	 * Builds the village dialog with one button per code in countryCodes, labelled from the
	 * division map and tagged with its code; the current village starts selected.
	 */
	private void initChooseDialog(){
		chooseCountry = new CornerDialog(this);
		chooseCountry.setTitle("请选择村");
		View view = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
		final FlowLayout lay = (FlowLayout) view.findViewById(R.id.choose_flow_lay);
		// Kept in an array so each button's click can clear the selection of all the others before
		// marking itself.
		final Button[] countryButtons = new Button[countryCodes.size()];
		// Starting from the current code, confirming without a tap keeps the same village and
		// still reloads it.
		selectCode = code;
		for (int i=0;i<countryCodes.size();i++){
			final Button childBtn = (Button) LayoutInflater.from(this).inflate(R.layout.fl_tv, lay, false);
			childBtn.setText(FPApp.getInstance().getDivisionMap()
					.get(countryCodes.get(i)).getName());
			childBtn.setTag(countryCodes.get(i));
			if (countryCodes.get(i).equals(code)) {
				childBtn.setSelected(true);
			}
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCode = (String)v.getTag();
					for (int i=0;i<countryButtons.length;i++) {
						countryButtons[i].setSelected(false);
					}
					childBtn.setSelected(true);
				}
			});
			countryButtons[i] = childBtn;
			lay.addView(childBtn);
		}
		chooseCountry.setBody(view);
		chooseCountry.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming commits the pick, retitles, reloads the detail and restarts the poor
				// list from offset 0 with the new code.
				code = selectCode;
				titleView.hideRightTv();
				if (editCountryCodes!=null) {
						if (editCountryCodes.contains(selectCode)) {
							
						}else {
							
						}
					}
				AdmDivision divi =FPApp.getInstance().getDivisionMap()
						.get(code);
				titleView.resetTitle(	divi.getName());
				sendRequest(code);
				offset = 0;
				queryPoor();
				chooseCountry.dismiss();
				
			}
		});
		chooseCountry.setNegativeButton("取消",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseCountry.dismiss();
					}
				});
		chooseCountry.showDialog();
	}
	/**
	 * Same request as startDownloadDivisionInfo, but for the code passed in; the result goes to
	 * handler.
	 */
	private void sendRequest(String code) {
		new QueryDetailTask(VillageDetailInfoActivity.this, handler, null).post(code);
	}
	/**
	 * Finds the tab bar and panels and builds the three panel contents. initHelpView runs last and
	 * may start the first poor query. That response is handled later on this thread, after
	 * listView is set.
	 */
	private void initView() {
		baseListView = (ListView) findViewById(R.id.baseListView);
		leavePlanLayout = (RelativeLayout) findViewById(R.id.leave_plan);
		helpPeopleLayout = (RelativeLayout) findViewById(R.id.helppeople);
		doubleHelpLayout = (RelativeLayout) findViewById(R.id.doublehelp);
		baseInfoNav = (RelativeLayout) findViewById(R.id.baseinfo_layout);
		helpNav = (RelativeLayout) findViewById(R.id.help_layout);
		baffle = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView mBaffelView = new BaffleView(this);
		mBaffelView.setTipText("");
		baffle.addView(mBaffelView);
		
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView mnoDataView = new NoDataView(this);
		nodataLayout.addView(mnoDataView);
		baseListView.setVisibility(View.VISIBLE);
		doubleHelpNav = (RelativeLayout) findViewById(R.id.double_help_layout);
		tv_baseInfo = (TextView) findViewById(R.id.tv_baseinfo);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_doubleHelp = (TextView) findViewById(R.id.tv_double_help);
		baseinfoDivider = findViewById(R.id.baseinfo_divider);
		helpDivider = findViewById(R.id.help_divider);
		doubleHelpDivider = findViewById(R.id.double_help_divider);
		helpNav.setVisibility(View.VISIBLE);
		//加载帮扶成效
		initLeavePlanView();
		// The help and double-help panels are attached hidden, so that only the base-info list and
		// the leave plan under it show at start.
		leavePlanLayout.setVisibility(View.VISIBLE);
		doubleHelpLayout.setVisibility(View.GONE);
		helpPeopleLayout.setVisibility(View.GONE);
		initDoubleHelpView();
		initHelpView();

		// Each tab click resets all tab colours through clearSelectTag, then shows its own panels
		// and highlights its label and divider.
		baseInfoNav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				clearSelectTag();
				baseListView.setVisibility(View.VISIBLE);
				leavePlanLayout.setVisibility(View.VISIBLE);
				helpPeopleLayout.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.GONE);
				tv_baseInfo.setTextColor(getResources().getColor(R.color.title_bg));
				baseinfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));

			}
		});
		doubleHelpNav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				titleView.hideRightTv();
				clearSelectTag();
				baseListView.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.VISIBLE);
				tv_doubleHelp.setTextColor(getResources().getColor(R.color.title_bg));
				doubleHelpDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));

			}
		});
		helpNav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				titleView.hideRightTv();
				baseListView.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.VISIBLE);
				doubleHelpLayout.setVisibility(View.GONE);
				clearSelectTag();
				tv_help.setTextColor(getResources().getColor(R.color.title_bg));
				helpDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
				// The first visit to the help tab loads the poor list if initHelpView did not.
				if(isFirstSearch){
					queryPoor();
					isFirstSearch = false;
				}
			}
		});
	
	}
	/**
	 * Sends one poor-list page request with the current search text, page size, offset, village
	 * code and poorState; callers set offset first, and the result goes to poorHandler.
	 */
	private void queryPoor() {
		PoorListTask task = new PoorListTask(this, poorHandler,null);
		searchStr = et_search.getText().toString();
		task.getPoorList(isMine, limit, offset, searchStr, code, poorState, -1);
		runQuery = true;
		
	}
	/**
	 * Puts all three tab labels back to the normal text colour and makes the dividers transparent,
	 * before one tab is highlighted.
	 */
	private void clearSelectTag(){
		tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
		tv_help.setTextColor(getResources().getColor(R.color.text_color));
		tv_doubleHelp.setTextColor(getResources().getColor(R.color.text_color));

		baseinfoDivider.setBackgroundColor(Color.TRANSPARENT);
		helpDivider.setBackgroundColor(Color.TRANSPARENT);
		doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);

	}
	/**
	 * 请求村详细信息
	 */
	private void startDownloadDivisionInfo() {
		new QueryDetailTask(VillageDetailInfoActivity.this, handler,null).post(code);
	}
	/**
	 * 刷新基本信息、帮扶成效和双帮扶的界面
	 */
	private void updateDivisionInfoView(ArrayList<DBaseInfo> divisionInfo, LeavePlan leavePplan, DoubleHelp doubleHelp) {
		if (divisionInfo!=null&&
				divisionInfo.size()>0) {
			//设置基本信息的界面展示
			BaseInfoTitleAdapter adapter = new BaseInfoTitleAdapter(VillageDetailInfoActivity.this, divisionInfo);
			baseListView.setAdapter(adapter);
		}
		if (leavePplan!=null) {
			// The leave year shows only when above 0. Family and people counts show from 0 upward,
			// so 0 reads "0 户", and a negative count reads "无".
			if (leavePplan.getLeaveYear()>0) {
				tv_planLeaveYear.setText(leavePplan.getLeaveYear()+" 年");
			}else {
				tv_planLeaveYear.setText("无");
			}
			if (leavePplan.getReduceFamily() >= 0) {
				tv_reduceFamily.setText(leavePplan.getReduceFamily()+" 户");
			}else{
				tv_reduceFamily.setText("无");
			}
			if (leavePplan.getReducePeople()>=0) {
				tv_reducePeople.setText(leavePplan.getReducePeople()+" 人");
			}else{
				tv_reducePeople.setText("无");
			}
			// Action rows are replaced by the new list; an empty or missing list clears them.
			if(leavePplan.getActionBeans()!=null&&leavePplan.getActionBeans().size()>0){
				helpIncomeAdapter.setBeans(leavePplan.getActionBeans());
				helpIncomeAdapter.notifyDataSetChanged();
			}else{
				helpIncomeAdapter.setBeans(new ArrayList<HelpBean>());
				helpIncomeAdapter.notifyDataSetChanged();
			}
		}else{
			tv_planLeaveYear.setText("无");
			tv_reduceFamily.setText("无");
			tv_reducePeople.setText("无");
			helpIncomeAdapter.setBeans(new ArrayList<HelpBean>());
			helpIncomeAdapter.notifyDataSetChanged();
		}
		if (doubleHelp!=null) {
			if ((doubleHelp.getPeoples()==null||doubleHelp.getPeoples().size()==0)
					&&doubleHelp.getTeamMates()!=null &&
					doubleHelp.getTeamMates().size()>0) {
			}
			// Helpers fill the existing adapter or a new one; with none, only their list is
			// hidden, and the header row stays.
			if (doubleHelp.getPeoples()!=null&&doubleHelp.getPeoples().size()>0) {
				helpLayout.setVisibility(View.VISIBLE);
				helpsListView.setVisibility(View.VISIBLE);
				if (helpPeopleAdapter!=null) {
					helpPeopleAdapter.setPeoples(doubleHelp.getPeoples());
				}else {
					helpPeopleAdapter = new HelpPeopleAdapter(doubleHelp.getPeoples(),this);
				}
				helpsListView.setAdapter(helpPeopleAdapter);
				helpPeopleAdapter.notifyDataSetChanged();
			}else {
			helpsListView.setVisibility(View.GONE);

			}

			// Help units are replaced by the new list; an empty or missing list clears them.
			if (doubleHelp.getHelpUnits()!=null&&doubleHelp.getHelpUnits().size()>0) {
				unitAdapter.setUnits(doubleHelp.getHelpUnits());
				unitAdapter.notifyDataSetChanged();
			}else {
				unitAdapter.setUnits(new ArrayList<HelpUnit>());
				unitAdapter.notifyDataSetChanged();
			}
			// Teammates show list and header when present; the adapter is attached again after
			// either branch.
			if (doubleHelp.getTeamMates()!=null&&doubleHelp.getTeamMates().size()>0) {
				teamListView.setVisibility(View.VISIBLE);
				teamwork.setVisibility(View.VISIBLE);
				if (teammatesAdapter!=null) {
					teammatesAdapter.setTeamMates(doubleHelp.getTeamMates());
					teammatesAdapter.notifyDataSetChanged();
				}else {
					teammatesAdapter = new TeammatesAdapter(doubleHelp.getTeamMates(),this);
				}
			
			}else{
				teamListView.setVisibility(View.GONE);
			}
			teamListView.setAdapter(teammatesAdapter);
		}
	}
	/**
	 * 标题栏
	 */
	Handler functionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				if (isShowProNav) {
					Intent intent = new Intent(VillageDetailInfoActivity.this, AddModifyDelProActivity.class);
					intent.putExtra("unitBasedata",unitBaseDatas);
					intent.putExtra("isEditable", isEditMode);
					intent.putExtra("areaCode", code);
					startActivityForResult(intent, REQUEST_CODE_PRO);
				}else {
					if (isEditMode) {
						baffleLayout.setVisibility(View.VISIBLE);
							new ModifyBaseInfoTask(VillageDetailInfoActivity.this, modifyHandler, null);
							try {
								baffleLayout.setVisibility(View.VISIBLE);
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							}
					}else {
						// Entering edit mode leaves only the base-info tab, widened to the window
						// width less 30dp (1080 - 90 = 990 at 3x density), and hides the other two
						// tab buttons.
						clearSelectTag();
						baseListView.setVisibility(View.VISIBLE);
						baseinfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
						leavePlanLayout.setVisibility(View.GONE);
						helpPeopleLayout.setVisibility(View.GONE);
						doubleHelpLayout.setVisibility(View.GONE);
						tv_baseInfo.setTextColor(getResources().getColor(R.color.title_bg));
						baseinfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
						int padding=DensityUtil.dip2px(VillageDetailInfoActivity.this, 30);
						baseInfoNav.getLayoutParams().width=windowWidth-padding;
						helpNav.setVisibility(View.GONE);
						doubleHelpNav.setVisibility(View.GONE);
						//编辑模式
						isEditMode = true;
					}
				}
				break;
			}
		};
	};
	/**
	 * 保存数据后
	 */
	Handler modifyHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				baseInfoNav.getLayoutParams().width=(windowWidth-px)/4;
				baseinfoDivider.getLayoutParams().width=(windowWidth-px)/4;
				helpNav.setVisibility(View.VISIBLE);
				doubleHelpNav.setVisibility(View.VISIBLE);
				isEditMode = false;
				T.showShort(VillageDetailInfoActivity.this, "修改成功");
				break;
			case 2:
				T.showShort(VillageDetailInfoActivity.this, msg.obj.toString());
				isEditMode = true;
				break;
			}
		}
	};
	/**
	 * Wires the type-filter tap to open the popup, and a tap on the dimming overlay to close it.
	 */
	private void setEvent() {
		poorTypeTwoLay.setOnClickListener(new PoorTypeListener());
		transblackLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeHelpTypePopupWindow();
			}
		});
	}
	
	//帮扶类型
	private class PoorTypeListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
									
				}
			}, 500);
			
			//初始化帮扶类型
			if(poorTypePopupView==null){
				initPoorTypeView();
			}
			poorTypeTwoLay.setSelected(true);
			int [] location= new int[2];
			v.getLocationOnScreen(location);
			int posX=location[0];
			int posY=location[1]+DensityUtil.dip2px(VillageDetailInfoActivity.this, 43);
			poorType=poorTypeTwoTv.getText().toString();
			showPoorTypePopupWindow(poorType,v, posX, posY);
		}	
	}
	
	
	/**
	 * 显示帮扶类型PopupWindow
	 */
	private void showPoorTypePopupWindow(String type,View parent,int x,int y){
		if(poorTypePopupWindow==null){
			getPoorTypePopupWindowInstance();
		}
		
		if (poorTypePopupWindow.isShowing()) {
			poorTypePopupWindow.dismiss();
		} else {
			poorTypeTwoLay.setSelected(true);
			poorTypeTwoIv.setBackgroundResource(R.drawable.arrowup_2x);
			poorTypePopupWindow.setOnDismissListener(new popDismissListener());
			poorTypePopupWindow.setFocusable(true);
			poorTypePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			poorTypePopupWindow.update();
			poorTypePopupView.setType(type);
			setMaxHeight(poorTypePopupView);
			showTransBlack(true);
		}
	}
	//最大高度为401dp
	private void setMaxHeight(View v){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);   

		int screenWidth = mDisplayMetrics.widthPixels; 
		int screenHeight = mDisplayMetrics.heightPixels;

		v.measure(screenWidth, screenHeight); 
		if(v.getMeasuredHeight()>=DensityUtil.dip2px(this,401)){
			v.getLayoutParams().height=DensityUtil.dip2px(this,401);
		}
	}
	
	/**
	 * 设置透明背景是否显示，隐藏时重新查询帮扶对象
	 * @param flag true表示显示，false表示不显示
	 */
	private void showTransBlack(boolean flag){
		if(transblackLay!=null){
			if (flag) {
				transblackLay.setVisibility(View.VISIBLE);
			}else {
				offset = 0;
				queryPoor();
				transblackLay.setVisibility(View.GONE);
			}
		}
		
	}

	
	
	/**
	 * On dismiss the filter row is deselected, the arrow points down again, and the overlay is
	 * hidden, which reloads the list.
	 */
	private class popDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			if (poorTypeTwoLay.isSelected()) {
				poorTypeTwoLay.setSelected(false);
				poorTypeTwoIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			showTransBlack(false);	
		}
	}
	
	
	/**
	 * Builds the popup window once around poorTypePopupView, which must exist already. A
	 * background drawable with outside touch enabled lets a tap outside dismiss it, and the touch
	 * interceptor returns false, so touches go on to the popup.
	 */
	private void getPoorTypePopupWindowInstance() {
		if (null != poorTypePopupWindow) {

		} else {
			
			poorTypePopupWindow = new PopupWindow(poorTypePopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			poorTypePopupWindow.setOnDismissListener(new popDismissListener());
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();    
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);   
			
			poorTypePopupView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			int screenWidth = mDisplayMetrics.widthPixels; 
			int screenHeight = mDisplayMetrics.heightPixels;
			
			poorTypePopupView.measure(screenWidth, screenHeight); 
			poorTypePopupWindow.setTouchable(true);
			poorTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			poorTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			});
			poorTypePopupWindow.setOutsideTouchable(true);
		}
	}
	
	
	/**
	 * 初始化帮扶类型选择视图
	 */
	private void initPoorTypeView() {
		poorTypePopupView = new PoorTypeView(this);
		poorTypePopupView.setListener(new ChooseHelpLogTypeListener() {
			@Override
			public void onChooseType(String type) {
				setMaxHeight(poorTypePopupView);
				poorType = type;
				poorTypeTwoTv.setText(type);
				// Maps the chosen label (PoorTypeView's) to the poorState sent with the query, 0 to
				// 3 as PoorUtil.getStateStr names them. Any other label gives -1, the initial value.
				if ("已脱贫".equals(type)) {
					poorState = 0;
				}else if ("脱贫不稳定".equals(type)) {
					poorState = 1;
				}else if ("边缘易致贫".equals(type)) {
					poorState = 2;
				}else if ("突发严重困难".equals(type)) {
					poorState = 3;
				}else {
					poorState = -1;
				}
				closeHelpTypePopupWindow();
			}
		});
	}
	
	
	/**
	 * Acts only when the popup is showing.
	 */
	private void closeHelpTypePopupWindow(){
		if(poorTypePopupWindow!=null&&poorTypePopupWindow.isShowing()){
			poorTypePopupWindow.dismiss();
			showTransBlack(false);
		}
	}
	
	
	/**
	 * Results other than RESULT_OK are ignored before the request code is checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		
		case MODIFY_POOR:
			if (RESULT_OK == resultCode) {
				runQuery = true;
				offset = 0;
				queryPoor();
			}
			break;
		case REQUEST_CODE_PRO:
			if (RESULT_OK == resultCode) {
				// The loading view shows while the detail is fetched again after
				// AddModifyDelProActivity reports a change.
				baffle.setVisibility(View.VISIBLE);
				sendRequest(code);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Inflates the leave-plan panel with an empty action adapter, which updateDivisionInfoView
	 * later fills or clears.
	 */
	private void initLeavePlanView(){
		View leavePlanView = LayoutInflater.from(this).inflate(R.layout.leaveplan_layout, null);
		tv_planLeaveYear = (TextView) leavePlanView.findViewById(R.id.plan_takeoff_year);
		tv_reduceFamily = (TextView) leavePlanView.findViewById(R.id.reduce_family);
		tv_reducePeople = (TextView) leavePlanView.findViewById(R.id.reduce_people);
		helpPlan = (ForScrollListView) leavePlanView.findViewById(R.id.action_list);
		helpPlan.setFocusable(false);
		ArrayList<HelpBean> acts1 = new ArrayList<HelpBean>();
		helpIncomeAdapter = new HelpIncomeAdapter(acts1,this,false);
		helpPlan.setAdapter(helpIncomeAdapter);
		leavePlanLayout.addView(leavePlanView);
	}
	/**
	 * Builds the help-object panel: search box with clear button, type filter with overlay,
	 * loading and no-data views, and the paged XListView.
	 */
	private void initHelpView(){
		View helpView = LayoutInflater.from(this).inflate(R.layout.activity_poor, null);
		et_search = (EditText) helpView.findViewById(R.id.search);
		searchClear = (ImageView) helpView.findViewById(R.id.search_clear);
		poorTypeTwoLay=(RelativeLayout) helpView.findViewById(R.id.poor_type_two_lay);
		transblackLay=(RelativeLayout) helpView.findViewById(R.id.trans_black_lay);
		poorTypeTwoIv=(ImageView) helpView.findViewById(R.id.poor_type_two_iv);
		poorTypeTwoTv=(TextView) helpView.findViewById(R.id.poortype_filter_two_tv);	
		poorTypeTwoLay.setVisibility(View.VISIBLE);
		setEvent();
		searchClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_search != null) {
					et_search.setText("");
				}
			}
		});
		// Enter submits the search through onEnterKey; the watcher handles the clear button and
		// reloading when the text is emptied.
		et_search.setOnKeyListener(onEnterKey);
		et_search.addTextChangedListener(new SearchOnChangeListener());
		searchLayout = (RelativeLayout) helpView.findViewById(R.id.search_lay);
		searchLayout.setVisibility(View.VISIBLE);
		TextView line = (TextView) helpView.findViewById(R.id.search_underline);
		baffleLayout = (RelativeLayout) helpView.findViewById(R.id.wait_layout);
		BaffleView view = new BaffleView(VillageDetailInfoActivity.this);
		baffleLayout.addView(view);
		noDataLayout = (RelativeLayout) helpView.findViewById(R.id.nodata_layout);
		NoDataView mnoDataView = new NoDataView(VillageDetailInfoActivity.this);
		mnoDataView.setTipText("没有数据，点击重新获取");
		noDataLayout.addView(mnoDataView);
		// Tapping the no-data view requests the village detail again; its result goes to handler.
		noDataLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownloadDivisionInfo();
			}
		});		line.setVisibility(View.VISIBLE);
				// When the intent gave a code, the first poor query runs here, while the views are
				// being built. isFirstSearch is then false, so the later tap on the help tab does
				// not query a second time. Without a code, the query waits for the help tab.
				if (isFirstSearch && code != null) {
					baffleLayout.setVisibility(View.VISIBLE);
					queryPoor();
					isFirstSearch = false;
				}
				// The keyboard's search action restarts from offset 0 and hides the keyboard;
				// returning false lets the editor's default handling go on.
				et_search.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							offset = 0;
							queryPoor();
							Helper.hideKeyboard(VillageDetailInfoActivity.this, et_search);
						}
						return false;
					}
				});
				if (adapter == null) {
					adapter = new PoorAdapter(this, poors);
				}
				listView = (XListView) helpView.findViewById(R.id.poor);
				// Pull-to-load starts off; poorHandler turns it on when a result reports more
				// rows.
				listView.setPullLoadEnable(false);
				listView.setXListViewListener(new ListViewListener());
				listView.setAdapter(adapter);
		
		helpPeopleLayout.addView(helpView);
	}
	/**
	 * Inflates the double-help panel with empty adapters for helpers, help units and teammates,
	 * filled later by updateDivisionInfoView. Each header row toggles its list and swaps the arrow
	 * image.
	 */
	private void initDoubleHelpView(){
		View doublehelpView = LayoutInflater.from(this).inflate(R.layout.country_doublehelp_layout, null);
		//帮扶关系
		helpunitImg = (ImageView) doublehelpView.findViewById(R.id.helpunitImg);
		helpImg = (ImageView) doublehelpView.findViewById(R.id.helpImg);
		teamworkImg = (ImageView) doublehelpView.findViewById(R.id.teamworkImg);
		teamListView = (ForScrollListView) doublehelpView.findViewById(R.id.teammates);
		helpsListView = (ForScrollListView) doublehelpView.findViewById(R.id.helps);
		helpLayout = (RelativeLayout) doublehelpView.findViewById(R.id.help_layout);
		teamwork = (RelativeLayout) doublehelpView.findViewById(R.id.teamwork);
		final ArrayList<TeamMate> teammates = new ArrayList<TeamMate>();
		ArrayList<HelpPeople> hps = new ArrayList<HelpPeople>();
		if (helpPeopleAdapter==null) {
			helpPeopleAdapter = new HelpPeopleAdapter(hps,this);
		}
		helpsListView.setAdapter(helpPeopleAdapter);
		helpUnitsListView = (ForScrollListView) doublehelpView.findViewById(R.id.helpunits);
//		添加关联帮扶单位ListView的adapter
		 units = new ArrayList<HelpUnit>();
		 unitAdapter = new HelpUnitAdapter(units,this);
		 helpUnitsListView.setAdapter(unitAdapter);
		if (teammatesAdapter==null) {
			teammatesAdapter = new TeammatesAdapter(teammates,this);
		}
		teamListView.setAdapter(teammatesAdapter);
		final RelativeLayout helpunitLayout=(RelativeLayout) doublehelpView.findViewById(R.id.helpunitlayout);
		final RelativeLayout teamworkLayout=(RelativeLayout) doublehelpView.findViewById(R.id.teamwork);
		helpunitLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// isShown is false when the list or any parent is hidden, so a tap then opens the
				// list.
				if(helpUnitsListView.isShown()){
					helpUnitsListView.setVisibility(View.GONE);
					helpunitImg.setImageResource(R.drawable.arrow_family);
				}else{
			    	helpUnitsListView.setVisibility(View.VISIBLE);
			    	helpunitImg.setImageResource(R.drawable.arrow_up);
				}
			}
		});
		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(helpsListView.isShown()){
					helpsListView.setVisibility(View.GONE);
					helpImg.setImageResource(R.drawable.arrow_family);
				}else{
					helpsListView.setVisibility(View.VISIBLE);
					helpImg.setImageResource(R.drawable.arrow_up);
				}
			}
		});
		teamworkLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(teamListView.isShown()){
					teamListView.setVisibility(View.GONE);
					teamworkImg.setImageResource(R.drawable.arrow_family);
				}else {
					teamListView.setVisibility(View.VISIBLE);
					teamworkImg.setImageResource(R.drawable.arrow_up);
				}
			}
		});
		
		doubleHelpLayout.addView(doublehelpView);
		
	}
	/**
	 * 搜索框根据输入内容增加和减少
	 *
	 */
	private class SearchOnChangeListener implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String inputStr = s.toString();
			if (StringUtil.isEmpty(inputStr)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if (isNeedQuery) {
					isNeedQuery = false;
					offset = 0;
					queryPoor();
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}
	


	/**
	 * Pull-to-refresh restarts at offset 0; load-more advances offset by 20 (0, 20, 40…) and marks
	 * the page to be appended. Both do nothing while a query is running.
	 */
	protected class ListViewListener implements IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runQuery) {
				runQuery = true;
				offset = 0;
				queryPoor();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				offset += 20;
				runLoadMore = true;
				queryPoor();
			}
		}
	}

	/**
	 * Enter hides the keyboard, submits the text from offset 0 and consumes the key. A non-empty
	 * search sets isNeedQuery, so emptying the box later reloads the unfiltered list.
	 */
	View.OnKeyListener onEnterKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				searchStr = et_search.getText().toString();
				et_search.setText(searchStr);
				et_search.clearFocus();
				offset = 0;
				queryPoor();
				if (!StringUtil.isEmpty(searchStr)) {
					isNeedQuery = true;
				}
				return true;
			} else {
				return false;
			}

		}
	};
}
