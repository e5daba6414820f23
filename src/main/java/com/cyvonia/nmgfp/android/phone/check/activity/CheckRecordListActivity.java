/*
 * Shows a paged list of check-in and check-out records in one of three modes, chosen by the extras
 * the activity is opened with: one region (the "code" extra), the general list, or the user's own
 * records ("ismine"). onCreate reads the extras, and initView sets up the views and sends the
 * first request. Each request builds a CheckRecordListTask, which reports back to a
 * CheckRecordListHandler; the handler merges the returned page into checkLists and moves offset
 * on. The fields offset, isFirst, isLoadMore and isSearch are shared by the pull listeners, the
 * search listeners and the handler, and together they decide what the next request asks for and
 * how its reply is applied.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.adapter.CheckRecordListAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;

/**
 * 签到记录列表页面
 * 
 */
public class CheckRecordListActivity extends Activity {

	// 我的签到签退记录标题
	public static final String MYCHECKLIST_TITLE = "我的";

	/**
	 * Title used for the general list, when no region code was passed.
	 */
	public static final String CHECKLIST_TITLE = "签到签退记录";

	private EditText searchEdt = null;

	/**
	 * baffle_lay holds the waiting view shown during the first load, and nodata_lay holds the
	 * empty-list view; the code shows and hides these containers rather than the views inside
	 * them.
	 */
	private RelativeLayout title_lay, searchLay, back_lay, body_lay, nodata_lay,
			baffle_lay, right_lay;

	private XListView checkRecord_lv;

	private CheckRecordListAdapter checkRecordListAdapter;

	private ImageView back_icon, searchImg, searchClear;

	private TextView title_text, myRecord_tv;

	// 当前activity是否是我的签到列表
	private boolean isMine = false;

	// 是否是第一次加载数据
	private boolean isFirst = true;

	// 分页请求个数
	private int limit = 20;

	// 请求数据的偏移量
	private int offset = 0;

	/**
	 * isSearch makes requests carry searchStr; hasMore comes from each reply and turns pull-up
	 * loading on or off; isLoadMore tells the handler to append the reply instead of replacing the
	 * list.
	 */
	private boolean isSearch, hasMore, isLoadMore;

	/**
	 * When non-null, requests use the region variant of the task call, and the title becomes that
	 * division's name.
	 */
	private String countryCode = null;

	/**
	 * Holds -1 when no "type" extra was given; -1 selects the task call that takes no type
	 * argument.
	 */
	private int checkType;

	private String searchStr;

	private NoDataView noDataView;

	private FPApp app;

	private LayoutProportion lp;

	private WaitingForView waitingForView;

