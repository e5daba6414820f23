package com.cyvonia.nmgfp.android.phone.office.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.office.adapter.TodoNextAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.ActionBean;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.TodoHandleTask;

import java.util.ArrayList;

public class TodoNextActivity extends Activity {

	private RelativeLayout baffle_lay;
	private XListView listView;
	private TextView tv_title;
	private LayoutProportion lp;
	private TodosBean bean;
	private FPApp app;
	private ActionBean actionBean;

	/**
	 * Request code for ChooseUserActivity. It is private to this screen and only checked in
	 * onActivityResult.
	 */
	private final int FORRESULT_CHOOSE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(TodoNextActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		bean = (TodosBean) getIntent().getSerializableExtra("data");

		app = FPApp.getInstance();
		lp = app.getProportion();

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful user choice closes this screen too and passes RESULT_OK back to the caller.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case FORRESULT_CHOOSE:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	private void initView() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		titleLayout.getLayoutParams().height = lp.titleH;
		final RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (XListView) findViewById(R.id.listview);

		// Loading more and pull-to-refresh are both off, because the list comes only from the
		// bean.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		listView.setDividerHeight(0);

		tv_title = (TextView) findViewById(R.id.tv_title);
		// Overlay holding a WaitingForView; it is shown while a direct submit is running and
		// hidden by handler.
		baffle_lay = (RelativeLayout) findViewById(R.id.baffle_lay);
		WaitingForView waitingForView = new WaitingForView(this);
		baffle_lay.addView(waitingForView);

		tv_title.setText("选择下一步提交流程");

		ArrayList<ActionBean> plist = bean.actionList;
		// A null or empty actionList is replaced with a new empty list, so the adapter never
		// receives null.
		if (null == bean.actionList || bean.actionList.size() == 0) {
			plist = new ArrayList<ActionBean>();
		}

		TodoNextAdapter todoNextAdapter = new TodoNextAdapter(this, plist,
				adapterHandler);
		listView.setAdapter(todoNextAdapter);
	}

	/**
	 * Expects msg.obj to be the ActionBean the user picked.
	 */
	private Handler adapterHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			actionBean = (ActionBean) msg.obj;
			// needUser decides the path: true goes to user selection for a result, false submits
			// the step directly with no user.
			if (actionBean.needUser) {// 选择用户
				Intent intent = new Intent(TodoNextActivity.this,
						ChooseUserActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("id", actionBean.id);
				startActivityForResult(intent, FORRESULT_CHOOSE);
			} else {// 不需要用户
				// The overlay is shown before the submit and hidden only when handler receives the
				// outcome.
				baffle_lay.setVisibility(View.VISIBLE);
				new TodoHandleTask(TodoNextActivity.this, handler, null)
						.submit(bean, actionBean.id, null);
			}
			return true;
		}
	});

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// The overlay is hidden on both success and failure, so the user can pick again after
			// an error.
			baffle_lay.setVisibility(View.GONE);
			if (message.what == 0) {
				T.showShort(TodoNextActivity.this, "提交成功");
				setResult(RESULT_OK);
				finish();
			} else {
				String msg = (String) message.obj;
				T.showShort(TodoNextActivity.this, msg);
			}
			return true;
		}
	});
}
