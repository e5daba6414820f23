/*
 * Shows one contact passed in the intent extra "data" (name, phone, area names looked up in the
 * app's division map, unit and extra key/value rows), with a paged list of poor records fetched by
 * the contact's id below it. onCreate must run initView before queryPoor, because queryPoor uses
 * baffleLayout. PoorListTask replies through poorHandler, which replaces or appends to poors
 * depending on isRefresh, creates the adapter on the first success and registers its file
 * receiver, which onDestroy unregisters.
 */
package com.cyvonia.nmgfp.android.phone.contact.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;

import java.util.ArrayList;

/**
 * 联系人详细
 */
public class ContactDetailActivity extends Activity {
	/**
	 * Decides what the next result does: true replaces poors, false appends to it; the list
	 * listener sets it before each query, and it starts true for the first load.
	 */
	private boolean isRefresh = true;
	private XListView listView;
	private RelativeLayout baffleLayout;
	private NavigationViewCommon common;
	private PoorAdapter adapter;
	private Contact contact;
	/**
	 * Its size is the offset sent for load-more.
	 */
	private ArrayList poors = new ArrayList();
	private RelativeLayout titleLayout;
	private RelativeLayout nodataView;
	private FPApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactdetail);
		app=(FPApp) getApplication();
		contact = (Contact) getIntent().getSerializableExtra("data");
		// Without a contact the activity toasts and finishes before initView, so no view is set up
		// and no query is sent.
		if (contact == null) {
			T.showShort(ContactDetailActivity.this, "无数据");
			ContactDetailActivity.this.finish();
			return;
		}
		initView();
		// The first load shows the baffle and starts at offset 0.
		queryPoor(true, 0);
	}

	@Override
	protected void onDestroy() {
		// 与PoorActivity相同：适配器创建时才注册了上传广播
		if (null != adapter && null != adapter.getFileReceiver()) {
			unregisterReceiver(adapter.getFileReceiver());
		}
		super.onDestroy();
	}

	private void queryPoor(boolean show, int start) {
		// Asks for pages of 20 records from offset start; the result comes back to poorHandler.
		new PoorListTask(ContactDetailActivity.this, poorHandler, null).getByAccountid(contact.getId(), 20, start);
		if (show) {
			baffleLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_lay);
		common = new NavigationViewCommon(this, finishHandler, "", contact.getName());
		
		NoDataView noData =new NoDataView(this);
		
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNum);
		TextView tv_area = (TextView) findViewById(R.id.tv_are);
		TextView tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_name.setText(contact.getName());
		tv_phoneNumber.setText(contact.getPhone());
		// Area names are joined with a full-width comma, and codes missing from the division map
		// are skipped, e.g. codes [a, b, c] with b unknown give "A，C".
		String area="";
		if (contact.getCodes() != null && contact.getCodes().size() > 0) {
			AdmDivision find = app.getDivisionMap().get( contact.getCodes().get(0));
			if(find!=null){
				area=find.getName();
			}
			for (int i = 1; i < contact.getCodes().size(); i++) {
				AdmDivision item = app.getDivisionMap().get( contact.getCodes().get(i));
				if(item!=null){
					area=area+"，"+item.getName();
				}
			}
		}
		tv_area.setText(area);
		tv_unit.setText(contact.getUnit());
		findViewById(R.id.phoneLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.showMsgDialog(contact.getName(), contact.getPhone(), ContactDetailActivity.this);
			}
		});
		nodataView=(RelativeLayout) findViewById(R.id.nodata_layout);
		nodataView.addView(noData);
		titleLayout.addView(common);
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView=new BaffleView(this);
		baffleLayout.addView(baffleView);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				// Pull-to-refresh reloads from offset 0 without the baffle.
				queryPoor(false, 0);
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				// Load-more continues from the current count, e.g. 20 records loaded gives start
				// 20.
				queryPoor(false, poors.size());
			}
		});
		LinearLayout showinfos=(LinearLayout) findViewById(R.id.showinfoLay);
		// One row is inflated per showinfos entry; the block is hidden when there are none.
		if(contact.showinfos!=null&&contact.showinfos.size()>0){
			showinfos.setVisibility(View.VISIBLE);
			for(int i=0;i<contact.showinfos.size();i++){
				View view=LayoutInflater.from(this).inflate(R.layout.item_contactdetail_showinfo, null);
				TextView key=(TextView) view.findViewById(R.id.keyTv);
				TextView value=(TextView) view.findViewById(R.id.valueTv);
				key.setText(contact.showinfos.get(i).title);
				value.setText(contact.showinfos.get(i).value);
				showinfos.addView(view);
			}
		}else{
			showinfos.setVisibility(View.GONE);
		}
	}

	
	@SuppressWarnings("unchecked")
	private Handler poorHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Both list indicators stop and the baffle hides whatever the outcome.
			listView.stopLoadMore();
			listView.stopRefresh();
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				// Success carries the page as "poorlist" and a "hasmore" flag in the bundle.
				ArrayList addlist = (ArrayList) data.getSerializable("poorlist");
				if (isRefresh) {
					// On refresh the page replaces the list even when it is null; the check at the
					// end then shows the no-data view.
					poors = addlist;
				} else if (addlist != null) {
					poors.addAll(addlist);
				}
				listView.setPullLoadEnable(data.getBoolean("hasmore"));
				// The adapter is built once, and its receiver is registered for
				// "fileupload_update_filter" at that time; later results only refresh it.
				if (adapter == null) {
					adapter = new PoorAdapter(ContactDetailActivity.this, poors);
					listView.setAdapter(adapter);
					IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
					Helper.registerAppReceiver(ContactDetailActivity.this, adapter.getFileReceiver(), intentFilter);
				} else {
					adapter.refreshList(poors);
				}
				break;
			case 2:
				// Message 2 carries an optional error text, shown as a long toast.
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(ContactDetailActivity.this, (String) msg.obj);
				}
				break;
			default:
				break;
			}
			// Runs after every message, errors included, so a failure on the first load shows the
			// no-data view.
			if(poors==null||poors.size()==0){
				nodataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else{
				nodataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			
			return true;
		}
	});
	
	/**
	 * Any message sent to it finishes the activity; it is handed to the navigation bar.
	 */
	Handler finishHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			ContactDetailActivity.this.finish();
			return true;
		}
	});
}
