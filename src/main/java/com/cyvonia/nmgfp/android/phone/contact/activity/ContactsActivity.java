/*
 * Shows a contacts screen with three address books, picked by type 1, 2 and 3, each loaded page by
 * page for the chosen administrative division. onCreate asks for the user's permitted division
 * codes. permissionHandler then picks the highest of them, fills rangeDivMap on a background
 * thread, builds the division dialog and loads the first page. Every getContacts call starts a
 * GetAddressBookTask whose reply goes to contactHandler, which files the rows under the current
 * type and points showList at them. The fields type, code, isRefresh and searchStr are shared by
 * all handlers and listeners, so they must be set before getContacts is called. In types 1 and 3 a
 * row can be opened into its personList through cNumAdapterHandler, which draws a breadcrumb bar,
 * and searches inside it filter locally.
 */
package com.cyvonia.nmgfp.android.phone.contact.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.SharedPrefsUtils;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.contact.adapter.AddressBookAdapter;
import com.cyvonia.nmgfp.android.phone.contact.bean.ContactNumBean;
import com.cyvonia.nmgfp.android.phone.contact.task.GetAddressBookTask;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 联系人列表
 */
public class ContactsActivity extends Activity {

	// 姓名电话搜索框
	private EditText searchEdt;
	/**
	 * Search bar container; it is hidden whenever allowRequest rejects the current code.
	 */
	private RelativeLayout searchLay;
	private ImageView cleanImg;
	private FPApp app;
	/**
	 * Set by permissionHandler to the top permitted code and later by HomeDivisionListener; every
	 * getContacts and allowRequest call reads it.
	 */
	private String code;// 用于查询列表的区划代码
	/**
	 * Flat division list from the app; getChildDivs scans it to find children by parent code.
	 */
	private ArrayList<AdmDivision> divisions;
	private SharedPrefsUtils sharedPrefs;
	private boolean isJustlevel;// true 只查询本级 false 包含下级
	/**
	 * Division shown as selected in the dialog and label; it is looked up from divisionMap, so it
	 * is null if the code has no entry.
	 */
	private AdmDivision selectDivision = null;// 当前选中区划
	private DivisionDialog divisionDialog;
	private TextView tv_division;
	private RelativeLayout areaLay;
	private View areaLine;

	// 帮扶单位相关控件
	private ArrayList<ContactNumBean> bfdwParents = new ArrayList<ContactNumBean>();
	/**
	 * Rows already loaded for type 1; a refresh replaces it and load-more appends to it.
	 */
	private ArrayList<ContactNumBean> bfdwList = new ArrayList<ContactNumBean>();

	private RelativeLayout rl_bfdw;
	private TextView tv_bfdw;
	private RelativeLayout rl_bfdw_line;
	/**
	 * True while a type 1 unit has been opened and its people are listed; search and the clear
	 * button then filter allBfdwPersonList instead of querying.
	 */
	private boolean isBfdwInperson = false;
	/**
	 * personList of the opened type 1 unit, kept so a local search can be undone by the clear
	 * button.
	 */
	private ArrayList<ContactNumBean> allBfdwPersonList;

	// 帮扶人员相关控件
	private ArrayList<ContactNumBean> ryList = new ArrayList<ContactNumBean>();

	private RelativeLayout rl_ry;
	private TextView tv_ry;
	private RelativeLayout rl_ry_line;

	//贫困户相关控件
	private ArrayList<ContactNumBean> fpbParents = new ArrayList<ContactNumBean>();
	/**
	 * Rows already loaded for type 3; the top-level local search in that tab scans it, including
	 * each non-person row's personList.
	 */
	private ArrayList<ContactNumBean> fpbList = new ArrayList<ContactNumBean>();

	private RelativeLayout rl_fpb;
	private TextView tv_fpb;
	private RelativeLayout rl_fpb_line;
	/**
	 * Type 3 counterpart of isBfdwInperson.
	 */
	private boolean isFpbInperson = false;
	private ArrayList<ContactNumBean> allFpbPersonList;


	private boolean isRefresh = true;// 刷新的标识，true：刷新，false：加载更多
	/**
	 * Current tab; contactHandler uses this field, not the reply, to decide which list receives
	 * the rows.
	 */
	private int type = 1; // 1:帮扶单位通讯录 2:帮扶人员通讯录 3:贫困户帮扶人通讯录
	private XListView listView;
	private RelativeLayout baffleLayout;
	private RelativeLayout noDataLayout;
	private TextView nodataTv;
	private AddressBookAdapter adapter;
	/**
	 * Usually the same object as bfdwList, ryList or fpbList, so appending to that list also grows
	 * this one; its size is the offset for the next page.
	 */
	private ArrayList<ContactNumBean> showList = new ArrayList<ContactNumBean>();
	private HashMap<String, AdmDivision> divisionMap;

