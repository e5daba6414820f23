/*
 * Hosts the social-security page for one household inside a paged list fragment; the actual
 * editing UI is a Guarantee4FragmentView added to guaranteeLay. setData, refreshList and the for*
 * result methods forward the household, the editable flag and the chooser results to that view,
 * which reports query start and finish back to toggle the refresh indicator. mHandler and
 * updataView implement the base class's paged-list loading: page one replaces the list and the
 * adapter is created lazily.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.guarantee.adapter.GuaranteeAdapter;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.nmgfp.android.phone.guarantee.view.Guarantee4FragmentView;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 社会保障页面
 * 
 */
public class GuaranteeFragment extends BasePageListFragment<GuaranteeBean> {
	/**
	 * Argument key that onCreateView reads the household id from.
	 */
	public static final String EXTRA_POOR_ID = "extra_poor_id";
	private View mView;
	private UserBean userBean;
	/**
	 * Static, so it is shared by every instance; it is reset in each onCreate.
	 */
	public static int selectYear;

	public boolean isNeedRefreshList = false;// 是否需要刷新当前类
	private String poorId;
	private Poor poor;
	private Guarantee4FragmentView guaView;
	private boolean isEditable;

	/**
	 * Every message clears runRequest. Code 0 carries the list in obj and a "hasmore" flag; codes
	 * 1 and 2 show the error page, and code 2 also toasts the string in obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			switch (msg.what) {
			case 0:
				hasLoadOnce = true;
				isNeedRefreshList = false;
				boolean hasmore = msg.getData().getBoolean("hasmore", false);
				ArrayList<GuaranteeBean> list = (ArrayList<GuaranteeBean>) msg.obj;
				updataView(list, hasmore);
				break;
			case 1:
				showErrorPage();
				onFinishLoad();
				break;
			case 2:
				showErrorPage();
				onFinishLoad();
				if (getActivity() != null) {
					if (msg.obj != null) {
						// A duration of 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(getActivity(), (String) msg.obj, 0).show();
					}
				}
				break;
			}
			return true;
		};
	});
	private GuaranteeAdapter helpAdapter;

	private FPApp app;// fpapp

	// 帮扶记录类型数据
	private ArrayList<HelpLogTypeBean> logTypeList;

	private ArrayList<Integer> yearlists;

	/**
	 * 当前页面是否预加载完成
	 */
	private boolean isPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBean = FPApp.getInstance().getUser_2();
		app = FPApp.getInstance();
		isNeedRefreshList = false;
		// 获取当前时间
		Calendar cal = Calendar.getInstance();
		selectYear = cal.get(Calendar.YEAR);
		// Keeps the year at 2018 or later: a clock reading 2017 gives 2018, while 2024 stays 2024.
		if (selectYear < 2018) {
			// 控制默认年份为2018年
			selectYear = 2018;
		}
		yearlists = new ArrayList<Integer>();
		// Fills the list with 2017, 2018, 2019 and 2020.
		for (int i = 0; i < 4; i++) {
			yearlists.add(i + 2017);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments containing the household id; without arguments this throws
		// NullPointerException.
		poorId = getArguments().getString(EXTRA_POOR_ID);
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
			if (proportion == null) {
				app = FPApp.getInstance();
				if (app != null) {
					proportion = app.getProportion();
				}
			}
		}
		// Built once with the current poor, which is still null unless setData ran earlier; a
		// later setData pushes the value in.
		if (guaView == null && getContext() != null) {
			guaView = new Guarantee4FragmentView(getContext(), poor);
			guaView.setListener(new Guarantee4FragmentView.GuaranteeListener() {
				@Override
				public void onQueryFinish() {
					hideRefreshView();
				}

				@Override
				public void onQuery() {
					showRefreshView();
				}
			});
			if (guaranteeLay != null) {
				guaranteeLay.addView(guaView);
			}
		}
		isPrepared = true;
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			// 切换离开页面时隐藏底部按钮
			if (bottomLay != null) {
				bottomLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Re-applies the latest household and flag before refreshing, so changes made through
		// set(editable) take effect here.
		if (guaView != null) {
			guaView.setData(poor, isEditable);
			guaView.refresh();
		}
	}

	/**
	 * 
	 * 显示医疗与教育基本信息
	 * 
	 * @param list
	 * @param isHasMore
	 */

	private void updataView(ArrayList<GuaranteeBean> list, boolean isHasMore) {
		// On the first page (startIndex 0), replaces mList and creates the adapter if needed. If
		// the activity is gone, it returns before onFinishLoad runs.
		mListView.setPullLoadEnable(isHasMore);
		if (startIndex == 0) {
			mList = list;
			if (helpAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				initAdapter();
				mListView.setAdapter(helpAdapter);
			} else {
				helpAdapter.setList(mList);
			}
		}
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	private void initAdapter() {
		/*
		 * 医疗与教育list
		 */
		helpAdapter = new GuaranteeAdapter(getActivity(), mList);
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {
		request();
	}

	@Override
	protected void requestData() {
		request();
	}

	private void request() {
	}

	/**
	 * 强制刷新数据
	 */
	public void refresh() {
		// Resetting startIndex makes the next result replace the list rather than being treated as
		// a later page.
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	public void setData(Poor poor, boolean editable) {
		this.poor = poor;
		this.isEditable = editable;
		if (guaView != null) {
			guaView.setData(poor, editable);
		}
	}

	/**
	 * Only records the flag; the view picks it up on the next refreshList or setData.
	 */
	public void set(boolean editable) {
		isEditable = editable;
	}

	/**
	 * This and the other for* methods forward chooser results to the view and drop them if it was
	 * never built.
	 */
	public void forEatReault(ChooseBean neBean) {
		if (guaView != null) {
			guaView.forEatReault(neBean);
		}
	}

	public void forWearReault(ChooseBean wearBean) {
		if (guaView != null) {
			guaView.forWearReault(wearBean);
		}

	}

	public void forMedicalResult(String deleteM, G_ChildBean bean) {
		if (guaView != null) {
			guaView.forMedicalResult(deleteM, bean);
		}

	}

	public void forEduResult(String dele, G_ChildBean bean) {
		if (guaView != null) {
			guaView.forEduResult(dele, bean);
		}
	}

	public void save() {
		if (guaView != null) {
			guaView.save();
		}
	}

	public class OnEmptyListListener implements OnEmptyList {
		@Override
		public void onEmptyList() {
			showErrorPage();
		}
	}
}
