/*
 * Main screen built on AbstractActivityGroup. It sets the layout, lets the group build its tab
 * bar, adds a loading overlay, shows the first tab and starts two background loads. Contact sync
 * sends the stored version to QueryContactListTask, whose reply reaches contactHandler; on an
 * update the overlay is shown and GenerateSpellTask stores the contacts with the new version. The
 * static requestSuccess flag and changeShowRedDot share state with the tab pages.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.task.QueryContactListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetHelpTypeTask;
import com.cyvonia.nmgfp.android.phone.home.task.GenerateSpellTask;

import java.util.ArrayList;

/**
 * 主界面：底部标签栏，按权限显示首页、功能、通讯录、更多。
 */
public class FPActivity extends AbstractActivityGroup {

	/** 主界面已就绪，子页面才显示各自的加载遮罩 */
	public static boolean requestSuccess = false;

	/**
	 * Overlay shown while contacts are processed; it sits centred in fp_baffle_layout.
	 */
	public BaffleView baffleView;
	public View baffleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab bar is looked up while the group is created, so the layout comes first.
		setContentView(R.layout.activity_fp);
		super.onCreate(savedInstanceState);
		baffleLayout = findViewById(R.id.fp_baffle_layout);
		baffleView = new BaffleView(this);
		((FrameLayout) baffleLayout).addView(baffleView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Set before switchTabs so the first tab page already sees the main screen as ready.
		requestSuccess = true;
		switchTabs(0);
		syncContacts();
		// 帮扶措施类别（HelpTypeCache）
		new GetHelpTypeTask(this, null, null).getHelpTypeList();
	}

	/**
	 * 通讯录同步：版本有变化时，生成拼音并存库（GenerateSpellTask，完成后隐藏遮罩）
	 */
	private void syncContacts() {
		// The version is stored per user id, and a user with no stored version starts at 0.
		long version = getSharedPreferences("contact_version", MODE_PRIVATE).getLong(FPApp.getInstance().getUserId_2(), 0);
		new QueryContactListTask(this, contactHandler, null).post(version);
	}

	@SuppressLint("HandlerLeak")
	private Handler contactHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Contact> contacts = (ArrayList<Contact>) msg.getData().getSerializable(QueryContactListTask.UPDATELIST);
			// Only what==0 with a non-null list starts spelling generation; any other reply leaves
			// the overlay as it is.
			if (msg.what == 0 && contacts != null) {
				baffleLayout.setVisibility(View.VISIBLE);
				// The version from the reply is passed on so the task can store it along with the
				// contacts.
				new GenerateSpellTask(FPActivity.this, null, msg.getData().getLong("version")).execute(contacts);
			}
		}
	};

	@Override
	protected void initBottom() {
		initBottomBtn(R.id.fp_bottom_lay);
	}

	@Override
	protected void initBlank() {
		initBlankLay(R.id.fp_bottom_baffler);
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.fp_container);
	}

	/**
	 * 有功能需要提醒时，在该标签上显示小红点
	 */
	public static void changeShowRedDot(int tabIndex) {
		// Returns quietly if the tab bar or this tab's dot does not exist yet.
		if (tabRed == null || tabRed[tabIndex] == null) {
			return;
		}
		// One true entry in the map shows the dot; an empty map or all-false values hide it.
		boolean show = FPApp.getInstance().getShowFunction().containsValue(true);
		tabRed[tabIndex].setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
