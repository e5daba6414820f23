/*
 * Shows a paged list of entries filtered by year, administrative division and category, with a
 * full-screen baffle overlay while requests run. onCreate starts three lookups (years, permitted
 * divisions, categories), and each has its own handler. Each handler sets its own completion flag
 * and checks the other two, so only the last one to arrive successfully sends the first list
 * request. requestData sends the current year, division code, offset, request type and category to
 * QueryNewsListTask. The `handler` field then replaces or appends to `entities`, depending on
 * isRefresh. Changing the year, division or category resets the list to offset 0.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.news.SlideNewTypeView;
import com.cyvonia.nmgfp.android.phone.news.adapter.ThreeFulFillAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.GetTypeTask;
import com.cyvonia.nmgfp.android.phone.news.task.GetYearListTask;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreeFulFillActivity extends Activity {

	/**
	 * Intent key for the page type; when it is absent, onCreate uses 7, which parseType4List maps
	 * to request type 0.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_TITLE = "extra_title";
	public static final int FORRESULT_FILE = 1002;
	private XListView listView ;
	private RelativeLayout nodataLayout;
    private ThreeFulFillAdapter adapter ;
    /**
     * Page type from the intent; it is passed to GetTypeTask and the adapter, while reqtype is the
     * mapped value sent with list requests.
     */
    private int type ;
    private int reqtype;
	/**
	 * When true, the next successful list response replaces `entities`; when false, it is appended
	 * for load-more.
	 */
	private boolean isRefresh = true ;//是否刷新
	/**
	 * Page size; a response longer than this signals that another page exists.
	 */
	public static final int LIMIT = 20 ;
	/* 选择年份 */
	private CornerDialog selectYear_cd;
	private View year_lay;
	private Button[] year_btns;
	private RelativeLayout divLay,typeLay,transblackLay;
	private TextView year_tv,divTv;
	/**
	 * The year sent with list requests; it starts from the year task's "defaultyear" value.
	 */
	private int selectYear;//选中年份
	/**
	 * Holds a year tapped in the dialog until the user confirms; 0 means nothing has been tapped
	 * yet.
	 */
	private int tempSelectYear;//临时存放选中的年份
	private RelativeLayout baffleLayout;
	private ArrayList<Integer> yearlists;

	private String category ;
	private  PopupWindow filterPopupWindow;
	private TextView typeTv;
	private SlideNewTypeView slideNewTypeView;
	private FPApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threefulfill);
		// With no extra, type is 7, so reqtype becomes 0.
		type = getIntent().getIntExtra(EXTRA_TYPE,7);
		reqtype = parseType4List(type);
		app = FPApp.getInstance();
		// Maps division codes to division objects; divHandler and getDivs look up every code
		// through it.
		divisionMap = app.getDivisionMap();
		initView();
		// yearlists is assigned only by yearHandler, so on a fresh create this branch always runs
		// and clears the year flag.
		if(yearlists == null || yearlists.size()==0){
			baffleLayout.setVisibility(View.VISIBLE);
			isReqYearFinish = false;
			// 查询所有年份列表
			new GetYearListTask(ThreeFulFillActivity.this,yearHandler,null).getYears();
		}
		// 查询当前用户权限下的行政区
		baffleLayout.setVisibility(View.VISIBLE);
		// Clearing this flag holds back the list request in the other handlers until the permitted
		// divisions are known.
		isReqDivFinish = false;
		new QueryFunctionPermissionTask(ThreeFulFillActivity.this,divHandler,null).request(8);

		// isReqTypeFinish starts false, so the type response must arrive before any list request
		// can start.
		new GetTypeTask(ThreeFulFillActivity.this,typeHandler,null).exe(type);
	}

	/**
	 * Backing list shared with the adapter; its size is the offset for the next load-more page.
	 */
	private ArrayList<NewsOrNotifyEntity> entities = new ArrayList<NewsOrNotifyEntity>();

	/**
	 * Callers set isRefresh first, because the response handler reads it to choose between
	 * replacing and appending.
	 */
	private void requestData(boolean showBaffle,int offset) {
		if (showBaffle){
			baffleLayout.setVisibility(View.VISIBLE);
		}
		new QueryNewsListTask(ThreeFulFillActivity.this,handler,null).getPdfNews(selectYear,selectDivCode,offset,reqtype, category);
	}


	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		rl_title.getLayoutParams().height = proportion.titleH;
		img_back.getLayoutParams().height = proportion.title_backH;
		img_back.getLayoutParams().width = proportion.title_backW;
		
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

        String title = getIntent().getStringExtra(EXTRA_TITLE);

		if(TextUtils.isEmpty(title)){
			title = "地方党委政府责任落实";
		}
		tv_title.setText(title);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreeFulFillActivity.this.finish();
			}
		});

		listView = (XListView) findViewById(R.id.listView);

		// Load-more stays off until a response proves there is more than one page.
		listView.setPullLoadEnable(false);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				requestData(false,0);
			}
			
			@Override
			public void onLoadMore() {
				isRefresh = false;
				// Offset equals the rows already shown; for example, after one full page of 20 the
				// next request starts at 20.
				requestData(false,entities.size());
			}
		});

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		baffleLayout.addView(new BaffleView(this));

		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodataLayout.addView(new NoDataView(this));
		
		/* 初始化年份选择条件下拉 */
		RelativeLayout year_layout = (RelativeLayout) findViewById(R.id.year_layout);
		year_tv = (TextView) findViewById(R.id.selectyear);
		year_layout.setOnClickListener(new SelectYearListener());
		selectYear_cd = new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});
		selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
				// 确定点击
				if(tempSelectYear!=0){
					selectYear = tempSelectYear;
					tempSelectYear = 0;
				}
				year_tv.setText(selectYear + "年");
				// 请求数据
				baffleLayout.setVisibility(View.VISIBLE);
				isRefresh = true;
				requestData(true,0);
			}
		});

		divLay = (RelativeLayout) findViewById(R.id.divLay);
		typeLay = (RelativeLayout) findViewById(R.id.typeLay);
		divTv = (TextView) findViewById(R.id.divTv);
		typeTv = (TextView) findViewById(R.id.typeTv);
		transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
		transblackLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDivisionPopupWindow();
			}
		});

		// divisionDialog exists only after divHandler receives a non-empty code list, so taps
		// before that do nothing.
		divLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (divisionDialog != null) {
					divisionDialog.setDivision(selectDiv);
					divisionDialog.showDialog();
				}
			}
		});

	}

	/**
	 * 条件选择年份
	 */
	private class SelectYearListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The year dialog cannot open until the year task has succeeded.
			if(yearlists == null){
				return;
			}
			initSelectYearView(yearlists);
			selectYear_cd.setTitle("选择年份");
			selectYear_cd.setBody(year_lay);
			selectYear_cd.showDialog();
		}
		
	}

	/**
	 * 初始化选择年份条件框
	 * @param years 可选年份列表
	 */
	private void initSelectYearView(ArrayList<Integer> years) {
		int i,length = years.size();
		// The layout and buttons are rebuilt on every open, so the highlight always reflects the
		// current selectYear.
		year_lay = LayoutInflater.from(ThreeFulFillActivity.this).inflate(R.layout.choose_flow_view, null);
		FlowLayout flow = (FlowLayout)year_lay.findViewById(R.id.choose_flow_lay);
		
		year_btns = new Button[years.size()];
		for(i=0; i<length; i++){
			final Button childBtn = (Button) LayoutInflater.from(ThreeFulFillActivity.this).inflate(R.layout.fl_tv, flow, false);
			childBtn.setText(String.valueOf(years.get(i)));
			childBtn.setTag(years.get(i));
			// The Integer is unboxed here, so years are compared by value.
			if(selectYear==years.get(i)){
				childBtn.setSelected(true);
			}
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the Integer year; all buttons are cleared first so only one
					// stays highlighted.
					tempSelectYear = (Integer) v.getTag();
					for(int j=0; j<year_btns.length; j++){
						year_btns[j].setSelected(false);
					}
					childBtn.setSelected(true);
				}
			});
			year_btns[i] = childBtn;
			flow.addView(childBtn);
		}
	}


	private Handler yearHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// The flag is set even on failure; in that case no list request is sent from here.
			isReqYearFinish = true;
			if (isReqYearFinish && isReqTypeFinish){
				baffleLayout.setVisibility(View.GONE);
			}
			if(msg.what == 0){
				yearlists = (ArrayList<Integer>) msg.obj;
				// The default year comes from the message bundle, and the year list comes from
				// msg.obj.
				selectYear = msg.getData().getInt("defaultyear");
				year_tv.setText(selectYear+"年");
				if(isReqDivFinish && isReqTypeFinish){
					isRefresh = true;
					requestData(true,0) ;
				}
			}else{
				T.showShort(ThreeFulFillActivity.this,msg.obj.toString());
			}
			return true;
		}
	});

	private ArrayList<String> divCodes;
	private boolean isReqYearFinish = true;
	private boolean isReqTypeFinish = false;
	private boolean isReqDivFinish = true;

	/**
	 * Choosing a division reloads from offset 0 without the overlay, relying on the list's own
	 * refresh indicator.
	 */
	public class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {
		@Override
		public void onClick(AdmDivision bean, String navStr, boolean isJustlevel) {
			selectDivCode = bean.getCode();
			divTv.setText(bean.getName());
			selectDiv = bean;
			isRefresh = true;
			requestData(false,0);
		}
	}

	Handler divHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			isReqDivFinish = true;
			if (isReqYearFinish && isReqTypeFinish){
				baffleLayout.setVisibility(View.GONE);
			}
			if (msg.what == 0) {
				divCodes = (ArrayList<String>) msg.obj;
				if(divCodes != null && divCodes.size() > 0){
					// Builds the visible division tree from the permitted codes, then orders it
					// before handing it to the dialog.
					ArrayList<AdmDivision> divAll = getDivs(divCodes);
					DivisionSort.sort(divAll);

					// The dialog and its division list are created only once; later responses
					// update only the current selection.
					if(divisionDialog == null){
						divisionDialog = new DivisionDialog(ThreeFulFillActivity.this, true);
						divisionDialog.setDivisions(divAll);
						divisionDialog.setListener(new HomeDivisionListener());
					}
					// The first permitted code becomes the default division.
					selectDiv = divisionMap.get(divCodes.get(0));
					divisionDialog.setDivision(selectDiv);
					selectDivCode = selectDiv.getCode();
					divTv.setText(selectDiv.getName());
					// 进行初始化数据请求
					if(isReqYearFinish && isReqTypeFinish){
						isRefresh = true;
						requestData(true, 0);
					}
				}
			} else {
				T.showShort(ThreeFulFillActivity.this,
						msg.obj.toString());
			}
			return true;
		}
	});


	private Handler typeHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Marks the category lookup done; the overlay hides once year and division have also
			// finished.
			isReqTypeFinish = true;
			if (isReqYearFinish && isReqDivFinish){
				baffleLayout.setVisibility(View.GONE);
			}
			switch (msg.what) {
				case 0:
					ArrayList<BaseDataBean> typearrays = (ArrayList<BaseDataBean>)msg.obj;
					if(typearrays != null && typearrays.size() > 0){
						HashMap<String, BaseDataBean> newsTypeMaps = new HashMap<String,BaseDataBean>();
						// Links each type to its parent node before the list is handed to the
						// slide view.
						typearrays = buildNewsTypeChildsTree(typearrays);
						if(typearrays != null && typearrays.size() > 0){
							// The first type becomes the default category and label.
							category = typearrays.get(0).code;
							typeTv.setText(typearrays.get(0).name);
							for (int i = 0; i < typearrays.size(); i++) {
								BaseDataBean divbean = typearrays.get(i);
								newsTypeMaps.put(divbean.code, divbean);
							}
						}
						slideNewTypeView = new SlideNewTypeView(ThreeFulFillActivity.this);
						slideNewTypeView.setList(typearrays);
						slideNewTypeView.setNewsTypeMap(newsTypeMaps);
						slideNewTypeView.setCode(category);
						slideNewTypeView.setSelectCode(category);
						slideNewTypeView.setListener(new SlideNewTypeView.OnCountryClickListener() {
							@Override
							public void onClick(String code, String name, boolean isNextlevel) {
								slideNewTypeView.setSelectCode(code);
								setMaxHeightDivPop();

								// A choice applies only when it has no deeper level or is the "-1"
								// code; otherwise only the highlight and popup height change.
								if(!isNextlevel || "-1".equals(code)){
									typeTv.setText(name);
									category = code;
									closeDivisionPopupWindow();
									isRefresh = true;
									requestData(true,0);
									// Load-more is turned off and the adapter cleared, so old rows
									// are not shown while the new category loads.
									listView.setPullLoadEnable(false);
									if(adapter!=null){
										adapter.clean();
									}
								}

							}
						});
						typeLay.setOnClickListener(new TypeListener());
						if(isReqDivFinish && isReqYearFinish){
							isRefresh = true;
							requestData(true,0) ;
						}
					}

					break;
				// On failure the empty-data view appears only if nothing has been loaded yet.
				case 2:
					T.showShort(ThreeFulFillActivity.this,"数据请求失败，请重试！");
					if(entities.size()==0){
						nodataLayout.setVisibility(View.VISIBLE);
					}
					break;

			}
			// Stops any pull indicators regardless of the outcome.
			listView.stopRefresh();
			listView.stopLoadMore();

			return true;
		}
	});

	/**
	 * Works on a shallow clone of the list, so setParentDivision changes the same bean objects the
	 * caller holds. Each node is compared with every node, which is O(n²). For example, with
	 * A(code "1", parent "0") and B(code "2", parent "1"), B's parent becomes A and A gets no
	 * parent. An empty input returns an empty list.
	 */
	public static ArrayList<BaseDataBean> buildNewsTypeChildsTree(ArrayList<BaseDataBean> typeNodes) {
		ArrayList<BaseDataBean> cloneNodes = (ArrayList<BaseDataBean>) typeNodes.clone();
		if (cloneNodes != null && cloneNodes.size() > 0) {
			for (int i = 0; i < cloneNodes.size(); i++) {
				BaseDataBean child = cloneNodes.get(i);
				for (int j = 0; j < cloneNodes.size(); j++) {
					if (child.parentcode.equals(cloneNodes.get(j).code)) {
						child.setParentDivision(cloneNodes.get(j));
					}
				}
			}
			return cloneNodes;
		}
		else{
			return new ArrayList<BaseDataBean>();
		}
	}

	private DivisionDialog divisionDialog;
	private String selectDivCode = null;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Hides the overlay on every list result, success or failure.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
				case 0:
					@SuppressWarnings("unchecked")
					ArrayList<NewsOrNotifyEntity> newsOrNotifyEntities = (ArrayList<NewsOrNotifyEntity>)msg.obj;
					// A refresh clears old rows before the new page is added.
					if(isRefresh){
						entities.clear();
					}
					if (newsOrNotifyEntities != null && newsOrNotifyEntities.size() != 0) {
						// Only the element at index LIMIT is removed; for example, 21 items become
						// 20 and load-more is enabled.
						if(newsOrNotifyEntities.size()>LIMIT){
							newsOrNotifyEntities.remove(LIMIT);
							listView.setPullLoadEnable(true);
						}else{
							listView.setPullLoadEnable(false);
						}
						entities.addAll(newsOrNotifyEntities);
						// The adapter is created with the first non-empty page; after that it is
						// only given the list again and notified.
						if(adapter==null){
							adapter = new ThreeFulFillAdapter(entities, ThreeFulFillActivity.this, type, adapterHandler);
							listView.setAdapter(adapter);
						}else{
							adapter.setEntities(entities);
							adapter.notifyDataSetChanged();
						}
					}else{
						// An empty response during load-more means the end of the data; during a
						// refresh it just leaves the list empty.
						if(!isRefresh){
							T.showShort(ThreeFulFillActivity.this, "没有更多数据");
						}
						if(adapter!=null){
							adapter.setEntities(entities);
							adapter.notifyDataSetChanged();
						}
						if(entities.size()==0){
							nodataLayout.setVisibility(View.VISIBLE);
						}
						listView.setPullLoadEnable(false);
					}

					//Ｌｉｓｔｖｉｅｗ的数据没有值的时候提示没有数据
					if (entities.size() <= 0) {
						nodataLayout.setVisibility(View.VISIBLE);
					}else {
						nodataLayout.setVisibility(View.GONE);
					}

					listView.stopRefresh();
					listView.stopLoadMore();
					break;
				case 2:
					listView.stopRefresh();
					listView.stopLoadMore();
					T.showShort(ThreeFulFillActivity.this, "数据请求失败，请重试！");
					if(entities.size()==0){
						nodataLayout.setVisibility(View.VISIBLE);
					}
					break;

			}
			return true;
		}
	});

	/**
	 * The adapter sends 1001 to show and 1002 to hide the overlay around its own work.
	 */
	private Handler adapterHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					baffleLayout.setVisibility(View.VISIBLE);
					break;
				case 1002:
					baffleLayout.setVisibility(View.GONE);
					break;
			}
			return true;
		}
	});

	//切换类型
	private class TypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Places the popup at the tapped view's screen x, 43dp below the view's top edge.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1] + DensityUtil.dip2px(ThreeFulFillActivity.this, 43);
			showDivisionPopupWindow(v, x, y);
		}
	}

	private class popDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			showTransBlack(false);
		}
	}


	/**
	 * 关闭类型选择弹出窗口
	 */
	private void closeDivisionPopupWindow() {
		if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
			showTransBlack(false);
		}
	}

	/**
	 * 显示或关闭类型选择弹出窗口
	 */
	private void showDivisionPopupWindow(View anchor, int x, int y) {
		// slideNewTypeView is set in typeHandler before TypeListener is attached, so it already
		// exists when the popup is first built.
		if (filterPopupWindow == null) {
			getDivisionPopupWindowInstance();
		}

		// A second tap on the type bar closes an open popup instead of reopening it.
		if (filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
			showTransBlack(false);
		} else {
			filterPopupWindow.setOnDismissListener(new popDismissListener());
			filterPopupWindow.setFocusable(true);
			filterPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			filterPopupWindow.update();
			// The height is capped after showing, because the popup's content view has already
			// been measured.
			setMaxHeightDivPop();
			showTransBlack(true);
		}
	}

	/**
	 * Shows or hides the dark layer behind the popup; tapping that layer closes the popup.
	 */
	private void showTransBlack(boolean show) {
		if (transblackLay != null) {
			if (show) {
				transblackLay.setVisibility(View.VISIBLE);
			} else {
				transblackLay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the popup once around slideNewTypeView. A background drawable together with
	 * setOutsideTouchable lets touches outside the window dismiss it, and the dismiss listener
	 * then hides the dark layer.
	 */
	private void getDivisionPopupWindowInstance() {
		if (filterPopupWindow == null) {
			filterPopupWindow = new PopupWindow(slideNewTypeView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			filterPopupWindow.setOnDismissListener(new popDismissListener());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			slideNewTypeView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			slideNewTypeView.measure(width, height);

			filterPopupWindow.setTouchable(true);
			filterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			filterPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			filterPopupWindow.setOutsideTouchable(true);
		}

	}


	/*弹框的最大高度控制*/
	private void setMaxHeightDivPop() {
		// Caps the type view at 401dp; for example, at density 2 the cap is 802px, so a 900px view
		// is reduced to 802px.
		int height = slideNewTypeView.getViewHeight();
		if(height >= DensityUtil.dip2px(this,401)){
			slideNewTypeView.getLayoutParams().height = DensityUtil.dip2px(this, 401);
		}
	}

	private HashMap<String,AdmDivision> divisionMap;
	private AdmDivision selectDiv ;
	/**
	 * If any code has no parent, the app's full division list replaces the result and the loop
	 * stops. Otherwise each division and its direct children are removed and re-added, which
	 * avoids duplicates. Then each ancestor is moved to the end while walking up through
	 * divisionMap until it reaches a root or a missing code. For example, a code A under root P
	 * yields [A, A's children, P].
	 */
	private ArrayList<AdmDivision> getDivs(ArrayList<String> codes){
		ArrayList<AdmDivision> add =  new ArrayList<AdmDivision>();
		for(int i=0;i<codes.size();i++){
			String code = codes.get(i);
			AdmDivision div = divisionMap.get(code);
			if(TextUtils.isEmpty(div.getParentCode())){
				add = app.getDivisions();
				break;
			}else{
				// Removing before adding keeps each division in the list only once when codes
				// share children.
				add.remove(div);
				add.removeAll(div.getChilds());
				add.add(div);
				add.addAll(div.getChilds());

				if(!TextUtils.isEmpty(div.getParentCode())){
					AdmDivision parent = divisionMap.get(div.getParentCode());
					boolean reqParent = true;
					// The walk stops at a code with no parent or at a parent code that divisionMap
					// does not know.
					while(reqParent){
						if(parent != null){
							add.remove(parent);
							add.add(parent);
							if(!TextUtils.isEmpty(parent.getParentCode())){
								parent = divisionMap.get(parent.getParentCode());
							}else{
								reqParent = false;
							}
						}else{
							reqParent = false;
						}
					}
				}
			}
		}
		return add;
	}


	/**
	 * 将页面类型转换为列表请求类型
	 * @param type 页面类型
	 * @return 8对应1，9对应2，其余为0
	 */
	private int parseType4List(int type) {
		int temp;
		switch (type) {
			case 8:
				temp = 1;
				break;
			case 9:
				temp = 2;
				break;
			default:
				temp = 0;
				break;
		}
		return temp;
	}

}
