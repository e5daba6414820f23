/*
 * Builds a screen with a function grid, a picture banner with dot indicators, a notice/news tab
 * list, optional microfinance and poor-family entry bars, and a live-meeting banner. onCreate
 * binds the views and then starts background tasks whose results come back through Handler fields:
 * the tip dialog through tipHandler and the list query through handler. The mutable field type is
 * shared by the tab click listeners and handler, and it decides which cached list a query result
 * fills. Live meetings flow from DoVideoTask into vHandler, where a tap joins. Starting a meeting
 * runs jshloginHandler's dialog, then startMeeting, the inherited startMeet and
 * StartMeetingListener. The grid's red dots are refreshed by a broadcast receiver and by
 * FunctionRedDotTask after an activity result.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.FucAdapter;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.ImagePagerAdapter;
import com.cyvonia.nmgfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.nmgfp.android.phone.home.bean.HomeFucTipBean;
import com.cyvonia.nmgfp.android.phone.home.task.HomeFucTipTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeFucTipUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.bannerview.ViewFlow;
import com.cyvonia.nmgfp.android.phone.jshsdk.activity.JSHBaseActivity;
import com.cyvonia.nmgfp.android.phone.jshsdk.bean.JSHMeeting;
import com.cyvonia.nmgfp.android.phone.jshsdk.intf.JSHCreateMeetListener;
import com.cyvonia.nmgfp.android.phone.jshsdk.intf.JSHStartMeetListener;
import com.cyvonia.nmgfp.android.phone.jshsdk.util.Constants;
import com.cyvonia.nmgfp.android.phone.login.bean.HomePic;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.MicrofinanceActivity;
import com.cyvonia.nmgfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.adapter.NotifyItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;
import com.cyvonia.nmgfp.android.phone.videomeeting.task.DoVideoTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能
 */
public class FucActivity extends JSHBaseActivity {