	/**
	 * Last started load; stopTask cancels it when the tab changes.
	 */
	private GetAddressBookTask task;
	/**
	 * Whether the server reported more pages for type 1; it is restored to the pull-load switch
	 * when returning to that tab.
	 */
	private boolean bfdwHasmore;
	private boolean ryHasmore;
	private boolean fpbHasmore;
	/**
	 * Keyword of the request in flight; pull refresh and load-more resend it.
	 */
	private String searchStr;
	/**
	 * Keyword last searched in type 1; a non-empty value forces a fresh load on the next switch
	 * back, and the breadcrumb root restores it into the box.
	 */
	private String bfdwSearchStr;
	private String rySearchStr;
	private String fpbSearchStr;
	/**
	 * Every code the user may view, each mapped to itself; it is filled on a background thread and
	 * read through allowRequest under the same lock.
	 */
	private HashMap<String, String> rangeDivMap = new HashMap<String, String>();//允许访问的区划


	/**
	 * Startup order: views, then adapter, then the root breadcrumb bean, then the permission
	 * request. Boolean.parseBoolean turns a missing or non-"true" preference into false. The same
	 * root bean object is put into both bfdwParents and fpbParents.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactnew_list_layout);
		app = (FPApp) this.getApplication();
		divisionMap = app.getDivisionMap();
		divisions = app.getDivisions();
		sharedPrefs = new SharedPrefsUtils(this);
		try {
			isJustlevel = Boolean.parseBoolean(sharedPrefs.getValuesByKey("isJustlevel"));
		} catch (Exception e) {
			isJustlevel = false;
			e.printStackTrace();
		}

		initView();
		adapter = new AddressBookAdapter(this, cNumAdapterHandler, new ArrayList<ContactNumBean>());
		listView.setAdapter(adapter);
		ContactNumBean bean = new ContactNumBean();
		bean.name = "全部";
		bean.hasnext = true;
		bfdwParents.add(bean);
		fpbParents.add(bean);
		requestAreaPermission();
	}

	/**
	 * @Description: 获取联系人列表
	 * @parm arearCode:那个区划下的数据
	 * @parm type:那个单位的联系人
	 * @parm isShow:是否显示进度框
	 **/
	private void getContacts(String arearCode, int type, int offset, boolean isShow, String searchStr) {
		// Stores type and keyword before sending, because contactHandler and the pull listeners
		// read these fields later. A new task is created for each call. Offset is 0 for a fresh
		// page and showList.size() for load-more; for example, with 20 rows shown the next request
		// asks from offset 20.
		this.type = type;
		this.searchStr = searchStr;
		if (isShow)
			baffleLayout.setVisibility(View.VISIBLE);
		task = new GetAddressBookTask(this, contactHandler, null);
		task.exe(type, arearCode, searchStr, offset, isJustlevel);
	}

	/**
	 * Runs on the main thread when a GetAddressBookTask answers. It always hides the loading cover
	 * and ends any pull refresh or load-more animation first. what 0 carries the row list in obj
	 * and a "hasmore" flag in the data bundle; any other what carries an error string in obj.
	 */
	private Handler contactHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			baffleLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			ArrayList<ContactNumBean> list = null;
			switch (msg.what) {
				case 0: {
					list = (ArrayList<ContactNumBean>) msg.obj;
					boolean hasmore = msg.getData().getBoolean("hasmore");
					// isRefresh decides between replacing the type's list and appending the new
					// page to it; showList then points at that list.
					switch (type) {
						case 1:
							if (isRefresh)
								bfdwList = list;
							else
								bfdwList.addAll(list);
							showList = bfdwList;
							bfdwHasmore = hasmore;
							break;
						case 2: // 帮扶人员
							if (isRefresh)
								ryList = list;
							else
								ryList.addAll(list);
							showList = ryList;
							ryHasmore = hasmore;
							break;
						case 3: // 贫困户帮扶人
							if (isRefresh)
								fpbList = list;
							else
								fpbList.addAll(list);
							showList = fpbList;
							fpbHasmore = hasmore;
							break;
						default:
							break;
					}
					if (showList != null && showList.size() != 0) {
						// After a refresh the adapter is set on the list again; after load-more
						// only its data changes.
						if (isRefresh) {
							adapter.setList(showList);
							listView.setAdapter(adapter);
						} else {
							adapter.setList(showList);
						}
						listView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						// Load-more is offered only when the server reports more pages. An empty
						// result leaves the switch as it was.
						listView.setPullLoadEnable(hasmore);
					} else {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("暂无数据");
					}
				}
				break;
				default:
					// A failed load-more keeps the rows already shown and only shows the error
					// toast.
					if (isRefresh) {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("暂无数据");
					}
					String error = (String) msg.obj;
					T.showShort(ContactsActivity.this, error);
					break;
			}