	/**
	 * checkLists is the list the adapter shows; requestCheckLists holds the page from the latest
	 * reply before it is merged in.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();

	private ArrayList<CheckList> requestCheckLists = new ArrayList<CheckList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkrecord);
		isMine = this.getIntent().getBooleanExtra("ismine", false);
		countryCode = this.getIntent().getStringExtra("code");
		// hasExtra is checked because a default of 0 could not be told apart from a real type 0,
		// so a missing extra is marked as -1 instead.
		if (getIntent().hasExtra("type")) {
			checkType = this.getIntent().getIntExtra("type", 0);
		} else {
			checkType = -1;
		}
		// app and lp must be set before initView, which reads the division map, the check-in flag
		// and the back icon size from them.
		app = FPApp.getInstance();
		lp = app.getProportion();
		initView();
		// Runs after initView because it attaches listeners to searchEdt and searchClear, which
		// initView looks up.
		setListener();
	}

	private void initView() {
		noDataView = new NoDataView(CheckRecordListActivity.this);
		waitingForView = new WaitingForView(CheckRecordListActivity.this);
		title_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_title_lay);
		searchLay = (RelativeLayout) this.findViewById(R.id.search_lay);
		back_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_title_backlayt);
		body_lay = (RelativeLayout) this.findViewById(R.id.checkrecord_body_lay);
		baffle_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_baffle_lay);
		right_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_title_right_lay);
		nodata_lay = (RelativeLayout) this
				.findViewById(R.id.checkrecord_nodata_lay);
		checkRecord_lv = (XListView) this
				.findViewById(R.id.checkrecord_xlistview);
		back_icon = (ImageView) this.findViewById(R.id.checkrecord_back_icon);
		searchImg = (ImageView) findViewById(R.id.search_icon);
		searchEdt = (EditText) findViewById(R.id.search);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		title_text = (TextView) findViewById(R.id.checkrecord_title_text);
		myRecord_tv = (TextView) findViewById(R.id.checkrecord_title_right_text);
		baffle_lay.addView(waitingForView);
		nodata_lay.addView(noDataView);

		checkRecord_lv.setPullRefreshEnable(true);
		checkRecord_lv.setPullLoadEnable(true);
		checkRecord_lv.setDivider(getResources().getDrawable(
				R.drawable.divider_bg));
		checkRecord_lv.setDividerHeight(1);
		checkRecord_lv.setFadingEdgeLength(0);
		checkRecord_lv.setCacheColorHint(0);

		// Pulling down resets offset to 0 and replaces the list; pulling up keeps the current
		// offset and appends the next page.
		checkRecord_lv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				isLoadMore = false;
				getCheckRecordList();
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				getCheckRecordList();
			}
		});

		// 当前界面的不同显示：普通记录列表和我的记录列表显示内容不同
		if (!isMine) {
			// Region mode: the title is looked up by code in the app's division map, the "mine"
			// shortcut is hidden and search stays available.
			if (countryCode != null) {// 按地区查看
				String name = app.getDivisionMap().get(
						countryCode).getName();
				title_text.setText(name);
				right_lay.setVisibility(View.GONE);
				searchLay.setVisibility(View.VISIBLE);
			} else {
				title_text.setText(CHECKLIST_TITLE);
				myRecord_tv.setText(MYCHECKLIST_TITLE);
				// The shortcut to the user's own records appears only when app.isCheckIn is set;
				// it opens another instance of this activity with ismine=true.
				if (!app.isCheckIn) {
					right_lay.setVisibility(View.GONE);
				} else {
					right_lay.setVisibility(View.VISIBLE);
				}
				right_lay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CheckRecordListActivity.this,
								CheckRecordListActivity.class);
						intent.putExtra("ismine", true);
						startActivity(intent);
					}
				});
				searchLay.setVisibility(View.VISIBLE);
			}
			// Hides the soft keyboard that the search box may have opened before the activity
			// closes.
			back_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchEdt != null) {
						InputMethodManager imm = (InputMethodManager) searchEdt
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchEdt.getApplicationWindowToken(), 0);
					}
					finish();
				}
			});
		} else {// 从今日记录也可以进入我的记录页面
			// The user's own records have no search box, so back only closes the activity.
			back_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			title_text.setText(MYCHECKLIST_TITLE);
			right_lay.setVisibility(View.GONE);
			searchLay.setVisibility(View.GONE);
		}
		initProportion();
		// The first request goes out here while isFirst is still true, so the waiting view is
		// shown.
		getCheckRecordList();
	}

	/**
	 * 初始化比例
	 */
	private void initProportion() {
		back_icon.getLayoutParams().height = lp.title_backH;
		back_icon.getLayoutParams().width = lp.title_backW;
	}