	/**
	 * The navigation title uses TITLE_HOME when AbstractActivityGroup.tabSize is 3 and this value
	 * otherwise.
	 */
	private final String TITLE_FUCTION = "功能";
	private final String TITLE_HOME = "首页";
	private final int AUTO_PIC = 1;
	/**
	 * Passed to the banner's setTimeSpan before its auto-flow timer is started.
	 */
	private final int AUTO_PIC_DELAYED = 3000;
	private RelativeLayout picLay, nodataLay;
	private RelativeLayout waitLay;
	private ViewFlow mViewFlow;
	private LinearLayout dotLayout;
	private GridView fucGrid;
	private LayoutProportion proportion;
	private ArrayList<HomePic> pics;
	private ImagePagerAdapter bannerAdapter;
	/**
	 * initBanner sets this to true only when there is more than one picture; switchDots reduces
	 * positions modulo the picture count only while it is true.
	 */
	private boolean isInfiniteLoop = true;
	private List<View> dotViewsList = new ArrayList<View>();
	private ImageFetcher imageFetcher;
	private FucAdapter adapter;
	private ArrayList<Integer> functionArr;
	private UpdateRedDotReceiver receiver;
	public RelativeLayout microfinanceLay;
	private View mLineToast;
	private RelativeLayout poorfamilyLay;
	private TextView poorfamilyTv;
	private NavigationViewCommon navView;
	/**
	 * These four static values are read only once, in initView, so changing them later has no
	 * effect on an activity that already exists.
	 */
	public static boolean showmicrofinance;
	public static boolean showpoorfamily;
	public static String microfinancecontent;
	public static String poorfamilycontent;
	private TextView tv_news,tv_notice;
	private RelativeLayout newsMoreLayout;
	private NoScrollListView newsListView;
	private TextView tv_nodata;
	//直播会议
	private RelativeLayout videoLiveLay;
	private TextView mMarqueeView;
	/**
	 * Replaced by each successful video-list response in vHandler; onResume shows the live banner
	 * from whatever list the last response left here.
	 */
	private ArrayList<VideoMeetingBean> vList = new ArrayList<>();
	public static final int TYPE_NOTIFY = 0;
	public static final int TYPE_NEWS = 1;
	/**
	 * The tab currently shown; handler also reads it when a result arrives to choose which list
	 * and adapter to update.
	 */
	private int type = TYPE_NOTIFY;
	/**
	 * Both lists are kept across tab switches, so a switch can show the cached entries or the
	 * empty text at once, before the new query returns.
	 */
	private ArrayList<NewsOrNotifyEntity> newsList = new ArrayList<>();
	private ArrayList<NewsOrNotifyEntity> notifyList = new ArrayList<>();
	private NotifyItemAdapter notifyAdapter;
	private NewsItemAdapter newsAdapter;
	private View noticeLine;
	private View newsLine;
	private TextView joinMeetTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The order matters: initData sets proportion, which initView needs for the banner height;
		// initView binds the views that setData fills.
		setContentView(R.layout.activity_fuc);
		initData();
		initView();
		setData();
		registerUploadBroad();
		// The tip result is delivered asynchronously to tipHandler below.
		new HomeFucTipTask(this, tipHandler, null).exe();
	}

	/**
	 * 功能提示：有标题或内容时显示，按钮进入提示的功能（结果在onActivityResult中处理）
	 */
	@SuppressLint("HandlerLeak")
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 carries a HomeFucTipBean; any other code is ignored.
			if (msg.what != 0) {
				return;
			}
			final HomeFucTipBean tip = (HomeFucTipBean) msg.obj;
			// The dialog appears only when the tip has a title or content; a tip with neither is
			// dropped silently.
			if (StringUtil.isEmpty(tip.title) && StringUtil.isEmpty(tip.content)) {
				return;
			}
			final CornerDialog tipDialog = new CornerDialog(FucActivity.this);
			tipDialog.setTitle(tip.title);
			tipDialog.setTextContent(tip.content, tip.layout);
			tipDialog.hideNegativeButton();
			tipDialog.setPositiveButton(tip.funcname, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the tipped function starts, so it does not
					// stay behind the next screen.
					tipDialog.dismiss();
					HomeFucTipUtil.startFunc(FucActivity.this, tip.function);
				}
			});
			tipDialog.showDialog();
		}
	};
	
	@Override
	protected void onResume() {

		FPApp.getInstance().resetThumbImageFetcherLoading();
		
		// The whole live-meeting block is skipped while isPovertyReduceOverview is set.
		if(!FPApp.getInstance().isPovertyReduceOverview){
		
			if(FPApp.getInstance().isWatchLive){
				// The response arrives later in vHandler, so the visibility set below still
				// reflects the previous response until then.
				new DoVideoTask(this, vHandler, null).getVideoList(0, 1);
			}
			
			// The live-banner views are looked up again here if they are not bound yet.
			if(videoLiveLay==null){
				videoLiveLay = (RelativeLayout)findViewById(R.id.video_live_lay);
				mMarqueeView = (TextView)findViewById(R.id.mMarqueeView);
				joinMeetTv = (TextView)findViewById(R.id.join_meet);
			}
			if(vList!=null && vList.size()>0 && FPApp.getInstance().isWatchLive){
				videoLiveLay.setVisibility(View.VISIBLE);
				mMarqueeView.setText(vList.get(0).name+"正在直播");
			}else{
				videoLiveLay.setVisibility(View.GONE);
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		proportion = FPApp.getInstance().getProportion();
		// When there is no proportion, this returns early and imageFetcher stays null.
		if (FPApp.getInstance() == null || proportion == null) {
			return;
		}
		// 获取图片加载器实例
		imageFetcher = FPApp.getInstance().getHomePicImageFetcher(
						proportion.screenW);
		if (imageFetcher != null)
			imageFetcher.restore();
		
	}

	/**
	 * 初始化界面
	 */
	private void setData() {
		// 设置功能
		adapter = new FucAdapter(this, FucUtil.getFucs());
		fucGrid.setAdapter(adapter);
		// 设置图片新闻
		if (FPApp.getInstance() != null) {
			pics = FPApp.getInstance().homePics;
			// With no pictures, the whole picture area is hidden and banner setup is skipped, so
			// mViewFlow never gets an adapter.
			if (pics != null && pics.size() > 0) {
				initPhoto();
				initBanner();
			} else {
				picLay.setVisibility(View.GONE);
			}
		}
		// Both adapters are created before the query starts, because handler calls setEntities on
		// them when the result arrives.
		notifyAdapter = new NotifyItemAdapter(notifyList, FucActivity.this);
		newsAdapter = new NewsItemAdapter(newsList, FucActivity.this, "扶贫新闻");
		// type starts as TYPE_NOTIFY, so the first query loads notices into notifyList through
		// handler.
		new QueryNewsListTask(FucActivity.this, handler, null).post(3, type, 0);
		
	}

	private void initPhoto() {
		if (pics != null) {
			// Existing dots are cleared first so that a repeat call does not duplicate them; each
			// picture then gets one 5dp square dot with 4-pixel side margins.
			dotLayout.removeAllViews();
			dotViewsList.clear();
			for (int i = 0; i < pics.size(); i++) {
				ImageView dotView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				params.height = DensityUtil.dip2px(this, 5.0f);
				params.width = DensityUtil.dip2px(this, 5.0f);
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
				final String fileId = pics.get(i).getFileId();
				if (!TextUtils.isEmpty(fileId)) {
				}
			}
		}
	}

	private void switchDots(int position) {
		if (isInfiniteLoop) {
			// The banner position is a virtual index; for example, with 3 pictures, position 3002
			// becomes 2 and the third dot gets focus.
			position = position % pics.size();
		}
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == position) {
				(dotViewsList.get(position))
						.setBackgroundResource(R.drawable.dot_focus);
			} else {
				(dotViewsList.get(i))
						.setBackgroundResource(R.drawable.dot_blur);
			}
		}
	}

	private void initBanner() {

		// A single picture disables looping, so its position is compared to the dot indexes
		// without wrapping.
		if (pics.size() > 1) {
			isInfiniteLoop = true;
		} else {
			isInfiniteLoop = false;
		}

		bannerAdapter = new ImagePagerAdapter(this, pics);
		bannerAdapter.setInfiniteLoop(isInfiniteLoop);
		mViewFlow.setOnViewSwitchListener(new BannerSwitchListener());
		mViewFlow.setAdapter(bannerAdapter);
		// The side buffer is set to the picture count.
		mViewFlow.setmSideBuffer(pics.size());
		mViewFlow.setTimeSpan(AUTO_PIC_DELAYED);
		// The start index is a multiple of the picture count, so it maps to the first picture; for
		// example, 4 pictures give 4000, and 4000 % 4 = 0.
		mViewFlow.setSelection(pics.size() * 1000); // 设置初始位置
		// This syncs the dots with the initial selection before the auto-play timer starts.
		switchDots(pics.size() * 1000);
		mViewFlow.startAutoFlowTimer(); // 启动自动播放

		// Dots are shown only when there is more than one picture to page through.
		if (pics.size() > 1)
			dotLayout.setVisibility(View.VISIBLE);
		else
			dotLayout.setVisibility(View.GONE);
	}

	// 界面banner下面小圆点
	private class BannerSwitchListener implements ViewFlow.ViewSwitchListener {

		@Override
		public void onSwitched(View view, int position) {

		}

		@Override
		public void startScroll(int position) {
			// Dots are updated when a scroll starts, not in onSwitched, so the indicator moves at
			// the start of a page change.
			switchDots(position);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		RelativeLayout nav = (RelativeLayout) findViewById(R.id.navigation_layout);
		picLay = (RelativeLayout) findViewById(R.id.pic_layout);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		fucGrid = (GridView) findViewById(R.id.fuc_gridview);
		nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		videoLiveLay = (RelativeLayout)findViewById(R.id.video_live_lay);
		mMarqueeView = (TextView)findViewById(R.id.mMarqueeView);
		microfinanceLay = (RelativeLayout)findViewById(R.id.microfinanceLay);
		mLineToast = findViewById(R.id.line_toast);
		poorfamilyLay = (RelativeLayout)findViewById(R.id.poorfamilyLay);
		poorfamilyTv = (TextView)findViewById(R.id.poorfamilyTv);
		TextView microfinanceTv = (TextView)findViewById(R.id.microfinanceTv);
		joinMeetTv = (TextView)findViewById(R.id.join_meet);
		tv_news = (TextView)findViewById(R.id.tv_news);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		newsMoreLayout = (RelativeLayout)findViewById(R.id.newsMoreLayout);
		newsListView = (NoScrollListView)findViewById(R.id.newsListView);
		newsListView.setDividerHeight(0);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		noticeLine = findViewById(R.id.noticeLine);
		newsLine = findViewById(R.id.newsLine);

		// The title depends on the tab count: 3 tabs give TITLE_HOME, any other count gives
		// TITLE_FUCTION.
		navView = new NavigationViewCommon(this, null, null,
				(AbstractActivityGroup.tabSize == 3) ? TITLE_HOME
						: TITLE_FUCTION);
		navView.hideBackLay();
		nav.addView(navView);
		WaitingForView wait = new WaitingForView(FucActivity.this, null);
		waitLay.addView(wait);
		NoDataView nodataView = new NoDataView(FucActivity.this);
		nodataLay.addView(nodataView);

		// The banner height is the screen width times 32/75 in integer math; for example, 1080 *
		// 32 / 75 = 460. This needs proportion to be non-null.
		picLay.getLayoutParams().height = proportion.screenW * 32 / 75;

		//设置新闻通知切换
		tv_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the tab that is already current does nothing; otherwise the tab is
				// restyled, type is switched and the cached list or empty text is shown before the
				// refresh.
				if(type != TYPE_NEWS){
					tv_news.setTextColor(Color.parseColor("#E52100"));
					newsLine.setVisibility(View.VISIBLE);
					tv_notice.setTextColor(Color.parseColor("#666666"));
					noticeLine.setVisibility(View.GONE);
					type = TYPE_NEWS;
					if(newsList.size()==0){
						newsListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}else{
						newsListView.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}
					// type has already been switched, so handler stores this result in newsList.
					new QueryNewsListTask(FucActivity.this, handler, null).post(3, type, 0);
					newsListView.setAdapter(newsAdapter);
					
				}
			}
		});
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type !=TYPE_NOTIFY){
					tv_notice.setTextColor(Color.parseColor("#E52100"));
					noticeLine.setVisibility(View.VISIBLE);
					tv_news.setTextColor(Color.parseColor("#666666"));
					newsLine.setVisibility(View.GONE);
					type = TYPE_NOTIFY;
					if(notifyList.size()==0){
						newsListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}else{
						newsListView.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}
					// type is now TYPE_NOTIFY, so this result refills notifyList in handler.
					new QueryNewsListTask(FucActivity.this, handler, null).post(3, type, 0);
					newsListView.setAdapter(notifyAdapter);
				}
			}
		});
		
		newsMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FucActivity.this, NewsNotifyFragmentActivity.class);
				// isPoorNews is added only when the news tab is current; from the notice tab the
				// extra is absent.
				if(type!=TYPE_NOTIFY){
					intent.putExtra("isPoorNews", true);
				}
				startActivity(intent);
			}
		});
		
		
		

		//贷款信息
		if(showmicrofinance && showpoorfamily){
			// The divider between the two bars is shown only when both bars are shown.
			mLineToast.setVisibility(View.VISIBLE);
		}else{
			mLineToast.setVisibility(View.GONE);
		}
		
		if(showmicrofinance){
			microfinanceLay.setVisibility(View.VISIBLE);
			microfinanceLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bar hides itself on tap and stays hidden until the activity is created
					// again.
					microfinanceLay.setVisibility(View.GONE);
					mLineToast.setVisibility(View.GONE);
					Intent microfinanceActivity = new Intent();
					// isMicrofinance chooses the destination; otherwise PoorActivity opens with
					// extra_is_mine set to true, whereas the poor-family bar opens it with false.
					if(FPApp.getInstance().isMicrofinance){
						microfinanceActivity.setClass(FucActivity.this, MicrofinanceActivity.class);
					}else{
						microfinanceActivity.setClass(FucActivity.this, PoorActivity.class);
						microfinanceActivity.putExtra("extra_is_mine", true);
					}
					startActivity(microfinanceActivity);
				}
			});
			// Empty content keeps the layout's default text.
			if(!TextUtils.isEmpty(microfinancecontent)){
				microfinanceTv.setText(microfinancecontent);
			}
		}else{
			microfinanceLay.setVisibility(View.GONE);
		}
		
		if(showpoorfamily){
			poorfamilyLay.setVisibility(View.VISIBLE);
			poorfamilyLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					poorfamilyLay.setVisibility(View.GONE);
					mLineToast.setVisibility(View.GONE);
					Intent poorfamilyActivity = new Intent();
					poorfamilyActivity.setClass(FucActivity.this, PoorActivity.class);
					poorfamilyActivity.putExtra("extra_is_mine", false);
					startActivity(poorfamilyActivity);
				}
			});
			if(!TextUtils.isEmpty(poorfamilycontent)){
				poorfamilyTv.setText(poorfamilycontent);
			}
		}else{
			poorfamilyLay.setVisibility(View.GONE);
		}
		
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler vHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only what == 0 replaces vList; any other code keeps the previous list, so a failed
			// fetch leaves the banner as it was.
			if(msg.what==0){
				vList = (ArrayList<VideoMeetingBean>) msg.obj;
			}
			if(vList!=null && vList.size()>0){
				videoLiveLay.setVisibility(View.VISIBLE);
				mMarqueeView.setText(vList.get(0).name+"正在直播");
				// The listener is set again on each response, and it reads vList when tapped, so
				// it uses the latest list.
				videoLiveLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The banner is visible only when the list is non-empty, so this joins
						// only when exactly one meeting is live; with several, a tap does nothing.
						if(vList.size()<=1){
							VideoMeetingBean m = vList.get(0);
							String meetnum = m.id;
							String topic = m.name;
							String username = FPApp.getInstance().getUser_2().getName();
							// An empty user name falls back to Constants.USERNAME before the
							// inherited joinMeet is called; showBaffleHandler shows or hides the
							// waiting view while joining.
							if(StringUtil.isEmpty(username)){
								username = Constants.USERNAME;
							}
							joinMeet(topic, meetnum, username, showBaffleHandler);
						}
					}
				});
			}else{
				videoLiveLay.setVisibility(View.GONE);
			}
			return true;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled return from request 102 reloads the function ids and runs the red-dot task;
		// ShowRedDotHandler then refreshes the grid.
		if (resultCode == RESULT_CANCELED && requestCode == 102) {
			functionArr = FPApp.getInstance().getFucArr();
			new FunctionRedDotTask(this, new ShowRedDotHandler(), null)
					.exe(functionArr);
		}
		// Only RESULT_OK reaches super.onActivityResult; every other result code returns before
		// it.
		switch (resultCode) {
		case RESULT_OK:
			// An OK result from request 101 opens PoorActivity with fromAffirm set.
			if(requestCode == 101){
				Intent intent = new Intent();
				intent.setClass(this, PoorActivity.class);
				intent.putExtra("fromAffirm", true);
				startActivity(intent);
			}
			break;

		default:
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("HandlerLeak")
	private class ShowRedDotHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// adapter is read when the message is handled, so this refreshes whichever adapter
				// is current, including one the receiver has rebuilt.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}

	private class UpdateRedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast builds a new adapter from FucUtil.getFucs() instead of notifying the
			// old one, so the grid shows the list as it is at that moment.
			adapter = new FucAdapter(FucActivity.this, FucUtil.getFucs());
			fucGrid.setAdapter(adapter);
		}
	}

	private void registerUploadBroad() {
		String uploadAffair = "upload_reddot";
		IntentFilter miff = new IntentFilter(uploadAffair);
		// The receiver for the "upload_reddot" action is created and registered at most once per
		// activity instance.
		if (receiver == null) {
			receiver = new UpdateRedDotReceiver();
			Helper.registerAppReceiver(this, receiver, miff);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The waiting view is hidden first, whatever the outcome.
			showOrHideWait(false);
			ArrayList<NewsOrNotifyEntity> list = new ArrayList<>();
			
			if(msg.what==0){
				list = (ArrayList<NewsOrNotifyEntity>) msg.obj;
			}else{
				// On failure, msg.obj is a String that becomes the empty-list message, and list
				// stays empty.
				tv_nodata.setText((String)msg.obj);
			}
			
			// The list to update is chosen by type when the message is handled, not when the query
			// was sent.
			if(type == TYPE_NOTIFY){
				// An empty or null result keeps the earlier cached list, so a response never
				// clears entries that were already shown.
				if(list!=null && list.size()>0){
					notifyList = list;
				}
				notifyAdapter.setEntities(notifyList);
				notifyAdapter.notifyDataSetChanged();
				// The adapter is set again so that the list view shows this tab's adapter, even if
				// another one was attached.
				newsListView.setAdapter(notifyAdapter);
				if(notifyList.size()==0){
					newsListView.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}else{
					newsListView.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				}
				
			}else{
				if(list!=null && list.size()>0){
					newsList = list;
				}
				newsAdapter.setEntities(newsList);
				newsAdapter.notifyDataSetChanged();
				newsListView.setAdapter(newsAdapter);
				if(newsList.size()==0){
					newsListView.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}else{
					newsListView.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				}
			}
			
			return true;
		}
	});

	public void showOrHideWait(boolean isShow) {
		// This does nothing when waitLay is not bound yet.
		if (waitLay != null) {
			if (isShow) {
				waitLay.setVisibility(View.VISIBLE);
			} else {
				waitLay.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 创建直播会议监听器
	 *
	 */
	private class CreatMeetingListener implements JSHCreateMeetListener{

		private String topic;
		private String userid;
		private String token;
		private CornerDialog dialog;
		
		
		public CreatMeetingListener(String topic, String userid, String token, CornerDialog dialog){
			this.topic = topic;
			this.userid = userid;
			this.token = token;
			this.dialog = dialog;
		}
		
		@Override
		public void onCreateMeetingResponse(String err, String meetnum) {
		
			// A meeting number means success: the dialog closes and the inherited startMeet runs.
			// Otherwise the dialog stays open with its baffle hidden, and either err or a generic
			// message goes to T.showShort.
			if(!StringUtil.isEmpty(meetnum)){
				if(dialog!=null){
					dialog.dismiss();
				}
				FucActivity.this.startMeet(meetnum, userid, token, topic, showBaffleHandler, new StartMeetingListener(topic, meetnum));
			}else if(!StringUtil.isEmpty(err)){
				if(dialog!=null){
					dialog.showOrHideBaffle(false);
				}
				T.showShort(FucActivity.this, err);
			}else{
				if(dialog!=null){
					dialog.showOrHideBaffle(false);
				}
				T.showShort(FucActivity.this, "创建直播会议失败");
			}
		}
	}
	
	/**
	 * 创建会议并开启直播会议
	 * @param dialog 对话框
	 * @param videoid 直播ID
	 * @param userid 用户ID
	 * @param token 用户token
	 * @param topic 会议主题（对话框的输入自己定义）
	 */
	@SuppressLint("HandlerLeak")
	private void startMeeting(CornerDialog dialog, String videoid, String userid, String token, String topic){
		
		// On success the dialog is dismissed before startMeet; on an empty id the dialog stays
		// open with its baffle hidden so the user can retry.
		if(!StringUtil.isEmpty(videoid)){
			if(dialog!=null){
				dialog.dismiss();
			}
			FucActivity.this.startMeet(videoid, userid, token, topic, showBaffleHandler, new StartMeetingListener(topic, videoid));
		}else{
			if(dialog!=null){
				dialog.showOrHideBaffle(false);
			}
			T.showShort(FucActivity.this, "直播会议号为空");
		}
	}
	
	/**
	 * 创建直播会议
	 *
	 */
	private class CreatMeetHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 2 carries a String to show; other codes from creatVideoMeet are ignored.
			case 2:
				T.showShort(FucActivity.this, (String)msg.obj);
				break;

			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler jshloginHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The waiting view is hidden for every message code before the switch.
			if(waitLay!=null){
				waitLay.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 0:
				// Code 0 carries a JSHMeeting whose userid and token are captured for the topic
				// dialog.
				final JSHMeeting jshMeeting = (JSHMeeting) msg.obj;
				final CornerDialog cornerDialog = new CornerDialog(FucActivity.this);
				cornerDialog.setTitle("发起会议");
				cornerDialog.setInput("请输入会议主题");
				cornerDialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cornerDialog.hideSoftInput();
						String userid = jshMeeting.userid;
						String token = jshMeeting.token;
						
						//创建会议参数：使用VIDEOID作为会议号
						String meetnum = Constants.VIDEOID;
						String topic = cornerDialog.getInput();
						// An empty topic keeps the dialog open and only prompts again.
						if(!StringUtil.isEmpty(topic)){
							// The baffle is shown before startMeeting, which then either dismisses
							// the dialog or hides the baffle again.
							cornerDialog.showOrHideBaffle(true);
							FucActivity.this.startMeeting(cornerDialog, meetnum, userid, token, topic);
						}else{
							T.showShort(FucActivity.this, "请输入会议主题");
						}
					}
				});
				cornerDialog.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cornerDialog.hideSoftInput();
						cornerDialog.dismiss();
					}
				});
				cornerDialog.showDialog();
				break;
			case 1:
				// Code 1 carries an error String in msg.obj.
				showOrHideWait(false);
				T.showShort(FucActivity.this, (String)msg.obj);
				break;
			case 2:
				showOrHideWait(false);
				T.showShort(FucActivity.this, "创建直播会议账户信息为空");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示或隐藏等待视图：0 显示，1 隐藏
	 */
	@SuppressLint("HandlerLeak")
	private Handler showBaffleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// waitLay is not null-checked here, so this handler relies on initView having run.
				waitLay.setVisibility(View.VISIBLE);
				break;
			case 1:
				waitLay.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 开启直播会议监听器
	 *
	 */
	private class StartMeetingListener implements JSHStartMeetListener{
		
		private String meetnum;
		private String topic;
		
		public StartMeetingListener(String topic, String meetnum){
			this.topic = topic;
			this.meetnum = meetnum;
		}

		@Override
		public void onStartMeetRespone(int retcode) {
			
			// Return code 0 registers the meeting through DoVideoTask.creatVideoMeet with the
			// stored number and topic; its messages go to a new CreatMeetHandler.
			if (retcode == 0) {
				new DoVideoTask(FucActivity.this, new CreatMeetHandler(), null).creatVideoMeet(meetnum, topic);
			} else if(retcode != 979797){
				T.showShort(FucActivity.this, "启动直播会议失败");
			}
		}
	}
}
