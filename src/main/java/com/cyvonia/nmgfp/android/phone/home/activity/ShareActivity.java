/*
 * Shows a grid of share targets and sends the app-wide share text and link held on FPApp to
 * whichever one the user taps. onCreate builds the combined text, and initView fills the grid from
 * buildShareItemList. initView also maps each tapped position to WeChat friend or timeline
 * sharing, SMS, mail or a filtered system chooser. The navigation bar is handed finishHandler,
 * which closes the screen on message 1.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.share.DoWXShare;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.AttdReportShareAdapter;
import com.cyvonia.nmgfp.android.phone.home.bean.ShareItemBean;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享界面
 */
public class ShareActivity extends Activity {

	/**
	 * Application singleton whose shareContent and shareUrl are read again at each tap, unlike
	 * shareUrlAndContent, which is fixed in onCreate.
	 */
	private FPApp app;

	/**
	 * Content, a newline, the 网址： label and the URL. SMS and mail send this, while the WeChat and
	 * more-share paths read the two app fields separately. Example: content "Hi" and URL "u" give
	 * "Hi\n网址：u".
	 */
	private String shareUrlAndContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// System bar setup runs before super.onCreate and before any content view is set.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		app = FPApp.getInstance();
		shareUrlAndContent = app.shareContent + "\n网址：" + app.shareUrl;
		initView();
	}

	private void initView() {
		RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		// The navigation view receives finishHandler; a message with what 1 sent to that handler
		// closes this activity.
		navigationLayout
				.addView(new NavigationViewCommon(this, finishHandler, "", "分享"));
		NoScrollGrid shareGrid = (NoScrollGrid) findViewById(R.id.shareGrid);
		// A transparent cache hint, no fading edge and a transparent selector leave the alpha
		// animation as the only tap feedback.
		shareGrid.setCacheColorHint(0);
		shareGrid.setFadingEdgeLength(0);
		shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		final AttdReportShareAdapter shareAdapter = new AttdReportShareAdapter(
				this, buildShareItemList());
		shareGrid.setAdapter(shareAdapter);
		shareGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Animation alphaAnim = AnimationUtils.loadAnimation(
						ShareActivity.this, R.anim.grid_item_alpha_anim);
				view.startAnimation(alphaAnim);
				// Positions follow the order built in buildShareItemList: 0 WeChat friend, 1
				// WeChat timeline, 2 SMS, 3 mail, 4 more. Reordering that list without changing
				// these cases sends taps to the wrong target.
				switch (position) {
				case 0:
					DoWXShare wx = new DoWXShare(ShareActivity.this);
					// The WeChat paths get the URL, the app_guid string and the content as
					// separate arguments, with null as the last one.
					wx.doShareToFriend(app.shareUrl,
							getString(R.string.app_guid), app.shareContent,
							null);
					break;
				case 1:

					DoWXShare wxCircle = new DoWXShare(ShareActivity.this);
					wxCircle.doSharetoFriendCircle(app.shareUrl,
							getString(R.string.app_guid), app.shareContent,
							null);
					break;
				case 2:
					shareSMS();
					break;
				case 3:
					shareMail();
					break;
				case 4:
					moreShare();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 加载分享数据
	 */
	private ArrayList<ShareItemBean> buildShareItemList() {
		// The order here fixes each item's grid position, and so which case of the click switch
		// handles it.
		ArrayList<ShareItemBean> items = new ArrayList<ShareItemBean>();
		items.add(new ShareItemBean("微信好友", R.drawable.sns_weixin_icon));
		items.add(new ShareItemBean("朋友圈", R.drawable.sns_weixin_timeline_icon));
		items.add(new ShareItemBean("短信", R.drawable.sns_sms_icon));
		items.add(new ShareItemBean("邮件", R.drawable.sns_email_icon));
		items.add(new ShareItemBean("更多分享", R.drawable.sns_more_share));
		return items;
	}

	private void shareSMS() {
		// smsto: with no address opens a compose screen with no recipient, and sms_body prefills
		// the message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
		intent.putExtra("sms_body", shareUrlAndContent);
		// If no app handles the intent, a toast is shown instead of the exception propagating.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "没找到分享的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareMail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "共享软件");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrlAndContent);
		// The chooser lists apps accepting this send intent, with a fixed subject and the combined
		// text as body.
		startActivity(Intent.createChooser(intent, "请选择邮件客户端"));
	}

	public void moreShare() {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// Lists the activities that accept a plain-text send; when there are none, the method
		// returns without any feedback.
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(
				intent, 0);
		if (!resInfo.isEmpty()) {
			List<Intent> targetShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {
				// A fresh intent per app, so each one can carry its own text and be pinned to its
				// package.
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/plain");
				ActivityInfo activityInfo = info.activityInfo;

				// 跳过蓝牙
				if (activityInfo.packageName.contains("bluetooth")
						|| activityInfo.name.contains("bluetooth")) {
					continue;
				}
				// These are substring checks. A package containing gm, an activity name containing
				// mail, or any other package except UCMobile gets only shareContent; UCMobile
				// packages get only shareUrl.
				if (activityInfo.packageName.contains("gm")
						|| activityInfo.name.contains("mail")) {
					targeted.putExtra(Intent.EXTRA_TEXT, app.shareContent);
				} else if (activityInfo.packageName.contains("UCMobile")) {
					targeted.putExtra(Intent.EXTRA_TEXT, app.shareUrl);
				} else {
					targeted.putExtra(Intent.EXTRA_TEXT, app.shareContent);
				}

				// Pinning the package makes each intent open only that app when chosen.
				targeted.setPackage(activityInfo.packageName);
				targetShareIntents.add(targeted);
			}
			// The first kept intent becomes the chooser's main target and the rest go in as
			// initial intents, so all kept apps appear. With apps A, B and C, A is the target and
			// B and C fill the extra array.
			Intent chooserIntent = Intent.createChooser(
					targetShareIntents.remove(0), "分享");
			if (chooserIntent == null) {
				return;
			}
			Intent[] ints = new Intent[targetShareIntents.size()];
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetShareIntents.toArray(ints));
			try {

				startActivity(chooserIntent);
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(this, "没找到分享的应用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created with the instance, so it exists before onCreate hands it to the navigation view.
	 * Message 1 finishes the activity, and every message is reported as handled.
	 */
	private Handler finishHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
			return true;
		}
	});

}
