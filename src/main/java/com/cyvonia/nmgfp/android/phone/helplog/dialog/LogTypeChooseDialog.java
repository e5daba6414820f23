/*
 * Shows a full-screen dialog where the user picks log-type entries from a hierarchical list, in
 * either single-choice or multiple-choice mode. The constructor reads its settings from a Bundle,
 * builds the views, copies the preselected items into selectMap and starts loading data. Loaded
 * data comes back through updateHandler, either from LogTypeUtil's division conversion or from
 * GetItemOptionsTask, and is shown through a LogTypeOptionsAdapter. The adapter receives selectMap
 * and viewHandler, and viewHandler reacts to item taps and level changes. The selection is handed
 * to ResultListener before the dialog dismisses itself.
 */
package com.cyvonia.nmgfp.android.phone.helplog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.LogTypeOptionsAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.LogTypeUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.SelBaseDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogTypeChooseDialog extends Dialog {

	public static final String EXTRA_BASEDATA_MODEL = "extra_basedata_model" ;
	/**
	 * Under MODE_RADIO a tap reports the result at once and closes the dialog, so the confirm
	 * button is hidden. MODE_MULTIPLE toggles items and reports only when confirm is pressed.
	 */
	public static final int MODE_RADIO = 0 ;//单选模式
	public static final int MODE_MULTIPLE = 1 ;//多选模式
	public static final String SELECT_BASEDATA = "select_basedata" ;
	public static final String PARENT_BASEDATA = "parent_basedata" ;
	/**
	 * Message codes handled by viewHandler; that handler is passed to the adapter in updateList.
	 */
	public static final int MSG_SELECTED = 100 ;
	public static final int MSG_SELECT_LEVEL = 101 ;
	/**
	 * Compared against basedatatype to decide whether the family-leader flags are computed for a
	 * result.
	 */
	public static final int ITEM_TYPE_HELP_LOG = 0 ;
	
	/**
	 * Preselected items from the Bundle; null when the caller passes none.
	 */
	private ArrayList<HelpLogTypeBean> selectlist ;
	
	private LayoutProportion layoutProportion ;
	private RelativeLayout baffleLay;//蒙版layout
	private LinearLayout noDataLay;//没有数据的提示
	private Context mContext;
	private View mView;
	private RelativeLayout rl_title, rl_back;
	private TextView tv_confirm ;//多选下确定按钮(单选下不显示)
	private XListView listView;//基础数据列表
	private HorizontalScrollView hs_basedata ;//已选择基础数据导航
	private HorizontalScrollView hs_selectdata ;//【多选】已选择区域
	private LinearLayout ll_selectdata ;//【多选】已选择区域
	private LinearLayout ll_basedata ;//已选择基础数据导航
	private RelativeLayout rl_selectlay ;//【多选】已选择布局
	private LogTypeOptionsAdapter adapter ;
	private ArrayList<HelpLogTypeBean> dataList ;
	private boolean isTree = false ;
	/**
	 * Guards onRefresh so a second request is not started while one is running.
	 */
	private boolean runRequest = false ;//标识当前是否正在和后台进行交互(true为正在交互)
	private boolean firstRequest = true ;//标识是否是首次加载
	private HelpLogTypeBean selectedData ;//当前已经选择的基础数据（为其父元素）
	private ArrayList<HelpLogTypeBean> parentDatas ;//所选基础数据的所有父元素
	private boolean isnotnull = false ;//标记是否必填
	/**
	 * Insertion order is kept, so the confirmed list follows the order in which items were picked;
	 * keys are item codes, so selecting the same code twice leaves a single entry.
	 */
	private LinkedHashMap<String,HelpLogTypeBean> selectMap = new LinkedHashMap<String, HelpLogTypeBean>() ;//已选择基础数据结果集(多选模式使用到)
	private String pagetitle ;
	/**
	 * -1 means no type was given, which makes a non-division request stop with a toast.
	 */
	private int basedatatype = -1;
	private boolean isDivision = false ;
	public static final String EXTRA_BASEDATAID = "extra_basedataid" ;
	public static final String EXTRA_PAGETITLE = "extra_pagetitle" ;
	public static final String EXTRA_SELECT_DATAS = "extra_select_datas" ;
	private String familyleadercode ;//贫困户家庭户主编码(仅用于区分贫困户家庭户主是否改变)
	public static final String EXTRA_ISDIVISION = "extra_isdivision" ;
	public static final String EXTRA_ISNOTNULL = "extra_isnotnull" ;	
	private int model = -1 ;
	
	/**
	 * updateHandler and viewHandler are field initializers, so they exist before this body runs,
	 * and they bind to the calling thread's Looper; construct the dialog on a thread that has one.
	 * initView must run before requestData because requestData shows baffleLay.
	 */
	public LogTypeChooseDialog(Context context, Bundle bundle) {
		super(context, R.style.fullscreendialog);
		this.mContext = context;
		layoutProportion = FPApp.getInstance().getProportion();
		model = bundle.getInt(EXTRA_BASEDATA_MODEL, MODE_RADIO) ;
		basedatatype = bundle.getInt(EXTRA_BASEDATAID, -1);
		pagetitle = bundle.getString(EXTRA_PAGETITLE) ;
		// Unchecked cast of the serialized extra; it stays null when the key is absent.
		selectlist = (ArrayList<HelpLogTypeBean>) bundle.getSerializable(EXTRA_SELECT_DATAS) ;
		isDivision = bundle.getBoolean(EXTRA_ISDIVISION, false) ;
		isnotnull = bundle.getBoolean(EXTRA_ISNOTNULL, false);//是否为必填
		initView();
		initData() ;
		requestData(); 
	}

	private ResultListener resultListener ;
	
	/**
	 * Without a listener, choices still update selectMap and the dialog still closes, but nobody
	 * receives the result.
	 */
	public void setResultListener(ResultListener resultListener){
		this.resultListener = resultListener;
	}
	
	
	private void initView() {
		// Inflated with no parent; it is attached to the dialog only in showDialog.
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_basedata_list, null);
		baffleLay = (RelativeLayout) mView.findViewById(R.id.baffle_lay);
		
		//已选择基础数据导航
		hs_basedata = (HorizontalScrollView) mView.findViewById(R.id.nav_basedata_view) ;
		// Fixes the breadcrumb strip at 40dp, converted to pixels for this screen.
		hs_basedata.getLayoutParams().height = DensityUtil.dip2px(mContext, 40) ;
		ll_basedata = (LinearLayout) mView.findViewById(R.id.sel_basedata) ;
		//已选择结果视图
		rl_selectlay = (RelativeLayout) mView.findViewById(R.id.scroll_inner_lay) ;
		hs_selectdata = (HorizontalScrollView) mView.findViewById(R.id.select_scroll);
		ll_selectdata = (LinearLayout) mView.findViewById(R.id.select_lay);

		BaffleView baffleView = new BaffleView(mContext);
		baffleLay.addView(baffleView);
		
		noDataLay = (LinearLayout) mView.findViewById(R.id.layout_error);
		
		// 页面标题
		rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		
		rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);
		ImageView img_back = (ImageView) mView.findViewById(R.id.img_back);
		Helper.setHeightAndWidth(img_back, layoutProportion.title_backH,
				layoutProportion.title_backW);
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		
		if(!StringUtil.isEmpty(pagetitle)){
			tv_title.setText(pagetitle) ;
		}
		tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
		// In single-choice mode a tap finishes the dialog, so no confirm button is needed.
		if(model == MODE_RADIO){
			tv_confirm.setVisibility(View.GONE) ;
		}
		
		listView = (XListView) mView.findViewById(R.id.listview);
		
		// Back closes the dialog without calling resultListener.
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView.setDividerHeight(0);// 去掉listview的分割线
		// 禁用下拉刷新
		listView.setPullRefreshEnable(false);
		// 禁用上拉加载更多
		listView.setPullLoadEnable(false);
		
		noDataLay.setOnClickListener(new NodataOnClick());
		listView.setXListViewListener(new ListListener());
		
		tv_confirm.setOnClickListener(new BtnConfirmOnClick()) ;
		
	}
	
	/**
	 * 初始化数据
	 * 当前已经选择数据放入结果集
	 */
	private void initData(){
		// Seeds selectMap by code so preselected items count as chosen before any data arrives.
		if(selectlist != null && selectlist.size() > 0){
			for(HelpLogTypeBean basedata : selectlist){
				selectMap.put(basedata.code, basedata) ;
			}
		}
	}
	
	/**
	 * Content is set before the window is sized. Any error thrown by show() is swallowed, so a
	 * failed show leaves no trace.
	 */
	public void showDialog() {
		setContentView(mView);
		initDialogSize();
		try {
			show();
		} catch (Throwable err) {
		}
	}
	
	/**
	 * 初始化dialog大小
	 */
	private void initDialogSize() {
		// Makes the window cover the whole display, e.g. 1080x1920 pixels on such a screen.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = dm.widthPixels;
		attr.height = dm.heightPixels;
		getWindow().setAttributes(attr);
	}

	/** 通过网络获取数据 **/
	private void requestData() {
		// The division list is built locally with no network call. It is still posted through
		// updateHandler, so it is handled after the constructor returns, and it is flagged as a
		// tree so selection chips are shown.
		if(isDivision){
			Message message = new Message();
			message.what = 0 ;
			Bundle bundle = new Bundle() ;
			bundle.putBoolean("istree", true) ;
			message.obj = LogTypeUtil.convertDivisions2BaseDatas();
			message.setData(bundle);
			updateHandler.sendMessage(message);
		}else{
			// Returns before setting runRequest, so a later refresh or retry can try again.
			if(basedatatype == -1){
				T.showLong(FPApp.getInstance(), "基础数据标识为空") ;
				return ;
			}
			runRequest = true ;
			// The blocking overlay is shown only for the first load and for loads started by a
			// retry.
			if(firstRequest){
				baffleLay.setVisibility(View.VISIBLE);
			}
			// The task reports back to updateHandler. It is asked for the constant option set 17;
			// basedatatype only gates the request here and is not passed on.
			GetItemOptionsTask task = new GetItemOptionsTask(mContext, updateHandler, null);
			task.getItemOptions(17);
		}

	}

	/** 更新视图handler **/
	private Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every reply, success or failure, clears the loading state first, so refresh and the
			// overlay never stay stuck.
			listView.stopRefresh();
			listView.stopLoadMore();
			if(baffleLay != null){
				baffleLay.setVisibility(View.GONE);
			}
			runRequest = false ;
			firstRequest = false ;
			if (msg.what == 0) {//请求成功
				Bundle bundle = msg.getData() ;
				// A reply whose Bundle lacks "istree" reads false, and then addData hides the chip
				// row instead of adding chips.
				isTree = bundle.getBoolean("istree", false);
				familyleadercode = bundle.getString("familyleadercode");				
				ArrayList<HelpLogTypeBean> baseDatas = (ArrayList<HelpLogTypeBean>) msg.obj ;
				// The tree is linked before updateList, which keeps only entries whose isRoot() is
				// true.
				LogTypeUtil.buildBaseDataTree(baseDatas);
				// Adds chips for the preselected items once the tree mode of this reply is known.
				if(selectlist != null && selectlist.size() > 0){
					for(HelpLogTypeBean basedata : selectlist){
						addData(basedata) ;
					}
				}
				updateList(baseDatas, false) ;
				
				//显示已选择个数
				if(model == MODE_MULTIPLE){
					if(selectMap.size() > 0){
						tv_confirm.setVisibility(View.VISIBLE) ;
						tv_confirm.setText("确定("+selectMap.size()+")") ;
					}else{
						tv_confirm.setVisibility(View.VISIBLE) ;
						tv_confirm.setText("确定") ;
						if(isnotnull){
							tv_confirm.setVisibility(View.GONE) ;
						}
					}
				}
			} else {// 失败或没有获取到值
					// On failure msg.obj carries an optional message; a generic toast is used when
					// it is empty.
					String errorMsg = (String) msg.obj;
					if(TextUtils.isEmpty(errorMsg)){
						T.showShort(FPApp.getInstance(), "请求失败") ;
					} else {
						T.showShort(FPApp.getInstance(), errorMsg);
					}
					tv_confirm.setVisibility(View.GONE) ;
					showView(noDataLay, true);
					showView(listView, false);
			}
			return false;
		}
	});
	
	/** 界面交互操作handler **/
	private Handler viewHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// A tap on a selectable item; changeSelView decides between toggling and finishing.
			if(msg.what == MSG_SELECTED){
				HelpLogTypeBean basedata = (HelpLogTypeBean) msg.obj ;
				changeSelView(basedata) ;
			}else if(msg.what == MSG_SELECT_LEVEL){
				//重置列表滚动条到顶部
				listView.setSelection(0);
				//添加或点击任意一项时(重置已选择基础数据部分)
				Bundle bundle = msg.getData() ;
				// The adapter sends the node being browsed and its parent chain, which rebuild the
				// breadcrumb strip.
				selectedData = (HelpLogTypeBean) bundle.getSerializable(SELECT_BASEDATA) ;
				parentDatas = (ArrayList<HelpLogTypeBean>) bundle.getSerializable(PARENT_BASEDATA) ;
				//设置已选择基础数据部分
				if(selectedData != null){
					hs_basedata.setVisibility(View.VISIBLE) ;
					ll_basedata.setVisibility(View.VISIBLE) ;
					ll_basedata.removeAllViews() ;
					// Crumb 0 is a label alone; every later crumb adds an arrow and then a label.
					// Crumb i's label therefore sits at child index 2i, and its arrow at 2i-1.
					for(int i=0 ; i<parentDatas.size(); i++){
						final HelpLogTypeBean bean = parentDatas.get(i) ;
						TextView tv = new TextView(mContext) ;
						LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
						tv_params.setMargins(2, 0, 7, 2) ;
						tv.setLayoutParams(tv_params) ;
						if(i == 0){
							//第一个元素不显示箭头,且高亮显示
							tv.setTextSize(15) ;
							tv.setTextColor(Color.parseColor("#2366A0")) ;
							tv.setText(parentDatas.get(i).name) ;
							ll_basedata.addView(tv) ;
						}else{
							ImageView arrowImg = new ImageView(mContext) ;
							arrowImg.setImageResource(R.drawable.right_arrow_large) ;
							int width = DensityUtil.dip2px(mContext, 8) ;
							int height = DensityUtil.dip2px(mContext, 15) ;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height) ;
							arrowImg.setLayoutParams(params) ;
							ll_basedata.addView(arrowImg) ;
							tv.setTextSize(15) ;
							tv.setTextColor(Color.parseColor("#2366A0")) ;
							tv.setText(parentDatas.get(i).name) ;
							ll_basedata.addView(tv) ;
						}
						final int finalI = i ;
						//如果是最后一个元素则不再设置点击事件
						if(i < (parentDatas.size()-1)){
							tv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//重置待显示列表
									adapter.setCurrData(bean) ;
									//重置已选择展示布局
									if(bean.isRoot()){
										//隐藏布局
										hs_basedata.setVisibility(View.GONE) ;
										selectedData = null ;
										ll_basedata.removeAllViews() ;
										adapter.clearParentDatas() ;
									}else{
										selectedData = bean ;
										// Removes children from the end down to index 2i+1,
										// keeping crumbs 0..i. Example: 4 crumbs give 7 children;
										// tapping i=1 removes indices 6 to 3 and leaves label,
										// arrow, label.
										int index = ll_basedata.getChildCount() ;
										for(int k=index-1; k>=(finalI*2+1); k--){
											ll_basedata.removeViewAt(k) ;
										}
										// Drops parentDatas entries from the tapped one to the
										// last from the adapter, matching the trimmed strip.
										for(int j=parentDatas.size()-1; j>=finalI; j--){
											adapter.removeData(parentDatas.get(j)) ;
										}
									}
									adapter.notifyDataSetChanged() ;
									TextView selview = (TextView) v ;
									selview.setTextColor(Color.parseColor("#666666")) ;
								}
							}) ;
						}else{
							//最后一个元素,只用设置高亮显示
							tv.setTextColor(Color.parseColor("#666666")) ;
						}
					}
				}
				
				// The 400ms delay lets the new crumbs be laid out before scrolling to the end.
				// Timer runs off the UI thread, so the scroll is posted through the Activity, and
				// it is skipped when the context is not an Activity.
				Timer timer = new Timer() ;
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if(mContext != null && mContext instanceof Activity){
							((Activity)mContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									hs_basedata.fullScroll(View.FOCUS_RIGHT);
								}
							});
						}
					}
				}, 400) ;
			}
			return false;
		}
	}) ;

	/**
	 * 为某个父元素添加一个孩子节点
	 * @param basedata
	 */
	private void addData(HelpLogTypeBean basedata){
		// Chips are shown only in tree mode; otherwise the selected-items row stays hidden.
		if(isTree){
			rl_selectlay.setVisibility(View.VISIBLE) ;
			SelBaseDataView selView = new SelBaseDataView(mContext, new RemoveDataListener() ,basedata , isDivision) ;
			// The code tag is how removerData finds this chip later.
			selView.setTag(basedata.code) ;
			ll_selectdata.addView(selView) ;
			selView.setPadding(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 3), 0) ;
		}else{
			rl_selectlay.setVisibility(View.GONE) ;
		}
	}

	/**
	 * 左右滑动滚动条到最新添加视图
	 */
	public void slideScrollView(){
		// Waits 100ms, then posts to the scroll view, so the chip just added is measured before
		// the strip scrolls to its right end.
		Timer timer = new Timer() ;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				hs_selectdata.post(new Runnable() {
					
					@Override
					public void run() {
						hs_selectdata.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		}, 100) ;
	}

	/**
	 * 删除某个父元素对应的孩子节点
	 * @param basedata
	 */
	private void removerData(HelpLogTypeBean basedata){
		// Matches chips by their code tag and removes only the first match.
		int count = ll_selectdata.getChildCount() ;
		for(int i=0; i<count; i++){
			RelativeLayout rl_parent = (RelativeLayout) ll_selectdata.getChildAt(i) ;
			if(rl_parent.getTag().equals(basedata.code)){
				//移除视图部分
				ll_selectdata.removeView(rl_parent) ;
				break ;
			}
		}
	}
	
	/**
	 * 更新已选基础数据部分
	 */
	private void changeSelView(HelpLogTypeBean basedata){
		// Multiple mode toggles: a code already in the map is removed together with its chip,
		// otherwise it is added and the strip scrolls to it.
		if(model == MODE_MULTIPLE){
			if(selectMap.containsKey(basedata.code)){
				selectMap.remove(basedata.code) ;
				removerData(basedata) ;
			}else{
				selectMap.put(basedata.code, basedata) ;
				addData(basedata) ;
				slideScrollView() ;	
			}
			
			// When the last item is removed, the chip row is hidden as well.
			if(selectMap.size() > 0){
				tv_confirm.setText("确定("+selectMap.size()+")") ;
				tv_confirm.setVisibility(View.VISIBLE) ;
			}else{
				rl_selectlay.setVisibility(View.GONE) ;
				tv_confirm.setText("确定") ;
				if(isnotnull){
					tv_confirm.setVisibility(View.GONE) ;
				}
			}
			adapter.notifyDataSetChanged() ;
		}else{
			// Single-choice mode replaces the selection, reports this one item right away and
			// closes.
			selectMap.clear() ;
			selectMap.put(basedata.code, basedata) ;
			addData(basedata) ;
			adapter.notifyDataSetChanged() ;
			ArrayList<HelpLogTypeBean> baseDataList = new ArrayList<HelpLogTypeBean>() ;
			baseDataList.add(basedata) ;
			boolean isSelectedLeader = false ;
			// The leader flag is set only for the help-log type, when the chosen code equals the
			// family leader's code.
			if(basedatatype == ITEM_TYPE_HELP_LOG && !StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(basedata.code)){
				isSelectedLeader = true ;
			}
			boolean isAlreadyHasLeader = false ;
			// Reports that the preselected items already held the leader and the new choice is
			// someone else.
			if(basedatatype == ITEM_TYPE_HELP_LOG && LogTypeUtil.isCoatainFamilyLeader(familyleadercode, selectlist) && !StringUtil.isEmpty(familyleadercode) && !familyleadercode.equals(basedata.code)){
				isAlreadyHasLeader = true ;
			}
			if(resultListener != null){
				String baseDataJson = "" ;
				// Divisions are reported as full paths built from the codes; other data is
				// serialized from the beans.
				if(isDivision){
					baseDataJson = LogTypeUtil.getDivisionAllPath(LogTypeUtil.getBaseDataCodeList(baseDataList), false) ;
				}else{
					baseDataJson = LogTypeUtil.convertBaseDataList2Str(baseDataList) ;
				}
				resultListener.onResult(baseDataList, baseDataJson, isSelectedLeader, isAlreadyHasLeader);
			}
			dismiss() ;
		}
	}
	
	/**
	 * 更新界面
	 * @param dataList
	 */
	private void updateList(ArrayList<HelpLogTypeBean> dataList, boolean isReset) {
		// Only updateList(…, true) would enable loading more; the handler passes false.
		listView.setPullLoadEnable(isReset);
		//选择父节点时，对应的数据只取父节点本身
		HelpLogTypeBean alldata = new HelpLogTypeBean("all",null,"全部") ;
		// Removes non-root entries in place; i-- offsets the shift. For [A root, b child, C root],
		// b is removed at i=1 and the loop checks index 1 again, which now holds C. Null entries
		// are kept.
		for(int i=0; i<dataList.size(); i++){
			if(dataList.get(i) != null && !dataList.get(i).isRoot()){
				dataList.remove(i) ;
				i-- ;
			}
		}
		// With more than one root, a synthetic "all" node (code "all", name 全部) becomes the parent
		// of every root and is put first, e.g. 3 roots give a list of 4. A single root is shown
		// without it.
		if(dataList.size() > 1){
			for(HelpLogTypeBean basedata : dataList){
				basedata.parentcode = alldata.code ;
				basedata.parentdata = alldata ;
				alldata.childdatas.add(basedata) ;
			}
			dataList.add(0,alldata) ;
		}
		this.dataList = dataList;
		// The adapter is created only once, sharing selectMap and viewHandler; later loads only
		// swap its list.
		if (adapter == null) {
			adapter = new LogTypeOptionsAdapter(mContext, this.dataList, selectMap, viewHandler, model) ;
			listView.setAdapter(adapter);
		} else {
			adapter.updateList(this.dataList);
		}
		
		if (this.dataList != null && this.dataList.size() > 0) {
			showView(noDataLay, false);
			showView(listView, true);
		} else {
			showView(noDataLay, true);
			showView(listView, false);
		}
	}
	
	/**
	 * Tolerates a null view and only switches between VISIBLE and GONE.
	 */
	private void showView(View view, boolean isShow) {
		if (view != null) {
			if (isShow) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/** 无数据界面点击重试 **/
	private class NodataOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Resetting firstRequest makes the overlay show again during the retry.
			firstRequest = true ;//重置首次加载状态
			requestData();
		}
	}
	
	/** 刷新界面监听 **/
	private class ListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {// 下拉刷新
			// Ignored while a request is running, so replies don't overlap.
			if (!runRequest) {
				requestData();
			}
		}

		/**
		 * Nothing to load, since all options arrive in one reply.
		 */
		@Override
		public void onLoadMore() {// 加载更多

		}
	}
	
	private class RemoveDataListener implements SelBaseDataView.RemoveListener{

		@Override
		public void onRemove(SelBaseDataView this_selview,HelpLogTypeBean basedata) {
			if(model == MODE_MULTIPLE){
				//多选下的删除右上角x按钮
				ll_selectdata.removeView(this_selview) ;
				if(selectMap.containsKey(basedata.code)){
					selectMap.remove(basedata.code) ;
					removerData(basedata) ;
				}else{
					selectMap.put(basedata.code, basedata) ;
					addData(basedata) ;
					slideScrollView() ;
				}
				
				if(selectMap.size() > 0){
					tv_confirm.setText("确定("+selectMap.size()+")") ;
					tv_confirm.setVisibility(View.VISIBLE) ;
				}else{
					rl_selectlay.setVisibility(View.GONE) ;
					tv_confirm.setText("确定") ;
					if(isnotnull){
						tv_confirm.setVisibility(View.GONE) ;
					}
				}
				adapter.notifyDataSetChanged() ;
			}else{
				// In single-choice mode, removing the chip is allowed only when the field is
				// optional. It reports an empty list with an empty string and isAlreadyHasLeader
				// true, then closes; a required field ignores the tap.
				if(!isnotnull){
					ll_selectdata.removeView(this_selview) ;
					selectMap.clear() ;
					rl_selectlay.setVisibility(View.GONE) ;
					adapter.notifyDataSetChanged() ;
					ArrayList<HelpLogTypeBean> baseDataList = new ArrayList<HelpLogTypeBean>() ;
					if(resultListener != null){
						String baseDataJson = "" ;
						resultListener.onResult(baseDataList, baseDataJson, false, true);
					}
					dismiss() ;
				}
			}
			
		}
	}
	
	private class BtnConfirmOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Collects the selection in pick order and marks whether the family leader is among
			// the items; isAlreadyHasLeader is always false on this path.
			if(model == MODE_MULTIPLE){
				ArrayList<HelpLogTypeBean> basedataList = new ArrayList<HelpLogTypeBean>() ;
				boolean isSelectedLeader = false ;
				Iterator iter = selectMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					HelpLogTypeBean basedata = (HelpLogTypeBean) entry.getValue();
					if(basedatatype == ITEM_TYPE_HELP_LOG && !StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(basedata.code)){
						isSelectedLeader = true ;
					}
					basedataList.add(basedata) ;
				}
				if(resultListener != null){
					String baseDataJson = "" ;
					if(isDivision){
						baseDataJson = LogTypeUtil.getDivisionAllPath(LogTypeUtil.getBaseDataCodeList(basedataList), false) ;
					}else{
						baseDataJson = LogTypeUtil.convertBaseDataList2Str(basedataList) ;
					}
					resultListener.onResult(basedataList, baseDataJson, isSelectedLeader, false);
				}
				
				dismiss() ;
			}else{
				// In single-choice mode with nothing selected, the user is prompted to pick at
				// least one item.
				if(selectMap.size() > 0){
					Iterator iter = selectMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						HelpLogTypeBean basedata = (HelpLogTypeBean) entry.getValue();
					}
				}else{
					T.showShort(FPApp.getInstance(), "请至少选择一项") ;
				}
			}
		}
		
	}
	
	/**
	 * Receives the chosen beans, their serialized form, whether the family leader was chosen, and
	 * whether a leader had already been preselected.
	 */
	public interface ResultListener {
		void onResult(ArrayList<HelpLogTypeBean> baseDataList, String baseDataJson, boolean isSelectedLeader, boolean isAlreadyHasLeader);
	}
}
