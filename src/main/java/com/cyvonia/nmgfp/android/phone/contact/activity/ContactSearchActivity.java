/*
 * Searches the address book with the text typed in the search box. The IME search action stores
 * the text in searchStr and starts GetAddressBookTask, which replies through personsHandler. The
 * handler replaces or appends to contactList depending on isRefresh, switches between the list and
 * the no-data view, and creates the adapter once. The refresh and load-more listener is installed
 * only after a non-empty success, so pulling the list does nothing before that.
 */
package com.cyvonia.nmgfp.android.phone.contact.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.adapter.AddressBookAdapter;
import com.cyvonia.nmgfp.android.phone.contact.bean.ContactNumBean;
import com.cyvonia.nmgfp.android.phone.contact.task.GetAddressBookTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 联系人搜索界面
 */
public class ContactSearchActivity extends Activity {
	private XListView listView;
	private RelativeLayout noDataLayout;
	private RelativeLayout baffleLayout;
	/**
	 * Set to 2 in onCreate; it picks the title and is passed to every task call.
	 */
	private int type;
	private ImageView img_del;
	private EditText edt;
	private String searchStr;
	private AddressBookAdapter contactListAdapter;
	private ArrayList<ContactNumBean> contactList = new ArrayList<ContactNumBean>();
	private boolean isRefresh = true;

	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsearch);
		// Must be set before initView, since the title is chosen there from it.
		type = 2;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		String title = "人员";
		if (type == 0) {
			title = "行政区划";
		} else if (type == 1) {
			title = "帮扶单位";
		}
		NavigationViewCommon common = new NavigationViewCommon(this, finishHandler, "", title);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.navigation_bar);
		layout.addView(common);
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleView.setTipText("加载中");
		baffleLayout.addView(baffleView);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
		edt = (EditText) findViewById(R.id.edt);
		img_del = (ImageView) findViewById(R.id.img_del);
		listView = (XListView) findViewById(R.id.contactnew_list);
		// Load-more stays off until a result reports hasmore.
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting to drag the list hides the keyboard.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Helper.hideInputMethod(ContactSearchActivity.this, edt);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_del.setVisibility(View.GONE);
				// Only the text is cleared here; the current results stay on screen until the next
				// search.
				edt.setText("");
			}
		});
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon is visible only while the box holds text.
				if (TextUtils.isEmpty(s)) {
					img_del.setVisibility(View.GONE);
				} else {
					img_del.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Helper.hideInputMethod(ContactSearchActivity.this, edt);
					searchStr = edt.getText().toString();
					// An empty search sends no request; it clears the list and hides both the list
					// and the no-data view.
					if (TextUtils.isEmpty(searchStr)) {
						contactList.clear();
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						// A new search resets paging to offset 0 and shows the baffle.
						isRefresh = true;
						getContactPersons(0, true);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 列表数据初始化
	 * @param start offset of the first entry to load
	 * @param show whether to show the loading baffle
	 */
	private void getContactPersons(int start, boolean show) {
		if (show) {
			baffleLayout.setVisibility(View.VISIBLE);
		}
		GetAddressBookTask task = new GetAddressBookTask(this, personsHandler, null);
		task.exe(type, null, searchStr, start, false);
	}

	private Handler personsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The baffle hides and both indicators stop for every reply.
			baffleLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<ContactNumBean> persons = (ArrayList<ContactNumBean>) msg.obj;
				Bundle data = msg.getData();
				boolean hasmore = data.getBoolean("hasmore");
				if (isRefresh) {
					contactList = persons;
				} else {
					contactList.addAll(persons);
				}
				listView.setPullLoadEnable(hasmore);
				listView.setPullRefreshEnable(true);
				// An empty result returns early, before the adapter or listener is touched.
				if (contactList == null || contactList.size() == 0) {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					return true;
				}
				if (contactListAdapter == null) {
					contactListAdapter = new AddressBookAdapter(ContactSearchActivity.this, new Handler(), contactList);
				} else {
					contactListAdapter.setList(contactList);
				}
				// The adapter is attached only on refresh; after load-more, setList updates the
				// one already attached.
				if (isRefresh) {
					listView.setAdapter(contactListAdapter);
				}
				listView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						isRefresh = true;
						getContactPersons(0, false);
					}

					@Override
					public void onLoadMore() {
						isRefresh = false;
						// Load-more reuses the last searchStr and continues from the current
						// count, e.g. 15 shown gives start 15.
						getContactPersons(contactList.size(), false);
					}
				});
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				break;
			default:
				// A failed refresh hides the list, but a failed load-more keeps the rows already
				// shown; either way msg.obj is shown as a toast text.
				if (isRefresh) {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				T.showShort(ContactSearchActivity.this, (String) msg.obj);
				break;
			}
			return true;
		}
	});

	/**
	 * Any message sent to it finishes the activity; it is handed to the navigation bar.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ContactSearchActivity.this.finish();
			return true;
		}
	});
}