	/**
	 * 请求网络获取签到记录列表
	 * limit分页请求个数，offset请求数据偏移量（从第几条开始请求），searchStr代表模糊搜索字段
	 */
	private void getCheckRecordList() {
		// 只在第一次加载数据时显示waitingfor
		if (isFirst) {
			baffle_lay.setVisibility(View.VISIBLE);
		}

		// Each request gets a new task and handler, but every handler writes the same activity
		// fields. The variant called depends on countryCode, then on checkType (-1 means no type),
		// and searchStr is passed only when isSearch is set.
		CheckRecordListTask task = new CheckRecordListTask(
				CheckRecordListActivity.this, new CheckRecordListHandler(), null);
		// 如果代码不为空查询该地区下面的所有地区及其签到记录
		if (countryCode != null) {
			if (checkType != -1) {
				if (isSearch) {
					task.getcheckRecordList(countryCode, false, true, true,
							offset, limit, searchStr, checkType);
				} else {
					task.getcheckRecordList(countryCode, false, true, true,
							offset, limit, null, checkType);
				}
			} else {
				if (isSearch) {
					task.getcheckRecordList(countryCode, false, true, true,
							offset, limit, searchStr);
				} else {
					task.getcheckRecordList(countryCode, false, true, true,
							offset, limit, null);
				}
			}

		} else {
			// 如果代码为空查询当前地区签到记录
			if (isSearch) {
				// With no region code, isMine decides whether the user's own records or the
				// general list is requested.
				task.getcheckRecordList(isMine, offset, limit, searchStr);
			} else {
				task.getcheckRecordList(isMine, offset, limit);
			}
		}

	}

	/**
	 * 追加数据
	 */
	private void getAllCheckList() {
		int size = requestCheckLists.size();
		// An empty list takes the page object itself; otherwise the page is appended, e.g. 20
		// shown plus 15 fetched gives 35.
		if (checkLists == null || checkLists.size() == 0) {
			checkLists = requestCheckLists;
		} else {
			for (int i = 0; i < size; i++) {
				checkLists.add(requestCheckLists.get(i));
			}
		}
	}

