/*
 * Shows a paged, searchable list of CheckList records. The constructor inflates the views, loads
 * the shared app data and fires the first query, then attaches the listeners; initView must run
 * first because queryCheckRecord and the handler use the views it finds. First load, pull refresh,
 * load more, Enter in the search box and clearing a search all go through queryCheckRecord, which
 * passes offset, limit and searchStr to CheckRecordListTask. CheckRecordHandler receives the
 * results, replaces or extends checkLists, sets offset to the number of records shown, and toggles
 * the no-data and waiting layouts.
 */
package com.cyvonia.nmgfp.android.phone.check.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.adapter.CheckRecordListAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckRecordListView extends RelativeLayout {

	public static final String TAG = "CheckRecordListView";
	private XListView checkRecord_lv;
	private CheckRecordListAdapter checkRecordListAdapter;
	private HashMap<String, AdmDivision> divMap;
	private ImageFetcher fetcher;
	private HashMap<String, Contact> conMap;
	private UserBean user;
	private FPApp app;
	private LayoutProportion lp;
	private RelativeLayout nodata_lay, waitLay;
	private ImageView searchImg, searchClear;
	private EditText searchEdt = null;
	/**
	 * checkLists is what the adapter shows; requestCheckLists holds the latest page from the task
	 * and can end up being the same object as checkLists.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	private ArrayList<CheckList> requestCheckLists = new ArrayList<CheckList>();
	/**
	 * isSearch is set only when Enter is pressed with non-empty text, so clearing the box
	 * afterwards reloads the unfiltered list once.
	 */
	private boolean hasMore, isSearch;
	private boolean isFirst = true;// 第一次查询时 界面打开时
	private int limit = 20;// 默认每页获取的记录条数
	private int offset = 0;// 每次获取的记录位置 [分页的] 默认0
	private boolean isLoadMore = false;// 是否是刷新加载更多的标识
	private String searchStr = null;// 搜索框内填写的内容
	private ArrayList<CheckList> searchResult;

	public CheckRecordListView(Context context) {
		super(context);
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		if (null != searchEdt) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if (null != searchClear) {
			searchClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != searchEdt) {
						searchEdt.setText("");
					}
				}
			});
		}
	}

	private class SearchOnChangeListener implements TextWatcher {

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
			// Emptying the box hides the clear icon. If a search was active, it also drops the
			// filter, rewinds to the first page and reloads.
			if (StringUtil.isEmpty(s.toString())) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if (isSearch) {
					isSearch = false;
					offset = 0;
					isLoadMore = false;
					queryCheckRecord();// 重新加载数据
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}

	}

	OnKeyListener onEnterKey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter hides the keyboard, takes the typed text as the filter and restarts paging
			// from offset 0; returning true consumes the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				searchStr = searchEdt.getText().toString();
				// Writing the text back fires SearchOnChangeListener, which updates the clear
				// icon.
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				offset = 0;
				isLoadMore = false;
				// 如果内容不为空 则是搜索操作
				if (!StringUtil.isEmpty(searchStr)) {// 搜索
					isSearch = true;
					isLoadMore = false;
				}
				queryCheckRecord();
				return true;
			}
			return false;
		}
	};
	private void queryCheckRecord() {
		// Each call makes a new task and a new handler. The waiting overlay appears only while
		// isFirst is set, and isFirst is cleared only after a non-empty result.
		CheckRecordListTask task = new CheckRecordListTask(getContext(),
				new CheckRecordHandler(), null);
		task.getcheckRecordList(false, offset, limit, searchStr);
		if(isFirst){
		waitLay.setVisibility(View.VISIBLE);}
	}

	private void initData() {
		if (waitLay != null) {
			waitLay.setVisibility(View.VISIBLE);
		}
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
		queryCheckRecord();
	}

	private void getAllCheckList() {
		// Appends the new page to the shown list, or adopts the page list itself when nothing is
		// shown yet; for example, 20 shown records plus a page of 15 gives 35.
		int size = requestCheckLists.size();
		if (this.checkLists == null || this.checkLists.size() == 0) {
			this.checkLists = this.requestCheckLists;
		} else {
			for (int i = 0; i < size; i++) {
				this.checkLists.add(requestCheckLists.get(i));
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.view_check_record_list,
				null);
		this.addView(view);
		lp = FPApp.getInstance().getProportion();
		// 标题的输入框
		RelativeLayout search_lay = (RelativeLayout) view
				.findViewById(R.id.search_lay);
		TextView header_underline = (TextView) view
				.findViewById(R.id.search_underline);
		searchImg = (ImageView) view.findViewById(R.id.search_icon);
		searchEdt = (EditText) view.findViewById(R.id.search);
		searchEdt.setHint(getContext().getResources().getString(
				R.string.check_record_search));
		searchClear = (ImageView) view.findViewById(R.id.search_clear);
		search_lay.setVisibility(View.VISIBLE);
		header_underline.setVisibility(View.VISIBLE);
		// 检查记录列表
		checkRecord_lv = (XListView) this
				.findViewById(R.id.checkrecord_xlistview);
		checkRecord_lv.setPullRefreshEnable(true);
		checkRecord_lv.setPullLoadEnable(true);
		checkRecord_lv.setDivider(getResources().getDrawable(
				R.drawable.divider_bg));
		checkRecord_lv.setDividerHeight(1);
		checkRecord_lv.setFadingEdgeLength(0);
		checkRecord_lv.setCacheColorHint(0);
		// Refresh rewinds to offset 0 and replaces the list. Load more keeps the current offset,
		// so the next page starts after the records already shown.
		checkRecord_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 重新获取第一页
				offset = 0;
				isLoadMore = false;
				queryCheckRecord();
			}
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				queryCheckRecord();
			}
		});
		// 待机界面
		waitLay = (RelativeLayout) view.findViewById(R.id.wait_layout);
		WaitingForView waitingview = new WaitingForView(getContext(), null);
		waitLay.addView(waitingview);
		// 无数据||无网络
		nodata_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_nodata_lay);
		NoDataView noDataLay = new NoDataView(getContext());
		nodata_lay.addView(noDataLay);

	}

	private class CheckRecordHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both pull indicators stop and the waiting overlay hides whatever the outcome; a
			// message code other than 0, 1 or 2 does nothing else.
			checkRecord_lv.stopLoadMore();
			checkRecord_lv.stopRefresh();
			if (waitLay != null) {
				waitLay.setVisibility(View.GONE);
			}
			switch (msg.what) {
			// 查询成功
			case 0:
				Bundle bundle = msg.getData();
				// Code 0 carries the page under "list" and a more-pages flag under "hasmore".
				requestCheckLists = (ArrayList<CheckList>) bundle
						.getSerializable("list");
				hasMore = bundle.getBoolean("hasmore");
				// While nothing has been shown yet, an empty page only shows the no-data layout
				// and leaves isFirst set, so the next query shows the waiting overlay again.
				if (isFirst) {
						if (requestCheckLists != null
								&& requestCheckLists.size() > 0) {
							checkLists = requestCheckLists;
							checkRecordListAdapter = new CheckRecordListAdapter(
									getContext(), checkLists,false);
							offset += requestCheckLists.size();
							if (isLoadMore) {
								checkRecordListAdapter
										.setNewCheckList(checkLists);
							}else{
							checkRecord_lv.setAdapter(checkRecordListAdapter);
							}
							nodata_lay.setVisibility(View.GONE);
							isFirst = false;
						} else {
							nodata_lay.setVisibility(View.VISIBLE);
						}
				} else {
					if (isLoadMore) {
						getAllCheckList();
					} else {
						checkLists = requestCheckLists;
					}
					if (checkRecordListAdapter == null) {
						checkRecordListAdapter = new CheckRecordListAdapter(
								getContext(), checkLists,false);
						checkRecord_lv.setAdapter(checkRecordListAdapter);
					}
					// offset follows the list size: a first page of 20 sets it to 20, and a
					// further 15 on load more makes it 35, the start of the next request.
					offset = checkLists.size();
					if (isLoadMore) {
						checkRecordListAdapter.setNewCheckList(checkLists);
					} else {
						checkRecordListAdapter.setNewCheckList(checkLists);
					}
					// 是否有数据
					if (checkLists == null || checkLists.size() == 0) {
						nodata_lay.setVisibility(View.VISIBLE);
					} else {
						nodata_lay.setVisibility(View.GONE);
					}
					isFirst = false;
				}
				// Hides the load-more footer once the task reports there are no more pages.
				checkRecord_lv.setPullLoadEnable(hasMore);
				break;
			case 1:
			case 2:
				// Codes 1 and 2 discard the shown list, reset offset, disable load more and show
				// the no-data layout.
				checkLists = new ArrayList<CheckList>();
				offset = 0;
				checkRecordListAdapter = new CheckRecordListAdapter(getContext(),
						checkLists,false);
				checkRecord_lv.setAdapter(checkRecordListAdapter);
				checkRecord_lv.setPullLoadEnable(false);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
