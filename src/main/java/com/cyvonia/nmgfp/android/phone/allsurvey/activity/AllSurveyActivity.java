/*
 * Shows a paged survey list that can be filtered by administrative division, poor state, search
 * text and a two-way type switch (mEdge) from the top tabs. onCreate wires the views, then
 * requestCode asks QueryFunctionPermissionTask for the user's division codes; its reply to handler
 * picks the starting division, fills both division pickers and runs the first queryShowList. Every
 * query goes through queryShowListTask with the shared offset, limit, searchStr, divCode, mEdge
 * and poorState fields, and its reply to poorHandler fills or extends the adapter. Closing either
 * filter popup, or tapping the dark mask, ends in showTransBlack(false), which resets offset to 0
 * and reloads. Filter changes therefore take effect when a popup closes, not when an item is
 * picked.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.allsurvey.adapter.SurveyAdapter;
import com.cyvonia.nmgfp.android.phone.allsurvey.model.QuesionResult;
import com.cyvonia.nmgfp.android.phone.allsurvey.task.queryShowListTask;
import com.cyvonia.nmgfp.android.phone.allsurvey.view.PoorTypeView2;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.SlideAreaView;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 *全部调查
 *
 */
@SuppressLint("NewApi") 
public class AllSurveyActivity extends Activity implements View.OnClickListener{
	
	/** 导航栏 */
	private TabNavigationView tabNavView;
	/** 全显示脱贫区域，可进行选择 */
	private RelativeLayout poorAreaLayout;
	/** 脱贫状态*/
	private RelativeLayout poorTypeLay;
	/** 区划弹框父布局 */
	private RelativeLayout transblackLay;
	

	/** 搜索 */
	private EditText searchEdt;
	/** 清空搜索框文字 */
	private ImageView searchClear;

	/** 搜索栏下面的横线 */
	private TextView mTextLine;
	/** 脱贫类型筛选 - 脱贫状态 */
	private TextView poorTypeTv;
	/** 调查列表 */
	private XListView xListView;
	/** 列表加载数据时的等待页面 */
	private RelativeLayout waitLay;
	/** 无数据显示 */
	private LinearLayout nodataLay;
	/** 无数据提示 */
	private TextView sorryNoDataTv;
	/** 调查列表显示adapter */
	private SurveyAdapter adapter;	
	/** 显示贫困区域 */
	private TextView tv_division;


	/** 显示贫困区域弹框 */
	private PopupWindow divisionPopupWindow;
	/** 区划layout */
	private SlideAreaView divisionPopupView;


	/** 选择脱贫状态 */
	private PopupWindow poorTypePopupWindow;
	/** 选择脱贫状态 */
	private PoorTypeView2 poorTypePopupView;
	
	/** 区划对话框 */
	private DivisionDialog divisionDialog;

	/** 贫困区域箭头 */
	private ImageView poorAreaIv;
	/** 脱贫类型箭头 */
	private ImageView poorTypeIv;
	
	/** 区划数据 */
	ArrayList<String> copycodeArray;
	
	/**
	 * Last division picked in the DivisionDialog; the permission handler declares a local of the
	 * same name that shadows this field.
	 */
	private AdmDivision selectBean;
	
	/**
	 * Source of the full division list and the code-to-division map; set in initData, so initView
	 * must run after it.
	 */
	private FPApp app;
	
	/** 上次请求地区编码 */
	private String selectCode;
	
	/** 区划编码 */
	public static final String EXTRA_DIV_CODE = "extra_div_code";
	
	/** 每页的数据量 */
	private final int LIMIT_PAGE = 20;
	