	/**
	 * Created on the UI thread without a Looper argument, so its messages arrive on the UI thread
	 * and can touch views directly.
	 */
	private class CheckRecordListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops both pull indicators and hides the waiting view whatever the result, since
			// either kind of pull may have started this request.
			checkRecord_lv.stopLoadMore();
			checkRecord_lv.stopRefresh();
			if (baffle_lay != null) {
				baffle_lay.setVisibility(View.GONE);
			}
			// Message 0 carries the page under "list" and a more-pages flag under "hasmore"; 1 and
			// 2 are both handled as failures.
			switch (msg.what) {
			case 0:// 获取数据成功
				Bundle data = msg.getData();
				requestCheckLists = (ArrayList<CheckList>) data
						.getSerializable("list");
				hasMore = data.getBoolean("hasmore");
				// On the first non-empty reply the adapter is built and offset becomes the page
				// size, e.g. 20 rows gives offset 20. An empty reply leaves isFirst true, so the
				// next request shows the waiting view again and comes back through this branch.
				if (isFirst) {
					// 如果获取到的列表有值，显示，没有显示nodata_layout
					if (requestCheckLists != null
							&& requestCheckLists.size() > 0) {
						checkLists = requestCheckLists;
						checkRecordListAdapter = new CheckRecordListAdapter(CheckRecordListActivity.this, checkLists, isMine, checkRecord_lv);
						offset += requestCheckLists.size();
						if (isLoadMore) {
							checkRecordListAdapter.setNewCheckList(checkLists);
						} else {
							checkRecord_lv.setAdapter(checkRecordListAdapter);
						}
						nodata_lay.setVisibility(View.GONE);
						isFirst = false;
					} else {
						// 没有数据显示nodata_layout
						nodata_lay.setVisibility(View.VISIBLE);
					}
				} else {
					// After the first load, a load-more reply is appended while a refresh or
					// search reply replaces the list.
					if (isLoadMore) {
						getAllCheckList();
					} else {
						checkLists = requestCheckLists;
					}
					if (checkRecordListAdapter == null) {
						checkRecordListAdapter = new CheckRecordListAdapter(CheckRecordListActivity.this, checkLists, isMine, checkRecord_lv);
						checkRecord_lv.setAdapter(checkRecordListAdapter);
					}
					// offset is reset to the total row count, e.g. 20 shown plus 15 appended gives
					// 35, so the next page starts after the last shown row.
					offset = checkLists.size();
					if (isLoadMore) {
						checkRecordListAdapter.setNewCheckList(checkLists);
					} else {
						checkRecordListAdapter.setNewCheckList(checkLists);
					}
					if (checkLists != null && checkLists.size() > 0) {
						nodata_lay.setVisibility(View.GONE);
					} else {
						// 没有数据显示nodata_layout
						nodata_lay.setVisibility(View.VISIBLE);
					}
					isFirst = false;
				}
				// Pull-up loading stays enabled only while the reply reports more pages.
				checkRecord_lv.setPullLoadEnable(hasMore);
				break;
			case 1:// 获取失败
			case 2:// 请求出错
				// A failure empties the list, resets offset, installs an empty adapter, turns off
				// pull-up loading and shows the empty view; isFirst is left as it was.
				checkLists = new ArrayList<CheckList>();
				offset = 0;
				checkRecordListAdapter = new CheckRecordListAdapter(
						CheckRecordListActivity.this, checkLists, isMine,
						checkRecord_lv);
				checkRecord_lv.setAdapter(checkRecordListAdapter);
				checkRecord_lv.setPullLoadEnable(false);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if (searchClear != null) {
			searchClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (searchEdt != null) {
						// Emptying the text fires afterTextChanged, which leaves search mode and
						// reloads the unfiltered list if a search was active.
						searchEdt.setText("");
					}
				}
			});
		}
	}

	private class SearchOnChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing never starts a search by itself; only the Enter key does. Emptied text hides
			// the clear button and, if a search was active, turns search off and reloads from
			// offset 0.
			if (StringUtil.isEmpty(s.toString())) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if (isSearch) {
					isSearch = false;
					offset = 0;
					isLoadMore = false;
					getCheckRecordList();
				}

			} else {// 搜索内容有值
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * On focus the search icon moves to the left edge with a 10-pixel margin and the text box sits
	 * to its right; on losing focus the box is centred and the icon sits to its left.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private class SearchOnFocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 获取到焦点时搜索图标靠左显示，失去焦点时图标和文字居中
			if (hasFocus) {
				// 动态修改搜索图片的摆放位置，并设置相关属性
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ivParams.setMargins(10, 0, 0, 0);
				searchImg.setLayoutParams(ivParams);

				// 动态修改文字摆放位置
				RelativeLayout.LayoutParams edParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				edParams.addRule(RelativeLayout.RIGHT_OF, R.id.search_image);
				edParams.addRule(RelativeLayout.CENTER_VERTICAL);
				searchEdt.setLayoutParams(edParams);
			} else {
				RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imgParams.addRule(RelativeLayout.LEFT_OF, R.id.search);
				imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
				searchImg.setLayoutParams(imgParams);

				RelativeLayout.LayoutParams edParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				edParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				searchEdt.setLayoutParams(edParams);
			}
		}
	}

	/**
	 * 监听键盘回车（搜索）键
	 */
	View.OnKeyListener onEnterKey = new View.OnKeyListener() {

		// Enter hides the keyboard, takes the text as searchStr and reloads from offset 0.
		// isSearch is set only for non-empty text, and empty text has already left search mode
		// through afterTextChanged.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 如果触发确定按钮则产生查询
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				searchStr = searchEdt.getText().toString();
				// Setting the same text again fires afterTextChanged, which for non-empty text
				// only shows the clear button.
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				offset = 0;
				isLoadMore = false;
				if (!StringUtil.isEmpty(searchStr)) {
					isSearch = true;
					isLoadMore = false;
				}
				getCheckRecordList();// 重新重头获取数据
				return true;
			}
			// Any other key returns false, so ordinary typing still reaches the text box.
			return false;
		}
	};

}