			return true;
		}
	});

	// 权限request,获取列表
	Handler permissionHandler = new Handler(new Handler.Callback() {
		// A what of 0 delivers the permitted division codes. Only an empty or null list is
		// answered with the "无权限" toast. The first page is requested here without an allowRequest
		// check, because rangeDivMap is still being filled.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 成功
					ArrayList<String> divCodes = (ArrayList<String>) msg.obj;
					permissionDivCodes = divCodes;
					if (permissionDivCodes != null && permissionDivCodes.size() > 0) {
						/**
						 * 如果有多个区划权限，请求列表此时传递最顶层区划code
						 */
						code = getTopDiv(permissionDivCodes);
						selectDivision = divisionMap.get(code);

						ArrayList<AdmDivision> divisionList = getDivs(
								permissionDivCodes,DivisionDialog.isIncludeAllDiv(permissionDivCodes)
						);

						// 计算允许访问的区划
						Runnable run = new Runnable() {
							@Override
							public void run() {
								synchronized (rangeDivMap) {
									getRangeDivMap(permissionDivCodes);
								}
							}
						};

						new Thread(run).start();
						// The dialog is built only once; later replies only update its selection.
						if (divisionDialog == null) {
							divisionDialog = new DivisionDialog(ContactsActivity.this,false);
							divisionDialog.setDivisions(divisionList);
							divisionDialog.setListener(new HomeDivisionListener());
							divisionDialog.showJustlevelSbtn();
						}
						divisionDialog.setDivision(selectDivision);
						tv_division.setText(selectDivision.getName());
						getContacts(code, type, 0, true, searchStr);
					} else {
						T.showShort(ContactsActivity.this, "无权限");
					}

					break;
				case 2:
					// Both failure codes only show the text from msg.obj.
					T.showShort(ContactsActivity.this, msg.obj.toString());
					break;
				default:// 失败
					T.showShort(ContactsActivity.this, msg.obj.toString());
					break;
			}
			return true;
		}
	});

	/**
	 * Codes returned by the permission query, in server order.
	 */
	private ArrayList<String> permissionDivCodes = new ArrayList<String>();
	/**
	 * Set when the division changes while another tab is open, so switching to this tab reloads
	 * instead of showing rows from the old division.
	 */
	private boolean needReq4BFDW = false;
	private boolean needReq4RY = false;
	private boolean needReq4FPB = false;

	/**
	 * @Description: 初始化
	 **/
	private void initView() {

		// Builds the navigation bar, the loading cover, the tab strip, the breadcrumb bar, the
		// list and the search box, and wires their listeners.
		NavigationViewCommon common = new NavigationViewCommon(this, finishHandler, "", "通讯录");
		common.setBackLayInVisisible();
		((RelativeLayout) findViewById(R.id.navigation_bar)).addView(common);
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleView.setTipText("加载中");
		baffleLayout.addView(baffleView);
		noDataLayout = (RelativeLayout) this.findViewById(R.id.no_data);
		nodataTv = (TextView) this.findViewById(R.id.nodataTv);
		// Sorts the app's shared division list in place, so later readers of that list see it in
		// the new order.
		DivisionSort.sort(FPApp.getInstance().getDivisions());

		searchEdt = (EditText) findViewById(R.id.edt);
		searchLay = (RelativeLayout) findViewById(R.id.searchLayout);
		cleanImg = (ImageView) findViewById(R.id.img_del);
		searchEdt.setHint("请输入帮扶单位名称");

		// 帮扶单位切换
		rl_bfdw = (RelativeLayout) findViewById(R.id.rl_tab_bfdw);
		tv_bfdw = (TextView) findViewById(R.id.tv_tab_bfdw);
		rl_bfdw_line = (RelativeLayout) findViewById(R.id.rl_tab_bfdw_sel);
		rl_bfdw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果点击的不是当前选择项
				if (type != 1) {
					// Clearing the box fires the text watcher, which hides the clear icon.
					searchEdt.setText("");
					searchEdt.setHint("请输入帮扶单位名称");

					// Cancels a load still running for the old tab, so its reply is not filed
					// under type 1.
					stopTask();
					isBfdwInperson = false;
					listView.setPullRefreshEnable(true);
					
					tv_fpb.setTextColor(Color.parseColor("#333333"));
					rl_fpb_line.setVisibility(View.GONE);
					tv_ry.setTextColor(Color.parseColor("#333333"));
					rl_ry_line.setVisibility(View.GONE);
					tv_bfdw.setTextColor(Color.parseColor("#f04431"));
					rl_bfdw_line.setVisibility(View.VISIBLE);
					bfdwNavLay.setVisibility(View.VISIBLE);
					bfdwSView.setVisibility(View.GONE);
					bfdwLinearlay.removeAllViews();
					// Resets the breadcrumb path to a single root bean, so the next opened unit
					// starts a new path.
					bfdwParents.clear();
					final ContactNumBean bean = new ContactNumBean();
					bean.name = "返回";
					bean.hasnext = true;
					bfdwParents.add(bean);
					if (allowRequest(code)) {
						searchLay.setVisibility(View.VISIBLE);
						// Reloads when a keyword was searched here earlier or the division changed
						// meanwhile; otherwise cached rows are shown and only an empty cache
						// triggers a load.
						if (!TextUtils.isEmpty(bfdwSearchStr) || needReq4BFDW) {
							needReq4BFDW = false;
							isRefresh = true;
							getContacts(code, 1, 0, true, null);
						} else {
							if (bfdwList.size() > 0) {
								showList = bfdwList;
								adapter.setList(showList);
								listView.setPullLoadEnable(bfdwHasmore);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								nodataTv.setText("暂无数据");
								isRefresh = true;
								getContacts(code, 1, 0, true, bfdwSearchStr);
							}
						}
					} else {
						searchLay.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("没有查看数据的权限");
					}

					// Saved keywords are dropped after the switch, because the box was cleared
					// above.
					searchStr = null;
					bfdwSearchStr = null;
				}
				// Assigned after getContacts, which already set the same value, so a click on the
				// current tab changes nothing.
				type = 1;
			}
		});

		// 帮扶人员切换
		rl_ry = (RelativeLayout) findViewById(R.id.rl_tab_ry);
		tv_ry = (TextView) findViewById(R.id.tv_tab_ry);
		rl_ry_line = (RelativeLayout) findViewById(R.id.rl_tab_ry_sel);
		rl_ry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the type 1 tab, but with no breadcrumb to reset: the breadcrumb
				// bar is hidden instead.
				if (type != 2) {
					searchEdt.setText("");
					searchEdt.setHint("请输入姓名和手机号");
					
					stopTask();
					listView.setPullRefreshEnable(true);
					
					tv_fpb.setTextColor(Color.parseColor("#333333"));
					rl_fpb_line.setVisibility(View.GONE);
					tv_bfdw.setTextColor(Color.parseColor("#333333"));
					rl_bfdw_line.setVisibility(View.GONE);
					tv_ry.setTextColor(Color.parseColor("#f04431"));
					rl_ry_line.setVisibility(View.VISIBLE);
					bfdwNavLay.setVisibility(View.GONE);
					if (allowRequest(code)) {
						searchLay.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(rySearchStr) || needReq4RY) {
							needReq4RY = false;
							isRefresh = true;
							getContacts(code, 2, 0, true, null);
						} else {
							if (ryList.size() > 0) {
								showList = ryList;
								adapter.setList(showList);
								listView.setPullLoadEnable(ryHasmore);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								nodataTv.setText("暂无数据");
								isRefresh = true;
								getContacts(code, 2, 0, true, null);
							}
						}
					} else {
						searchLay.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("没有查看数据的权限");
					}
					rySearchStr = null;
					searchStr = null;
				}
				type = 2;
			}
		});

		//贫困户切换
		rl_fpb = (RelativeLayout) findViewById(R.id.rl_tab_fpb);
		// The type 3 tab is shown only when the app flag isPovertyHelperOffice is set.
		if (app.isPovertyHelperOffice) {
			rl_fpb.setVisibility(View.VISIBLE);
		} else {
			rl_fpb.setVisibility(View.GONE);
		}
		tv_fpb = (TextView) findViewById(R.id.tv_tab_fpb);
        rl_fpb_line = (RelativeLayout) findViewById(R.id.rl_tab_fpb_sel);
        rl_fpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Mirrors the type 1 switch, with fpbParents, fpbList and needReq4FPB.
				if (type != 3) {
					searchEdt.setText("");
					searchEdt.setHint("请输入姓名和手机号");

					stopTask();
					isFpbInperson = false;
					listView.setPullRefreshEnable(true);
					
					tv_bfdw.setTextColor(Color.parseColor("#333333"));
					rl_bfdw_line.setVisibility(View.GONE);
					tv_ry.setTextColor(Color.parseColor("#333333"));
					rl_ry_line.setVisibility(View.GONE);
					tv_fpb.setTextColor(Color.parseColor("#f04431"));
					rl_fpb_line.setVisibility(View.VISIBLE);
					bfdwNavLay.setVisibility(View.VISIBLE);
					bfdwSView.setVisibility(View.GONE);
					bfdwLinearlay.removeAllViews();
					fpbParents.clear();
					final ContactNumBean bean = new ContactNumBean();
					bean.name = "返回";
					bean.hasnext = true;
					fpbParents.add(bean);
					if (allowRequest(code)) {
						searchLay.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(fpbSearchStr) || needReq4FPB) {
							needReq4FPB = false;
							isRefresh = true;
							getContacts(code, 3, 0, true, null);
						} else {
							if (fpbList.size() > 0) {
								showList = fpbList;
								adapter.setList(showList);
								listView.setPullLoadEnable(fpbHasmore);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								nodataTv.setText("暂无数据");
								isRefresh = true;
								getContacts(code, 3, 0, true, null);
							}
						}
					} else {
						searchLay.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("没有查看数据的权限");
					}

					fpbSearchStr = null;
					searchStr = null;
				}
				type = 3;
            }
        });


		bfdwSView = (HorizontalScrollView) findViewById(R.id.bfdwSView);
		bfdwLinearlay = (LinearLayout) findViewById(R.id.bfdwLinearlay);
		bfdwNavLay = (RelativeLayout) findViewById(R.id.bfdwNavLay);

		// Pull-load stays off until a reply reports more pages; pull refresh is on from the start.
		listView = (XListView) this.findViewById(R.id.contactnew_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				// A pull refresh reloads page 0 of the current tab with the current keyword and no
				// loading cover.
				getContacts(code, type, 0, false, searchStr);
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				// Load-more asks from the number of rows already shown and appends the result in
				// contactHandler.
				getContacts(code, type, showList.size(), false, searchStr);
			}
		});
		tv_division = (TextView) this.findViewById(R.id.tv_division);
		areaLay = (RelativeLayout) this.findViewById(R.id.areaview_layout);
		areaLine = this.findViewById(R.id.top_divider);

		this.findViewById(R.id.divisionMoreLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog exists only after permissionHandler succeeded, so before that the tap
				// does nothing. It opens with the current selection and the stored level setting.
				if (divisionDialog != null) {
					divisionDialog.setDivision(selectDivision);
					if (type == 1 || type == 3) {
						divisionDialog.showDialog(isJustlevel, type);
					} else
						divisionDialog.showDialog(isJustlevel, type);
				}
			}
		});
		searchEdt.addTextChangedListener(new SearchOnChangeListener());
		cleanImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing a keyword returns to what it replaced: the opened unit's full person
				// list in types 1 and 3, the cached type 3 list if there is one, or otherwise a
				// fresh page 0 without a keyword.
				searchEdt.setText("");
				cleanImg.setVisibility(View.GONE);
				switch (type) {
					case 1: {
						if (isBfdwInperson) {
							showList = allBfdwPersonList;
							listView.setPullLoadEnable(false);
							listView.setPullRefreshEnable(false);
							if (showList != null && showList.size() != 0) {
								adapter.setList(showList);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								nodataTv.setText("暂无数据");
							}
						} else {
							searchStr = null;
							bfdwSearchStr = null;
							isRefresh = true;
							getContacts(code, type, 0, true, searchStr);
						}
					}
					break;
					case 2: {
						 rySearchStr = null;
						 searchStr = null;
						 isRefresh = true;
						 getContacts(code, type, 0, true, searchStr);
					}
					break;
					case 3: {
						if (isFpbInperson) {
							showList = allFpbPersonList;
							listView.setPullLoadEnable(false);
							listView.setPullRefreshEnable(false);
							if (showList != null && showList.size() != 0) {
								adapter.setList(showList);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								nodataTv.setText("暂无数据");
							}
						} else {
							searchStr = null;
							fpbSearchStr = null;
							// Pull refresh is turned back on because the local type 3 search
							// turned it off.
							listView.setPullRefreshEnable(true);
							if (fpbList != null && fpbList.size() > 0) {
								showList = fpbList;
								listView.setPullLoadEnable(fpbHasmore);
								adapter.setList(showList);
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								isRefresh = true;
								getContacts(code, type, 0, true, searchStr);
							}
						}
					}
					break;
					default:
						isRefresh = true;
						getContacts(code, type, 0, true, searchStr);
						break;
				}
			}
		});
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; other actions return false so the
				// default handling continues. isSearch ends up true only for searches that go to
				// the server: type 1 at top level and type 2.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchEdt.getText().toString().trim();
					if (TextUtils.isEmpty(keyword)) {
						T.showShort(ContactsActivity.this, "请输入搜索内容");
						return true;
					}
					boolean isSearch = true;
					switch (type) {
						case 1: {
							if (isBfdwInperson) {
								isSearch = false;
								// 筛选包含搜索内容的
								ArrayList<ContactNumBean> showList = new ArrayList<>();
								if (allBfdwPersonList != null) {
									for (int i = 0; i < allBfdwPersonList.size(); i++) {
										ContactNumBean donator = allBfdwPersonList.get(i);
										// Substring match on name or phone; for example, keyword
										// "138" keeps every person whose phone contains "138".
										if (donator.name.contains(keyword) || donator.phone.contains(keyword))
											showList.add(donator);
									}
								}
								ContactsActivity.this.showList = showList;
								// Local results are a finished list, so pulling for more or
								// refreshing is turned off until the search is cleared.
								listView.setPullLoadEnable(false);
								listView.setPullRefreshEnable(false);
								if (ContactsActivity.this.showList != null && ContactsActivity.this.showList.size() != 0) {
									adapter.setList(ContactsActivity.this.showList);
									listView.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
									nodataTv.setText("暂无数据");
								}

							} else {
								searchStr = keyword;
								bfdwSearchStr = keyword;
							}
						}
						break;
						case 2: {
							searchStr = keyword;
							rySearchStr = keyword;
						}
						break;
						case 3: {
							if (isFpbInperson) {
								isSearch = false;
								// 筛选包含搜索内容的
								ArrayList<ContactNumBean> showList = new ArrayList<>();
								if (allFpbPersonList != null) {
									for (int i = 0; i < allFpbPersonList.size(); i++) {
										ContactNumBean donator = allFpbPersonList.get(i);
										if (donator.name.contains(keyword) || donator.phone.contains(keyword))
											showList.add(donator);
									}
								}
								ContactsActivity.this.showList = showList;
								listView.setPullLoadEnable(false);
								listView.setPullRefreshEnable(false);
								if (ContactsActivity.this.showList != null && ContactsActivity.this.showList.size() != 0) {
									adapter.setList(ContactsActivity.this.showList);
									listView.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
									nodataTv.setText("暂无数据");
								}
							} else {
								// The top-level type 3 search never queries the server; it filters
								// only the pages already in fpbList. Person rows are matched
								// directly, and any other row contributes the matching entries of
								// its personList.
								isSearch = false;
								searchStr = keyword;
								fpbSearchStr = keyword;
								// 在已加载的列表中筛选包含搜索内容的
								ArrayList<ContactNumBean> showList = new ArrayList<>();
								for (int i = 0; i < fpbList.size(); i++) {
									if (fpbList.get(i).isPerson) {
										ContactNumBean donator = fpbList.get(i);
										if (donator.name.contains(keyword) || donator.phone.contains(keyword))
											showList.add(donator);
									} else {
										if (fpbList.get(i).personList != null && fpbList.get(i).personList.size() > 0) {
											for (int j = 0; j < fpbList.get(i).personList.size(); j++) {
												ContactNumBean donator = fpbList.get(i).personList.get(j);
												if (donator.name.contains(keyword) || donator.phone.contains(keyword))
													showList.add(donator);
											}
										}
									}
								}
								ContactsActivity.this.showList = showList;
								listView.setPullLoadEnable(false);
								listView.setPullRefreshEnable(false);
								if (ContactsActivity.this.showList != null && ContactsActivity.this.showList.size() != 0) {
									adapter.setList(ContactsActivity.this.showList);
									listView.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
									nodataTv.setText("暂无数据");
								}
							}
						}
						break;
					}
					// Server searches always start again from offset 0 and replace the current
					// rows.
					if (isSearch) {
						isRefresh = true;
						getContacts(code, type, 0, true, searchStr);
					}
					return true;
				} else
					return false;
			}
		});
	}

	/**
	 * Receives the division picked in the dialog together with its path text and the chosen level
	 * setting, and reloads the current tab for it.
	 */
	public class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {

		@Override
		public void onClick(AdmDivision bean, String divisionMore, boolean isJustlevel) {
			// The level choice is saved to preferences, so the next onCreate starts with it.
			ContactsActivity.this.isJustlevel = isJustlevel;
			if (sharedPrefs != null) {
				sharedPrefs.saveValues("isJustlevel", Boolean.toString(isJustlevel));
			}

			// 如果是根 显示全部
			if (bean.getCode().equals("150000000000")) {
				tv_division.setText(divisionMore);
			} else {
				String areaPre = divisionMore.replace(bean.getName(), "");
				String html = "<font color=\"#333333\">" + areaPre + "</font>"
						+ "<font color=\"#F04431\">" + bean.getName() + "</font>";
				tv_division.setText(Html.fromHtml(html));
			}
			code = bean.getCode();
			selectDivision = bean;
			/* 切换区划后列表树的位置去掉 */
			if (type == 1 || type == 3) {
				isBfdwInperson = false;
				isFpbInperson = false;
				allBfdwPersonList = null;
				allFpbPersonList = null;
				listView.setPullRefreshEnable(true);
				bfdwSView.setVisibility(View.GONE);
				bfdwLinearlay.removeAllViews();
				bfdwParents.clear();
				fpbParents.clear();
				ContactNumBean bean2 = new ContactNumBean();
				bean2.name = "返回";
				bean2.hasnext = true;
				bfdwParents.add(bean2);
				fpbParents.add(bean2);
			}

			// The two tabs not in view are flagged to reload when they are next opened, and the
			// current tab reloads now with its keyword.
			if (allowRequest(code)) {
				switch (type) {
					case 1: {
						needReq4FPB = true;
						needReq4RY = true;
					}
					break;
					case 2: {
						needReq4FPB = true;
						needReq4BFDW = true;
					}
					break;
					case 3: {
						needReq4RY = true;
						needReq4BFDW = true;
					}
					break;
				}
				searchLay.setVisibility(View.VISIBLE);
				getContacts(code, type, 0, true, searchStr);
			} else {
				// Without permission for the new code nothing is requested; the list is replaced
				// by a notice.
				searchLay.setVisibility(View.GONE);
				baffleLayout.setVisibility(View.GONE);
				nodataTv.setText("没有查看数据的权限");
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 搜索框输入变化 */
	private class SearchOnChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Shows the clear icon only while the box holds text; StringUtil.isEmpty decides what
		 * counts as empty.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (StringUtil.isEmpty(s.toString())) {
				cleanImg.setVisibility(View.GONE);
			} else {
				cleanImg.setVisibility(View.VISIBLE);
			}

		}
	}

	//帮扶单位树状列表
	private HorizontalScrollView bfdwSView;
	/**
	 * Breadcrumb row: child 0 is the root text, and each later level adds an arrow followed by its
	 * text, so level i's text sits at child 2i and its arrow at child 2i-1.
	 */
	private LinearLayout bfdwLinearlay;
	private RelativeLayout bfdwNavLay;

	/**
	 * what code handled by cNumAdapterHandler, which the adapter is given in onCreate; obj is the
	 * opened ContactNumBean.
	 */
	public static final int MSG_NEXT = 1001;
	/**
	 * Opens a row: lists its personList with pull refresh and load-more off, records it for type 1
	 * or 3, appends it to that tab's path and redraws the whole breadcrumb. In type 2 parentList
	 * stays empty, so no crumbs are drawn.
	 */
	private Handler cNumAdapterHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NEXT:
					ContactNumBean contactNumBean = (ContactNumBean) msg.obj;
					searchEdt.setText("");
					searchEdt.setHint("请输入姓名和手机号");
					showList = contactNumBean.personList;
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(false);
					if (showList != null && showList.size() != 0) {
						adapter.setList(showList);
						listView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						nodataTv.setText("暂无数据");
					}

					bfdwSView.setVisibility(View.VISIBLE);
					bfdwLinearlay.setVisibility(View.VISIBLE);
					bfdwLinearlay.removeAllViews();
					ArrayList<ContactNumBean> parentList = new ArrayList<ContactNumBean>();
					if (type == 1) {
						isBfdwInperson = true;
						allBfdwPersonList = contactNumBean.personList;
						bfdwParents.add(contactNumBean);
						parentList = bfdwParents;
					}  if (type == 3) {
						isFpbInperson = true;
						allFpbPersonList = contactNumBean.personList;
						fpbParents.add(contactNumBean);
						parentList = fpbParents;
					}
					for (int i = 0; i < parentList.size(); i++) {
						final TextView textView = new TextView(ContactsActivity.this);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params1.setMargins(2, 0, 7, 2);
						textView.setLayoutParams(params1);
						final int finalI = i;
						// The root crumb has no arrow before it. Later crumbs get an arrow first,
						// and the last crumb is grey to mark the current level.
						if (i == 0) {
							textView.setTextSize(15);
							textView.setTextColor(Color.parseColor("#2366A0"));
							textView.setText(parentList.get(i).name);
							bfdwLinearlay.addView(textView);
						} else {
							ImageView imageView = new ImageView(ContactsActivity.this);
							imageView.setImageResource(R.drawable.right_arrow_large);
							int width = DensityUtil.dip2px(ContactsActivity.this, 8);
							int height = DensityUtil.dip2px(ContactsActivity.this, 15);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
							bfdwLinearlay.addView(imageView);

							textView.setTextSize(15);
							if (i == parentList.size() - 1) {
								textView.setTextColor(Color.parseColor("#666666"));
							} else {
								textView.setTextColor(Color.parseColor("#2366A0"));
							}	
							textView.setText(parentList.get(i).name);
							bfdwLinearlay.addView(textView);
						}

						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The local variable hides the field and points at the path of the
								// tab in view when the crumb is tapped.
								ArrayList<ContactNumBean> bfdwParents = new ArrayList<ContactNumBean>();
								if (type == 1) {
									bfdwParents = ContactsActivity.this.bfdwParents;
								} if (type == 3) {
									bfdwParents = fpbParents;
								}
								// Tapping the root closes the opened unit: the top-level list
								// comes back with its load-more state, and the keyword that was
								// searched at that level is put back in the box with the cursor at
								// its end.
								if (finalI == 0) {
									bfdwSView.setVisibility(View.GONE);
									bfdwLinearlay.removeAllViews();
									listView.setPullRefreshEnable(true);
									ContactNumBean bean2 = new ContactNumBean();
									bean2.name = "返回";
									bean2.hasnext = true;
									if (type == 1) {
										searchEdt.setHint("请输入帮扶单位名称");
										bfdwParents.clear();
										bfdwParents.add(bean2);
										isBfdwInperson = false;
										showList = bfdwList;
										allBfdwPersonList = null;
										listView.setPullLoadEnable(bfdwHasmore);

										if (TextUtils.isEmpty(bfdwSearchStr)) {
											searchEdt.setText("");
										} else {
											searchEdt.setText(bfdwSearchStr);
											try {
												searchEdt.setSelection(bfdwSearchStr.length());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} if (type == 3) {
										searchEdt.setHint("请输入姓名和手机号");
										fpbParents.clear();
										fpbParents.add(bean2);
										isFpbInperson = false;
										showList = fpbList;
										allFpbPersonList = null;
										listView.setPullLoadEnable(fpbHasmore);

										if (TextUtils.isEmpty(fpbSearchStr)) {
											searchEdt.setText("");
										} else {
											searchEdt.setText(fpbSearchStr);
											try {
												searchEdt.setSelection(fpbSearchStr.length());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									if (showList != null && showList.size() != 0) {
										adapter.setList(showList);
										listView.setVisibility(View.VISIBLE);
										noDataLayout.setVisibility(View.GONE);
									} else {
										listView.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.VISIBLE);
										nodataTv.setText("暂无数据");
									}
								} else {
									// Tapping a middle crumb trims the path to that level. For
									// example, with 4 crumbs (children 0 to 6), tapping level 1
									// removes path entries 2 and 3 and children 3 to 6. The listed
									// rows and showList stay as they are; tapping the last crumb
									// only recolours it.
									if (finalI == bfdwParents.size() - 1) {
										TextView textView1 = (TextView) v;
										textView1.setTextColor(Color.parseColor("#666666"));
									} else {
										for (int j = bfdwParents.size() - 1; j > finalI; j--) {
											bfdwParents.remove(j);
										}
										for (int j = bfdwLinearlay.getChildCount() - 1;
											 j >= finalI * 2 + 1; j--) {
											bfdwLinearlay.removeViewAt(j);
										}
									}
								}
							}
						});

					}
					break;
			}
			return true;
		}
	});

	// 停止异步任务
	private void stopTask() {
		// Cancels only a task that is still running and not already cancelled; the field is
		// cleared only in that case.
		if (task != null && !task.isCancelled() && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Starts the permission query; its answer arrives in permissionHandler.
	 */
	private void requestAreaPermission() {
		new QueryFunctionPermissionTask(ContactsActivity.this, permissionHandler, null)
				.request(-2);
	}

	/**
	 * @Description: 获取权限区划中的最顶层机构,根据返回的编码，然后去映射查询该区划
	 **/
	private String getTopDiv(ArrayList<String> divs) {
		// Linear scan that keeps the division with the greatest getLevel; on equal levels the
		// earlier code stays. For example, levels [2, 3, 3] give the second code.
		String rightCode = divs.get(0);
		AdmDivision rightDiv = app.getDivisionMap().get(rightCode);
		AdmDivision div;
		for (int i = 1; i < divs.size(); i++) {
			div = app.getDivisionMap().get(divs.get(i));
			if (div.getLevel() > rightDiv.getLevel()) {
				rightCode = div.getCode();
				rightDiv = div;
			}
		}
		return rightCode;
	}

	/**
	 * Depth-first walk that adds each code and, for divisions with a level above 0, all codes
	 * below it. A code missing from divisionMap is still added but not descended into.
	 */
	private void getRangeDivMap(ArrayList<String> codes) {
		AdmDivision division;
		ArrayList<String> childCodes;
		for (int i = 0; i < codes.size(); i++) {
			division = divisionMap.get(codes.get(i));
			rangeDivMap.put(codes.get(i), codes.get(i));
			if (division != null && division.getLevel() > 0) {
				 childCodes = getChildDivs(division.getCode());

				getRangeDivMap(childCodes);
			}
		}

	}
	/**
	 * Direct children only, found by comparing each division's parent code with the given code; an
	 * empty or null division list gives an empty result.
	 */
	private ArrayList<String> getChildDivs(String code){
		ArrayList<String> list = new ArrayList<>();
		if (divisions != null && divisions.size() > 0){
			for (int i = 0; i < divisions.size(); i++) {
				if (divisions.get(i).getParentCode().equals(code)){
					list.add(divisions.get(i).getCode());
				}
			}
		}
		return list;
	}

	/**
	 * @Description: 获取多个权限区划，列表除去子区划
	 **/
	private ArrayList<AdmDivision> getDivs(
			ArrayList<String> codes, boolean isIncludeAllDiv) {
		// Builds the dialog's division list. If the flag is set, or any permitted division has no
		// parent code, the app's full list is returned. Otherwise, for each permitted division, it
		// and its getChilds entries are removed and added again, so a division reached from two
		// codes appears once. Each ancestor is then added the same way, except code
		// "150000000000", which is only removed.
		if (isIncludeAllDiv) {
			return app.getDivisions();
		}

		ArrayList<AdmDivision> finallyList = new ArrayList<>();
		for (int i = 0; i < codes.size(); i ++) {
			AdmDivision div = app.getDivisionMap().get(codes.get(i));
			/*判断所拥有权限中是否包含跟节点，包含放回全部区划*/
			if (TextUtils.isEmpty(div.getParentCode())) {
				finallyList = app.getDivisions();
				break;
			}
			finallyList.remove(div);
			/*去除子级权限*/
			finallyList.removeAll(div.getChilds());
			finallyList.add(div);
			finallyList.addAll(div.getChilds());
			if (!TextUtils.isEmpty(div.getParentCode())) {
				AdmDivision parent = app.getDivisionMap().get(div.getParentCode());
				boolean hasParentDiv = true;
				while (hasParentDiv) {
					if (parent != null) {
						finallyList.remove(parent);
						if (!"150000000000".equals(parent.getCode())) {
							finallyList.add(parent);
						}
						if (!TextUtils.isEmpty(parent.getParentCode())) {
							parent = app.getDivisionMap().get(parent.getParentCode());
						} else {
							hasParentDiv = false;
						}
					} else {
						hasParentDiv = false;
					}

				}
			}
		}
		return finallyList;
	}

	/**
	 * A code is allowed only if it is in rangeDivMap with a non-empty value; while the map is
	 * empty, every code is refused.
	 */
	private boolean allowRequest(String code) {
		synchronized (rangeDivMap) {
			return !TextUtils.isEmpty(rangeDivMap.get(code));
		}
	}

	/**
	 * Closes the screen for every message from the navigation bar except what 2.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 2)
				finish();
			return true;
		}
	});
}
