/*
 * Shows a paged, pull-to-refresh list of news or notice items of one type, which comes from the
 * launching intent, and can narrow that list by a category chosen from a popup tree. Network tasks
 * report back through Handler callbacks, and those callbacks update shared state: the entities
 * list, the lasttime paging cursor, the loadmore flag and the selected category. For types 0 and 2
 * the category list is fetched first and its handler then issues the first page request. For any
 * other type the first page is requested straight away. The title bar can close the screen or mark
 * every item as read.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.news.SlideNewTypeView;
import com.cyvonia.nmgfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.GetTypeTask;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationDetailActivity extends Activity {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_TYPE = "extra_type";
	
	private RelativeLayout baffleLayout; // 遮罩层Layout

	private NavigationViewCommon titleNav;
	private XListView newsList;
	private RelativeLayout noDataLayout; // 无数据显示layout
	private int type;

	/**
	 * Publish-time cursor that onLoadMore sends so the server returns the page after the items
	 * already shown.
	 */
	private long lasttime = 0L;
	/**
	 * Tells the list handler whether a result should be appended to entities (true) or replace it
	 * (false).
	 */
	private boolean loadmore = false;

	/**
	 * Page size for every request; a reply shorter than this is taken to mean no further pages
	 * exist.
	 */
	private int requestCount = 10;

	private ArrayList<NewsOrNotifyEntity> entities;

	private FPApp app;
	private NewsItemAdapter adapter;

	private PopupWindow filterPopupWindow; // 区划筛选弹出框
	private LinearLayout filter_lay;
	private RelativeLayout transblackLay; // 透明黑屏

	private SlideNewTypeView slideNewTypeView; // 区划筛选弹出框CONTENT视图
	private TextView tv_filter; // 区划筛选显示
	private ImageView img_filter; // 区划筛选箭头
	
	public static final String ALL_CODE = "all_code";
	
	/**
	 * 显示当前选中分类
	 */
	private String category = ALL_CODE;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the system bar styling is applied before the window
		// content is set up.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		View baffleView = new BaffleView(InformationDetailActivity.this);
		baffleLayout.addView(baffleView);
		// The baffle covers the screen until the first reply reaches handler, typeHandler's
		// failure branch or a later callback hides it.
		baffleLayout.setVisibility(View.VISIBLE);
		
		// title
		RelativeLayout titlerlayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// With no type extra the type is 27, which takes the default branch of getTitle and gives
		// "新闻".
		type = getIntent().getIntExtra(EXTRA_TYPE, 27);
		
		if (TextUtils.isEmpty(title)) {
			title = "政策法规";
		}

		titleNav = new NavigationViewCommon(InformationDetailActivity.this, finishHandler, "", title);
		titlerlayout.addView(titleNav);

		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView nodataview = new NoDataView(InformationDetailActivity.this,
				2, nodataClickHandler);
		noDataLayout.addView(nodataview);
		noDataLayout.setVisibility(View.GONE);

		newsList = (XListView) findViewById(R.id.news_list);
		entities = new ArrayList<NewsOrNotifyEntity>();

		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh re-enables paging because an earlier short or empty page may have
				// switched it off.
				newsList.setPullLoadEnable(true);
				loadmore = false;
				new QueryNewsListTask(InformationDetailActivity.this,
						handler, null).post(requestCount, type, 0L, category);
			}

			@Override
			public void onLoadMore() {
				loadmore = true;
				new QueryNewsListTask(InformationDetailActivity.this,
						handler, null).post(requestCount, type, lasttime, category);
			}
		});
		
		filter_lay = (LinearLayout) findViewById(R.id.filterLayout);
		tv_filter = (TextView) findViewById(R.id.tv_filter);
		img_filter = (ImageView) findViewById(R.id.img_filter);
		
		transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
		transblackLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDivisionPopupWindow();
			}
		});
		
		/// 第一次请求数据
		if (type == 0 || type == 2) {
			// Only these types fetch categories first; typeHandler then sends the first list
			// request, so sendRequest is not called here.
			new GetTypeTask(this, typeHandler, null).exe(type);
		} else {
			sendRequest();
		}
	}

	/**
	 * 请求网络 (获取第一页)
	 */
	private void sendRequest() {
		new QueryNewsListTask(InformationDetailActivity.this, handler, null)
		.post(requestCount, type, 0L, category);
	}

	/**
	 * Receives QueryNewsListTask results: what 0 carries the item list in obj, and what 2 is a
	 * failure.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<NewsOrNotifyEntity> enties = (ArrayList<NewsOrNotifyEntity>) msg.obj;

				if (enties == null || enties.size() == 0) {

					// The toast appears only when load-more found nothing, so an empty first page
					// or refresh stays silent.
					if (loadmore) {
						T.showShort(InformationDetailActivity.this,
								"没有更多数据");
					}

					// The mark-all-read button is shown, then hidden again when nothing at all has
					// been loaded.
					titleNav.showRightTv("全部已读");
					if (entities.size() == 0) {
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					newsList.setPullLoadEnable(false);
				} else {
					titleNav.showRightTv("全部已读");
					// Example: with requestCount 10 a reply of 7 items disables pull-to-load,
					// while a full reply of 10 leaves it on.
					if (requestCount != 0 && enties.size() < requestCount) {
						newsList.setPullLoadEnable(false);
					}

					if (loadmore) {
						entities.addAll(enties);
					} else {
						// The received list object itself becomes entities, so later load-more
						// pages are appended to the task's list.
						entities = enties;
					}
					
					// The last dated item's publish time becomes the cursor for the next load-more
					// request (PDF entries come last and carry none); a refresh or first-page
					// request always passes 0L instead.
					for (NewsOrNotifyEntity e : enties) {
						if (e.getPublishTime() > 0) {
							lasttime = e.getPublishTime();
						}
					}

					// The adapter is created once, on the first non-empty reply, which means it
					// exists whenever entities is non-empty.
					if (adapter == null) {
						adapter = new NewsItemAdapter(entities,
								InformationDetailActivity.this, getTitle(type));
						newsList.setAdapter(adapter);
					} else {
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}
				if (entities.size() <= 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				newsList.stopRefresh();
				newsList.stopLoadMore();
				break;
			case 2:
				newsList.stopRefresh();
				newsList.stopLoadMore();
				T.showShort(InformationDetailActivity.this,
						"数据请求失败，请重试！");
				// 列表为空时显示无数据布局
				if (entities.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Handles callbacks from the navigation bar: what 1 closes the screen, and what 2 (the
	 * right-hand button) asks the server to mark every item of this type as read.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				SetReadedTask task = new SetReadedTask(
						InformationDetailActivity.this, refreshHandler, null);
				task.sendRequest(type, null);
				break;
			default:
				break;
			}

			return true;
		}
	});

	private Handler refreshHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// adapter is safe to use here because entities only becomes non-empty in the
				// branch that creates it.
				if (entities != null && entities.size() > 0) {
					for (int i = 0; i < entities.size(); i++) {
						// Every loaded row is marked read locally so the list matches the server
						// without fetching again.
						entities.get(i).setReaded(true);
					}
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(InformationDetailActivity.this, "全部已读成功");

				break;
			case 2:
				T.showShort(InformationDetailActivity.this,
						msg.obj.toString());
				break;
			default:
				break;
			}

			return true;
		}
	});

	private Handler nodataClickHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Retrying resets to a first-page request with the current category, and the baffle is
			// shown again until the reply arrives.
			case 1: // 无数据布局被点击时
				baffleLayout.setVisibility(View.VISIBLE);
				newsList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
				break;
			default:
				break;
			}

			return true;
		}
	});

	private Handler typeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<BaseDataBean> types = (ArrayList<BaseDataBean>) msg.obj;
				if (types != null && types.size() != 0) {
					
					filter_lay.setVisibility(View.VISIBLE);
					
					HashMap<String, BaseDataBean> map = new HashMap<String, BaseDataBean>();
					
					// The tree keeps the server's order, and its first entry becomes the initial
					// category and filter label.
					ArrayList<BaseDataBean> list = buildNewsTypeChildsTree(types);
					
					if (list != null && list.size() > 0) {
						category = list.get(0).code;
						tv_filter.setText(list.get(0).name);
						
						for (int i = 0; i < list.size(); i++) {
							BaseDataBean nt = list.get(i);
							// Indexes every category by code so SlideNewTypeView can look entries
							// up when the user moves through levels.
							map.put(nt.code, nt);
						}
					}
					
					slideNewTypeView = new SlideNewTypeView(InformationDetailActivity.this);
					slideNewTypeView.setList(list);
					slideNewTypeView.setNewsTypeMap(map);
					slideNewTypeView.setCode(category);
					slideNewTypeView.setSelectCode(category);
					slideNewTypeView.setListener(new SlideNewTypeView.OnCountryClickListener() {
						
						@Override
						public void onClick(String code, String name, boolean hasChild) {
							slideNewTypeView.setSelectCode(code);
							setMaxHeightDivPop();
							if (!hasChild) { // 无下级才点击
								tv_filter.setText(name);
								category = code;
								
								closeDivisionPopupWindow();
								
								sendRequest();
								
								// Paging stays off and the old rows are cleared until handler
								// receives the new category's first page.
								newsList.setPullLoadEnable(false);
								if (adapter != null) {
									adapter.clean();
								}
								
							}
						}
					});
					
					filter_lay.setOnClickListener(new TypeListener());
					
					sendRequest();
					
				} else {
					// With no categories the filter bar is hidden and the list is requested with
					// category still ALL_CODE.
					filter_lay.setVisibility(View.GONE);
					sendRequest();
				}
				
				break;
			case 2:
				// No list request is sent after this failure; the no-data view's retry calls
				// sendRequest, which uses ALL_CODE.
				baffleLayout.setVisibility(View.GONE);
				T.showShort(InformationDetailActivity.this,
						"数据请求失败，请重试！");
				// 列表为空时显示无数据布局
				if (entities.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
			}
			// Runs for every message so the list's refresh and load-more indicators are always
			// stopped.
			newsList.stopRefresh();
			newsList.stopLoadMore();
			return true;
		}
	});
	
	/**
	 * Does nothing unless the popup exists and is showing, so the overlay click is harmless before
	 * the popup is built.
	 */
	private void closeDivisionPopupWindow() { // 关闭分类弹出框
		if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
			showTransBlack(false);
		}
	}
	
	private void showTransBlack(boolean bool) { // 透明黑屏
		if (transblackLay != null) {
			if (bool) {
				transblackLay.setVisibility(View.VISIBLE);

			} else {
				transblackLay.setVisibility(View.GONE);

			}
		}
	}
	
	// 选择分类监听
	private class TypeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Highlights the filter label in red while the user is choosing a category.
			tv_filter.setTextColor(Color.parseColor("#E82121"));
			int[] mLocation = new int[2];
			
			v.getLocationOnScreen(mLocation);
			int _x = mLocation[0];

			// Places the popup 43dp below the top of the clicked filter bar, in screen
			// coordinates.
			int _y = mLocation[1] + DensityUtil.dip2px(InformationDetailActivity.this, 43.0F);
			showDivisionPopupWindow(v, _x, _y);
		}
	}
	
	// 选择分类消失监听
	private class popDismissListener implements android.widget.PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			showTransBlack(false);
		}
	}
	
	/**
	 * 获取分级后的树结构 
	 * @param source 源数据
	 * @return dest 父子关系数据
	 */
	public static ArrayList<BaseDataBean> buildNewsTypeChildsTree(ArrayList<BaseDataBean> source) {
		@SuppressWarnings("unchecked")
		ArrayList<BaseDataBean> dest = (ArrayList<BaseDataBean>) source.clone();
		
		if (dest != null && dest.size() > 0) {
			// Checks every pair of entries: each bean is linked to the entry whose code equals its
			// parentcode. If several entries match, the last one wins. A bean with no match keeps
			// no parent, and the list stays flat.
			for (int i = 0; i < dest.size(); i++) {
				BaseDataBean de = dest.get(i);
				for (int j = 0; j < dest.size(); j++) {
					if (de.parentcode.equals(dest.get(j).code)) {
						de.setParentDivision(dest.get(j));
					}
				}
			}
		} else {
			dest = new ArrayList<BaseDataBean>();
		}
		return dest;
	}
	
	private void setMaxHeightDivPop() { // 限制分类弹出框的最大高度
		// Caps the category view at 401dp tall so a long tree scrolls instead of filling the
		// screen.
		if (slideNewTypeView.getViewHeight() >= DensityUtil.dip2px(this, 401.0F)) {
			ViewGroup.LayoutParams mParams = slideNewTypeView.getLayoutParams();
			mParams.height = DensityUtil.dip2px(this, 401.0F);
		}
	}
	
	private void showDivisionPopupWindow(View view, int _x, int _y) { // 展示分类弹出框
		// The popup is created on first use; slideNewTypeView must already exist, and it only does
		// once typeHandler has wired the filter click.
		if (filterPopupWindow == null) {
			getDivisionPopupWindowInstance();
		}
		// A second click on the filter bar toggles the popup closed and hides the overlay.
		if (filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
			showTransBlack(false);
		} else {
			filterPopupWindow
					.setOnDismissListener(new InformationDetailActivity.popDismissListener());
			filterPopupWindow.setFocusable(true);

			// Gravity 0 (no gravity) makes _x and _y offsets from the window's top-left corner.
			filterPopupWindow.showAtLocation(view, 0, _x, _y);
			filterPopupWindow.update();

			setMaxHeightDivPop();

			showTransBlack(true);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void getDivisionPopupWindowInstance() { // 获取分类弹出框实例
		if (filterPopupWindow == null) {

			filterPopupWindow = new PopupWindow(slideNewTypeView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			filterPopupWindow
					.setOnDismissListener(new InformationDetailActivity.popDismissListener());

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			slideNewTypeView.setLayoutParams(layoutParams);

			int width = dm.widthPixels;
			int height = dm.heightPixels;

			slideNewTypeView.measure(width, height);

			filterPopupWindow.setTouchable(true);

			// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
			filterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			filterPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false passes each touch on to the popup's normal handling, so
					// outside touches still dismiss it.
					return false;
				}
			});
			
			filterPopupWindow.setOutsideTouchable(true);

		}
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the visible rows from entities each time the screen returns to the foreground.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据type 获取title
	 */
	private String getTitle(int currentType) {

		String typeTitle = "通知公告";

		// Types 3 and 6 keep the default "通知公告". Types 0, 1, 2, 4 and 5 have their own titles, and
		// any other value, such as the default 27, gives "新闻".
		switch (currentType) {
		case 0:
			typeTitle = "政策法规";
			break;
		case 1:
			typeTitle = "扶贫要闻";
			break;
		case 2:
			typeTitle = "工作动态";
			break;
		case 3:
		case 6:
			break;
		case 4:
			typeTitle = "京蒙扶贫协作工作动态";
			break;
		case 5:
			typeTitle = "典型经验事迹";
			break;
		default:
			typeTitle = "新闻";
			break;
		}
		return typeTitle;
	}
}