	/**是否进行重新刷新列表操作*/
	private boolean isListRefresh = true;
	/** 防止多线程交差请求 */
	private boolean runQuery = false;
	/** 记录当前一共加载的列表数据 ：即加载到第几条*/
	private int offset = 0;
	/** 每次加载的数据条数 */
	private int limit = LIMIT_PAGE;
	/** 是否是加载更多操作--若不是则为初始加载 */
	private boolean runLoadMore = false;
	/** 搜索 */
	private String searchStr = null;
	/**是否需要重新进行查询数据*/
	private boolean isNeedQuery = false;
	/** 当前页面刷新或者加载更多数据时对应的区划编码 */
	private String nowCode = null;
	/** 上次查询的区划编码 */
	private String divCode ;
	/** 初始脱贫状态参数，-1 表示不作为查询列表的条件 */
	private int poorState = -1;
	/** 贫困人数类型----非贫困人数/贫困人数 */
	private int mEdge = 0;
	/** 脱贫状态 */
	private String poorType = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_survey);
		// initData must run before initView, which reads app and divCode; setListener needs
		// searchEdt from initView; requestCode comes last because its reply uses divisionPopupView
		// and tv_division.
		initData();
		initView();
		setEvent();
		setListener();
		requestCode();
	}
	
	private void initView(){
		RelativeLayout nvLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		// The tab bar reports back through tabNaviHandler: what 1 closes the screen, what 2
		// switches mEdge.
		tabNavView = new TabNavigationView(this, tabNaviHandler, 3);
		nvLay.addView(tabNavView);
		poorAreaLayout = (RelativeLayout)findViewById(R.id.poor_area_Layout);
		poorTypeLay = (RelativeLayout)findViewById(R.id.poor_type_lay);
		tv_division = (TextView)findViewById(R.id.tv_division);
		poorTypeTv = (TextView)findViewById(R.id.poortype_filter_tv);
		poorAreaIv = (ImageView)findViewById(R.id.poor_area_iv);
		poorTypeIv = (ImageView)findViewById(R.id.poor_type_iv);
		searchEdt = (EditText) findViewById(R.id.search);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		mTextLine = (TextView) findViewById(R.id.search_underline);
		transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
	 
		xListView = (XListView) findViewById(R.id.poor);
		xListView.setXListViewListener(new ListViewListener());
		// Load-more stays off until poorHandler enables it from the result's hasmore flag.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		nodataLay = (LinearLayout) findViewById(R.id.no_data_logo_LLayout);
		sorryNoDataTv = (TextView) findViewById(R.id.sorry_textview);
		
		poorAreaLayout.setOnClickListener(this);
		poorTypeLay.setOnClickListener(this);
		
		divisionPopupView = new SlideAreaView(this);
		ArrayList<AdmDivision> rootList = app.getDivisions();
		// Assumes the division list has at least one entry; when the first entry has no code, the
		// division passed in the intent is used instead.
		String rootCode = rootList.get(0).getCode();
		if(StringUtil.isEmpty(rootCode)){
			divisionPopupView.setCode(divCode);
		}else{
			divisionPopupView.setCode(rootCode);
		}
		// A pick only records the code in selectCode, divCode and nowCode and updates the label.
		// The query runs when the popup is dismissed. A leaf division closes the popup at once; a
		// division with children keeps it open so the user can drill down.
		divisionPopupView.setListener(new SlideAreaView.OnCountryClickListener() {
			@Override
			public void onClick(String code, String name, boolean hasChild) {
				divisionPopupView.setSelectCode(code);
				// Re-caps the height because drilling down changes the content of the popup.
				setMaxHeightDivPop();
				tv_division.setText(name);
				selectCode = code;
				divCode = code;
				nowCode = code;
				if (!hasChild) {
					closeDivisionPopupWindow();
				}
			}
		});
		

	}
	
	private void initData(){
		app = FPApp.getInstance();
		divCode = getIntent().getStringExtra(EXTRA_DIV_CODE);
	}
	
	private void setListener(){
		if(null != searchEdt){
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if(null != searchClear){
			searchClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != searchEdt){
						// Clearing the text fires SearchOnChangeListener, which reloads the list
						// if a search had been submitted.
						searchEdt.setText("");
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poor_area_Layout:
			int [] areaLocation = new int[2];     
			v.getLocationOnScreen(areaLocation); 
			int x = areaLocation[0];
			int y = areaLocation[1] + DensityUtil.dip2px(this, 43f);
			showDivisionPopupWindow(divCode, v,x,y);
			break;
		case R.id.poor_type_lay:
			// Created lazily because getPoorTypePopupWindowInstance wraps this view and must find
			// it non-null.
			if (poorTypePopupView == null) {
				initPoorTypeView();
			}
			poorTypeLay.setSelected(true);
			poorAreaLayout.setSelected(false);
			int [] helpTypeLoction = new int[2];     
			v.getLocationOnScreen(helpTypeLoction); 
			int x2 = helpTypeLoction[0];
			int y2 = helpTypeLoction[1] + DensityUtil.dip2px(this, 43f);
			// Copies the current label into poorType so the popup can mark the choice that is
			// already active.
			showPoorTypePopupWindow(poorType=poorTypeTv.getText().toString(), v,x2,y2);
			break;
		default:
			break;
		}
	}
	
	private void initPoorTypeView(){
		poorTypePopupView = new PoorTypeView2(this);
		poorTypePopupView.setListener(new PoorTypeView2.ChooseHelpLogTypeListener() {
			@Override
			public void onChooseType(String type) {
				setMaxHeight(poorTypePopupView);
				poorType = type;
				poorTypeTv.setText(type);
				// Maps the label to the request parameter: 未脱贫 gives 1, 脱贫享受政策 gives 2, 稳定脱贫 gives
				// 3, and any other label gives -1, meaning no state filter. Closing the popup then
				// reloads through popDismissListener.
				if ("未脱贫".equals(type)) {
					poorState = 1;
				} else if ("脱贫享受政策".equals(type)) {
					poorState = 2;
				} else if ("稳定脱贫".equals(type)) {
					poorState = 3;
				} else {
					//全部情况
					poorState = -1;
				}
				closeHelpTypePopupWindow();
			}
		});
	}
	

	/**
	 * Acts as a toggle: a tap while the popup is showing only dismisses it. The content is set and
	 * height-capped after showAtLocation.
	 */
	private void showPoorTypePopupWindow(String type, View v,int x,int y) {
		if (poorTypePopupWindow == null) {
			getPoorTypePopupWindowInstance();
		}
		if (poorTypePopupWindow.isShowing()) {
			poorTypePopupWindow.dismiss();
		} else {
			poorTypeLay.setSelected(true);
			poorTypeIv.setBackgroundResource(R.drawable.arrowup_2x);
			poorTypePopupWindow.setOnDismissListener(new popDismissListener());
			poorTypePopupWindow.setFocusable(true);

			poorTypePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
			poorTypePopupWindow.update();
			poorTypePopupView.setType(type);
			setMaxHeight(poorTypePopupView);
			showTransBlack(true);
		}
	}
	
	/**
	 * 获取PopupWindow实例
	 */
	private void getPoorTypePopupWindowInstance() {
		// Built once. It is measured against the screen's pixel size, and a background drawable is
		// set so that outside touches can dismiss it. The touch interceptor returns false, so
		// touches go to the popup normally.
		if (poorTypePopupWindow == null) {
			poorTypePopupWindow = new PopupWindow(poorTypePopupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			poorTypePopupWindow.setOnDismissListener(new popDismissListener());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
			poorTypePopupView.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			int widthMeasureSpec = dm.widthPixels;
			int heightMeasureSpec = dm.heightPixels;
			poorTypePopupView.measure(widthMeasureSpec, heightMeasureSpec);

			poorTypePopupWindow.setTouchable(true);
			poorTypePopupWindow
					.setBackgroundDrawable(new BitmapDrawable());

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
	 * close popupWindow
	 */
	private void closeHelpTypePopupWindow() {
		if (poorTypePopupWindow != null && poorTypePopupWindow.isShowing()) {
			poorTypePopupWindow.dismiss();
		}
	}
	
	/**
	 * Measures the view and, if it is at least 401 dp tall, pins its layout height to 401 dp. A
	 * shorter result leaves the layout params untouched, so an earlier cap stays in place. The
	 * view must already have layout params.
	 */
	private void setMaxHeight(View view){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int widthMeasureSpec = dm.widthPixels;
		int heightMeasureSpec = dm.heightPixels;
		view.measure(widthMeasureSpec, heightMeasureSpec);
		if (view.getMeasuredHeight() >= DensityUtil.dip2px(this, 401)) {
			view.getLayoutParams().height = DensityUtil.dip2px(this, 401f);
		}
	}
	
	private void requestCode(){
		// The reply arrives in handler below.
		QueryFunctionPermissionTask task = new QueryFunctionPermissionTask(this, handler, null);
		task.request(9);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 carries the permitted division codes in obj; any other what carries a message
			// in obj for display.
			if (msg.what == 0) {
				ArrayList<String> codeArray = (ArrayList<String>) msg.obj;
				copycodeArray = codeArray;
				// With no codes, only the no-data view is shown and no query is sent.
				if (null != codeArray && codeArray.size() > 0) {
					// The chosen top division becomes both nowCode and divCode before the first
					// query, so that query is scoped to it.
					nowCode = getTopDiv(codeArray);
					divCode = nowCode;
					queryShowList();
					boolean end = DivisionDialog.isIncludeAllDiv(codeArray);
					ArrayList<AdmDivision> datas = getDivs(codeArray, end);
					DivisionSort.sort(datas);
					AdmDivision selectBean = app.getDivisionMap().get(nowCode);
					// For the fixed code 150000000000 the slide view loads from that code; any
					// other code gets the computed division list instead.
					if (nowCode.equals("150000000000")) {
						divisionPopupView.setCode(nowCode);
					} else {
						divisionPopupView.setData(datas);
					}
					// The dialog is built only once, so later replies do not change its division
					// list.
					if (divisionDialog == null) {
						divisionDialog = new DivisionDialog(AllSurveyActivity.this, false);
						divisionDialog.setDivisions(datas);
						divisionDialog.setListener(new HomeDivisionListener());								
						
						divisionDialog.setDivision(selectBean);
					}
					// Assumes the division map contains nowCode.
					tv_division.setText(selectBean.getName());
				} else {
					nodataLay.setVisibility(View.VISIBLE);
				}
			} else {
				T.showShort(AllSurveyActivity.this, msg.obj.toString());
			}
			return true;
		}
	});
	
	/**
	 * 区划选择listener
	 */
	private class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {
		@Override
		public void onClick(AdmDivision div, String navigation, boolean justLevel) {
			// For codes other than 150000000000, every occurrence of the division name is stripped
			// from navigation and appended in red after the rest. Example: navigation "A B C" with
			// name "C" shows "A B " in grey and "C" in red.
			if(div.getCode().equals("150000000000")){
				tv_division.setText(navigation);
			}else{
				String selectStr = navigation.replace(div.getName(), "");
				tv_division.setText(Html.fromHtml("<font color=\"#333333\">" + selectStr + "</font>" + "<font color=\"#F04431\">" + div.getName() + "</font>"));
			}
			selectBean = div;
			nowCode = div.getCode();
			queryShowList();
		}
	}
	
	/**
	 * 获取当前分类中包含的所有区划列表
	 * 
	 * @param codes
	 * @param isAll
	 * @return
	 */
	private ArrayList<AdmDivision> getDivs(ArrayList<String> codes, boolean isAll) {
		ArrayList<AdmDivision> arrayList = new ArrayList<AdmDivision>();
		// When isAll is true, the whole division list is returned. Otherwise each code adds its
		// own division, that division's children and its ancestors, but not the 150000000000 root.
		if (isAll) {
			return app.getDivisions();
		} else {
			for (int i = 0; i < codes.size(); i++) {
				AdmDivision divbean = app.getDivisionMap().get(codes.get(i));
				// A code without a parent ends the loop and returns the full list, dropping
				// anything gathered so far.
				if (TextUtils.isEmpty(divbean.getParentCode())) {
					//没有上级区划时直接返回全部区划集合
					arrayList = app.getDivisions();
					break;
				}
				// 分类直属区划
				arrayList.remove(divbean);// 先移除本级，避免重复
				arrayList.removeAll(divbean.getChilds());// 清除所有下级
				arrayList.add(divbean);// 将本级加到集合里
				arrayList.addAll(divbean.getChilds());
				if (!TextUtils.isEmpty(divbean.getParentCode())) {
					AdmDivision codeParent = app.getDivisionMap().get(divbean.getParentCode());
					boolean flag = true;
					// Walks up the parents until a division has no parent code or a code is
					// missing from the map.
					while (flag) {
						if (null != codeParent) {
							arrayList.remove(codeParent);// 从第二层开始新增上级
							
							//只有不是根节点的时候才添加根节点
							if(!"150000000000".equals(codeParent.getCode())){
								arrayList.add(codeParent);// 从第二层开始新增上级
							}
							
							if (!TextUtils.isEmpty(codeParent.getParentCode())) {
								codeParent = app.getDivisionMap().get(codeParent.getParentCode());// 不断寻找上级
							} else {
								flag = false;
							}
						} else {
							flag = false;
						}
					}
				}
			}
			return arrayList;
		}
	}
	
	/**
	 * closeDivisionWindow
	 */
	private void closeDivisionPopupWindow() {
		// Once the popup exists, hiding the mask here also resets offset and reloads, even if the
		// popup was not showing.
		if (null != divisionPopupWindow) {
			divisionPopupWindow.dismiss();
			transblackLay.setVisibility(View.GONE);
			showTransBlack(false);
		}
	}
	
	/**
	 * 获取编码列表中 level 值最大的区划编码
	 * 
	 * @param codes
	 * @return
	 */
	private String getTopDiv(ArrayList<String> codes){
		// Keeps the code with the largest getLevel value and keeps the earlier code on a tie.
		// Example: levels 2, 1, 3 give the third code. The caller guarantees a non-empty list.
		String topCode = codes.get(0);
		AdmDivision topDiv = app.getDivisionMap().get(topCode);
		for (int i = 1; i < codes.size(); i++) {
			AdmDivision temDiv = app.getDivisionMap().get(codes.get(i));
			if(temDiv.getLevel()>topDiv.getLevel()){
				topDiv =  temDiv;
				topCode = topDiv.getCode();
			}
		}
		return topCode;
	}
	
	
	/**
	 * runQuery blocks pull-refresh and load-more until poorHandler clears it. The request sends
	 * divCode as the division and the current offset and limit.
	 */
	private void queryShowList(){
		runQuery = true;
		waitLay.setVisibility(View.VISIBLE);
		queryShowListTask mTask = new queryShowListTask(
				AllSurveyActivity.this, poorHandler, null);
		// When mEdge is 1, -1 is sent instead of poorState, so any poor-type choice is ignored.
		if (mEdge == 1) {
			mTask.getQueryShowList(offset, limit, searchStr, divCode, mEdge,
					-1);
		} else {
			
			mTask.getQueryShowList(offset, limit, searchStr, divCode, mEdge,
					poorState);
		}
	}
	

	/**
	 * 显示贫困区域PopupWindow
	 */
	private void showDivisionPopupWindow(String divCode, View v,int x,int y) {
		if(divisionPopupWindow == null){
			getDivisionPopupWindowInstance();
		}
		// Same toggle as the poor-type popup; hiding the mask here also reloads the list.
		if(divisionPopupWindow.isShowing()){
			divisionPopupWindow.dismiss();
			showTransBlack(false);
		}else{
			poorAreaLayout.setSelected(true);
			divisionPopupWindow.setOnDismissListener(new popDismissListener());
			divisionPopupWindow.setFocusable(true);

			divisionPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
			poorAreaIv.setBackgroundResource(R.drawable.arrowup_2x);
			divisionPopupWindow.update();
			setMaxHeightDivPop();
			showTransBlack(true);
		}

	}

	/**
	 * 获取PopupWindow实例
	 */
	private void getDivisionPopupWindowInstance() {
		// Mirrors the poor-type popup setup, and starts with the mask hidden.
		if (divisionPopupWindow == null) {
			divisionPopupWindow = new PopupWindow(divisionPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			divisionPopupWindow.setOnDismissListener(new popDismissListener());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
			divisionPopupView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			int widthMeasureSpec = dm.widthPixels;
			int heightMeasureSpec = dm.heightPixels;
			divisionPopupView.measure(widthMeasureSpec, heightMeasureSpec);

			divisionPopupWindow.setTouchable(true);
			divisionPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			divisionPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			divisionPopupWindow.setOutsideTouchable(true);
			transblackLay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示遮罩层
	 * @param canShow 是否显示
	 */
	private void showTransBlack(boolean canShow) {
		// Hiding the mask doubles as the reload trigger for the first page. This is where every
		// popup dismissal and every mask tap applies the chosen filters.
		if (null != transblackLay) {
			if (canShow) {
				transblackLay.setVisibility(View.VISIBLE);
			} else {
				transblackLay.setVisibility(View.GONE);
				offset = 0;
				queryShowList();
			}
		}
	}
	
	/**
	 * 设置区划弹窗的最大高度
	 * 
	 */
	private void setMaxHeightDivPop() {
		// Uses the slide view's own getViewHeight rather than a fresh measure, with the same 401
		// dp cap as setMaxHeight.
		if (divisionPopupView.getViewHeight() >= DensityUtil.dip2px(this, 401)) {
			divisionPopupView.getLayoutParams().height = DensityUtil.dip2px(this, 401f);
		}
	}
	
	protected class ListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Skipped while a request is in flight, so overlapping pulls send only one request.
			if(!runQuery){
				runQuery = true;
				offset = 0;
				queryShowList();
			}
			//默认 刷新一次列表数据
		}
		@Override
		public void onLoadMore() {
			//默认 加载更多功能
			if(!runQuery){
				runQuery = true;
				// Moves forward one page; for example, offset 0 becomes 20 for the second page.
				// poorHandler subtracts it again if the request fails.
				offset += LIMIT_PAGE;
				runLoadMore = true;
				queryShowList();
			}
		}
	}
	
	/**
	 * 调查列表查询结果处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler poorHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// 完成主界面更新,拿到数据
			xListView.stopLoadMore();
			xListView.stopRefresh();
			
			runQuery = false;
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				QuesionResult result = (QuesionResult) bundle
						.getSerializable("quesionResult");
				if (quetionList != null) {
	            	quetionList = new ArrayList<>();
	            }
	            // A retcode of 0 means success. hasmore decides whether load-more stays available.
	            if (result.getRetcode() == 0) {
	            	quetionList = result.getList();
	            	if (null == quetionList || quetionList.size() == 0) {//没有列表数据的情况下，显示nodata
	            		nodataLay.setVisibility(View.VISIBLE);
	            		quetionList = new ArrayList<>();
	            	}

	            	nodataLay.setVisibility(View.GONE);
	            	xListView.setPullLoadEnable(result.isHasmore());
	            	// The first success creates the adapter. Later replies append the page for
	            	// load-more or replace the list otherwise, with 1 or 0 passed for the type so
	            	// rows follow the current mEdge.
	            	if (null == adapter) {
	            		adapter = new SurveyAdapter(AllSurveyActivity.this, quetionList, mEdge==1 ? 1 : 0);
	            		xListView.setAdapter(adapter);
	            	} else{
	            		if (runLoadMore) {//加载更多调用
	            			adapter.addList(quetionList, mEdge==1 ? 1 : 0);
	            		} else {//初始调用
	            			adapter.refreshList(quetionList, mEdge==1 ? 1 : 0);
	            		}
	            	}

	            	// An empty page shows the no-data view only on a fresh load; an empty
	            	// load-more page keeps the rows already shown.
	            	if (!runLoadMore && (quetionList == null || quetionList.size() == 0)) {
	            		nodataLay.setVisibility(View.VISIBLE);
	            	} else{
	            		nodataLay.setVisibility(View.GONE);
	            	}
	            } else {
	            	// Undoes the offset step from onLoadMore so a retry asks for the same page.
	            	if (runLoadMore) {
	            		offset -= LIMIT_PAGE;
	            	}
	            	T.showLong(AllSurveyActivity.this, result.getExplanation());
	            }
				break;
			case 2:
				// what 2 is an error: obj is either a message string or absent, in which case the
				// bundle's result gives the explanation.
				nodataLay.setVisibility(View.VISIBLE);
				if (runLoadMore) {
					offset -= LIMIT_PAGE;
				}

				if (msg.obj instanceof String) {
					String error = (String) msg.obj;
					T.showLong(AllSurveyActivity.this, error);
				} else {
					Bundle bundle2 = msg.getData();
					QuesionResult quesionResult = (QuesionResult) bundle2
							.getSerializable("quesionResult");
					T.showLong(AllSurveyActivity.this, quesionResult.getExplanation());
				}
				break;

			default:
				break;
			}
			// Reset after every reply so the next query replaces the list unless onLoadMore sets
			// it again.
			runLoadMore = false;
			return true;
		}
	});
	
	/**
	 * 区划/脱贫状态弹框消失监听，还原初始箭头状态
	 *
	 */
	private class popDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Shared by both popups; it restores whichever bar was marked selected and its down
			// arrow, then reloads through showTransBlack.
			if(poorAreaLayout.isSelected()){
				poorAreaLayout.setSelected(false);
				poorAreaIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			if(poorTypeLay.isSelected()){
				poorTypeLay.setSelected(false);
				poorTypeIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			showTransBlack(false);
		}
	}
	
	/** 调查列表数据 */
	private ArrayList quetionList;
	
	Handler tabNaviHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 1 hides the soft keyboard before finishing the activity.
			case 1:
				if (searchEdt != null) {
					InputMethodManager manager = (InputMethodManager) searchEdt
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(searchEdt
							.getApplicationWindowToken(),
							0);
				}
				AllSurveyActivity.this.finish();
				break;
			case 2:
				isListRefresh = true;
				//点击顶部贫困人数类型--贫困人数--非贫困人数
				switch (msg.arg1) {
				// arg1 1 hides the poor-type bar, since its filter is not sent for this type; arg1
				// 0 shows it again. Both restart from offset 0.
				case 1://非贫困人数
					poorTypeLay.setVisibility(View.GONE);
					mEdge = 1;
					offset = 0;
					queryShowList();
					break;
				case 0://贫困人数
					poorTypeLay.setVisibility(View.VISIBLE);
					mEdge = 0;
					offset = 0;
					queryShowList();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/** 搜索输入监听 */
	private class SearchOnChangeListener implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Typing alone never queries. Only when the box becomes empty after a submitted
			// non-empty search is the unfiltered list reloaded once.
			if(StringUtil.isEmpty(text)){
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if(isNeedQuery){
					isNeedQuery = false;
					offset = 0;
					queryShowList();
				}
			}else{
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 键盘捕捉 */
	View.OnKeyListener onEnterKey = new View.OnKeyListener(){
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Key code 66 submits the search from offset 0. A non-empty term sets isNeedQuery so
			// that clearing the box later brings back the full list.
			if(keyCode == 66){
				InputMethodManager imm2 = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); /***强制隐藏软键盘***/   
				imm2.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				searchStr = searchEdt.getText().toString();
				// Resetting the text runs afterTextChanged; for an empty entry this sets searchStr
				// to null before the query below.
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				//从第一条开始重新查询列表
				offset = 0;
				queryShowList();
				if(!StringUtil.isEmpty(searchStr)){
					isNeedQuery = true;
				}
				// Returning true consumes the key so the box gets no line break.
				return true;
			}
			return false;
		}
	};
	
	
	private void setEvent() {
		// Tapping the dark mask behind a popup closes the division popup; transblackLay is set in
		// initView, so this must run after it.
		transblackLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDivisionPopupWindow();
			}
		});
	}
}
