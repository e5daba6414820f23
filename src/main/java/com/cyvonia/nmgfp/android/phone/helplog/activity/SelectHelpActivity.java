/*
 * Lets the user tick help types in a tree of HelpTypeBean nodes and returns the ticked ones to the
 * calling activity. onCreate reads any earlier selection from the intent, then requestData takes
 * the cached types and posts them to updateHandler, which loads the earlier picks into selectedMap
 * and builds the list. Taps in HelpTypeAdapter come back to viewHandler as MSG_SELECTED messages,
 * which toggle a node and keep its ancestors and descendants consistent in selectedMap. The
 * confirm button sends the selected beans and the whole list back with RESULT_OK.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpTypeAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 帮扶类别多选
 */
public class SelectHelpActivity extends Activity {
	/*--------------------------相关页面控件----------------------------*/
	private RelativeLayout rl_title;// 标题布局
	private RelativeLayout rl_back;// 返回按钮
	private TextView tv_confirm;//确定
	private XListView listView;

	/*---分页相关变量---*/
	private boolean isListRefresh = true;// 是否是列表刷新
	/**
	 * Set by requestData and cleared in updateHandler; the list listeners skip a new request while
	 * it is true.
	 */
	private boolean runRequest = false;// 运行请求(高并发)
	private boolean firstRequest = false;// 首次请求
	private int startIndex;// 开始记录数
	/**
	 * The same key carries the earlier selection in and the result back out.
	 */
	public static final String INTENT_SELECTLIST = "intent_select";//intent传递的key，已选记录

	private LayoutProportion layoutProportion;// 根据大小适配
	private FPApp app;
	private ProgressDialog pd;

	private ArrayList<HelpTypeBean> dataList;// 列表数据
	private HelpTypeAdapter adapter;
	private ArrayList<HelpTypeBean> selectedList;
	/**
	 * viewHandler acts only on this what value, with the tapped bean in obj.
	 */
	public static final int MSG_SELECTED = 100;//确定及取消选中帮扶类别
	/**存储选中的的帮扶*/
	private LinkedHashMap<String, HelpTypeBean> selectedMap = new LinkedHashMap<String, HelpTypeBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help_type_list);
		CheckHitUtil.initSystemBar(this);
		app = FPApp.getInstance();
		layoutProportion = app.getProportion();
		// May be null when the caller passed no selection; updateHandler checks for that.
		selectedList = (ArrayList<HelpTypeBean>) getIntent().getSerializableExtra(INTENT_SELECTLIST);
		initView();
		initData();
	}

	/**
	 * @Description: 初始化页面控件
	 */
	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		LayoutParams title_params = rl_title.getLayoutParams();
		title_params.height = this.layoutProportion.titleH;

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		Helper.setHeightAndWidth(img_back,
				this.layoutProportion.title_backH,
				this.layoutProportion.title_backW);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		listView = (XListView) findViewById(R.id.listview);

		// 返回按钮点击事件
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListListener());

		tv_confirm.setOnClickListener(new BtnConfirmOnClick());
	}

	/**
	 * 列表为空时取缓存
	 */
	private void initData() {
		if(dataList==null||dataList.size()<=0){
			firstRequest = true;
			requestData();
		}
	}

	/**
	 * 取缓存处理
	 */
	private void requestData() {
		runRequest = true;

		Message msg = new Message();
		msg.what = 0;
		// Sending through the handler means the list is built on a later pass of the main looper,
		// after onCreate returns; what 0 selects the success branch.
		msg.obj = HelpLogUtil.removeNoShowType(HelpTypeCache.getHelpTypeBeans());
		updateHandler.sendMessage(msg);
	}

	/**
	 * 取消选中
	 * 递归取消上级
	 */
	private void remove(HelpTypeBean bean){
		// A parent is selected only while all its children are, so deselecting a node also removes
		// every ancestor up to the root. Example: root A with B and C all selected; tapping B
		// removes B and A, and C stays.
		selectedMap.remove(bean.code);
		if(!bean.isRoot())
		remove(bean.parentType);
	}

	/**
	 * 选中
	 * 递归选中下级
	 * @param bean
	 */
	private void put(HelpTypeBean bean){
		// Selecting a node selects its whole subtree, keyed by code so a repeated node is stored
		// once.
		selectedMap.put(bean.code, bean);
		for(HelpTypeBean child:bean.childTypes){
			put(child);
		}
	}

	/**
	 * 父级节点处理
	 * 判断子节点是否都选中了，若是则选中父级节点
	 * @param bean
	 */
	private void doParentChoose(HelpTypeBean bean){
		HelpTypeBean parent = bean.parentType;
		// Example: A has children B and C, and C is already selected; after B is put, every child
		// of A is in the map, so A is added and A's own parent is checked next.
		if(parent!=null&&parent.childTypes!=null&&parent.childTypes.size()>0){
			boolean flag = true;
			for(HelpTypeBean child:parent.childTypes){
				if(!selectedMap.containsKey(child.code)){
					flag = false;
					break;
				}
			}
			//判断子节点是否都选中了，若是则选中父级节点
			if(flag){
				selectedMap.put(parent.code, parent);
				//递归判断父级节点
				doParentChoose(parent);
			}
		}
	}

	/**
	 * 取消下级节点调用
	 * @param bean
	 */
	private void doChildCancel(HelpTypeBean bean){
		// Clears all descendants; the viewHandler calls it after remove, so both directions of the
		// tree are cleared.
		if(bean.childTypes!=null&&bean.childTypes.size()>0){
			for(HelpTypeBean child:bean.childTypes){
				selectedMap.remove(child.code);
				doChildCancel(child);
			}
		}
	}

	/**
	 * @Description:更新ListView
	 * @param list
	 * @param isNotify
	 */
	private void updateList(ArrayList<HelpTypeBean> list, boolean isNotify) {
		// updateHandler passes false, so loading more stays off after each update.
		listView.setPullLoadEnable(isNotify);
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		// isListRefresh starts true and only onLoadMore sets it false, which sends results down
		// the append branch.
		if (isListRefresh) {
			dataList = list;
			if (adapter == null) {
				adapter = new HelpTypeAdapter(SelectHelpActivity.this, dataList,selectedMap,viewHandler);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(list);
			}
		} else {
			dataList.addAll(list);
			if (adapter == null) {
				adapter = new HelpTypeAdapter(SelectHelpActivity.this, dataList,selectedMap,viewHandler);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Both indicators are stopped and both flags are cleared on success and on failure.
			listView.stopRefresh();
			listView.stopLoadMore();
			runRequest = false;
			firstRequest = false;
			if (msg.what == 0) {
				msg.getData();
				ArrayList<HelpTypeBean> list = (ArrayList<HelpTypeBean>) msg.obj;
				if(SelectHelpActivity.this.selectedList!=null){
					//将已选的帮扶类型放入map中
					for(HelpTypeBean item:selectedList){
						selectedMap.put(item.code,item);
						// Marks parents whose children all arrived as already selected, so the
						// tree opens showing them ticked.
						doParentChoose(item);
					}
					if(selectedList.size()>0){
						tv_confirm.setText("确定");
					}else{
						tv_confirm.setText("确定");
					}
				}else{
					tv_confirm.setText("确定");
				}
				updateList(list, false);
			} else {
					// On any other what, obj is read as an error text, with a default toast when
					// it is empty.
					String message = (String) msg.obj;
				if(TextUtils.isEmpty(message)){
					T.showShort(SelectHelpActivity.this,"请求失败");
				}else{
					T.showShort(SelectHelpActivity.this,message);
				}
			}
			return false;
		}
	});

	private Handler viewHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case MSG_SELECTED:{
					HelpTypeBean bean = (HelpTypeBean)msg.obj;
					// Membership in the map, by code, decides whether the tap deselects or
					// selects.
					if(selectedMap.containsKey(bean.code)){
						remove(bean);
						doChildCancel(bean);
					}else{
						put(bean);
						doParentChoose(bean);
					}
					if(selectedMap.size()>0){
						tv_confirm.setText("确定");
					}else{
						tv_confirm.setText("确定");
					}
					//刷新list
					if(adapter==null){
						adapter  = new HelpTypeAdapter(SelectHelpActivity.this,dataList,selectedMap,viewHandler);
						listView.setAdapter(adapter);
					}else{
						// Passing the same dataList redraws the rows so they reflect the changed
						// selectedMap.
						adapter.updateList(dataList);
					}
				}
				break;
			}

			return false;
		}
	});

	private class NoDataLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			requestData();
		}
	}

	/**
	 * 列表刷新及加载更多处理
	 */
	private class ListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Refresh restarts from the first record; the runRequest check drops taps while a
			// request is running.
			if (!runRequest) {
				isListRefresh = true;
				startIndex = 0;
				requestData();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				isListRefresh = false;
				// Loading more starts after the rows already shown.
				startIndex = dataList.size();
				requestData();
			}
		}
	}

	private class BtnConfirmOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ArrayList<HelpTypeBean> ret = new ArrayList<HelpTypeBean>();
			//把已选帮扶传回前一个activity
			for(Map.Entry<String,HelpTypeBean> item:selectedMap.entrySet()){
				HelpTypeBean bean = item.getValue();
				//保留原已选项的费用
				if(selectedList!=null&&selectedList.size()>0&&selectedList.contains(bean)){
					int index = selectedList.indexOf(bean);
					if(index!=-1){
						bean.cost = selectedList.get(index).cost;
					}
				}
				ret.add(bean);
			}
			Intent intent = new Intent();
			intent.putExtra(INTENT_SELECTLIST,ret);
			// Besides the selection, the caller gets the full list of selected and unselected
			// types.
			intent.putExtra("list",dataList);//返回已选及未选列表
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
