package com.cyvonia.nmgfp.android.phone.office.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.office.adapter.FlowAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

/**
 * 待办文件详情  流转情况界面
 */

public class FlowFragment extends Fragment {

	private View mView;
	private LinearLayout layout_error,topLayout;// 无数据界面
	private XListView listView;
	private TodosBean todosBean;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cached view is removed from its old parent before it is returned, because a view
		// that still has a parent cannot be attached to a new container; only the first call
		// inflates.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		return mView;
	};

	public void setData(TodosBean todosBean) {
		this.todosBean = todosBean;
		// Each summary item becomes one inflated row. The last row gets 12dp of top and bottom
		// padding, so the header ends with extra space. Rows are appended to whatever topLayout
		// already holds.
		if(todosBean.flowTops != null && todosBean.flowTops.size() > 0){
			for (int i = 0; i < todosBean.flowTops.size(); i++) {
				ItemBean bean = todosBean.flowTops.get(i);
				View lay = View.inflate(getActivity(), R.layout.item_flowtop, null);
				TextView tv_value = (TextView) lay.findViewById(R.id.tv_value);
				tv_value.setText(bean.title + "：" + bean.value);
				if(i == todosBean.flowTops.size() - 1){
					tv_value.setPadding(0, DensityUtil.dip2px(getActivity(), 12.0F), 0, DensityUtil.dip2px(getActivity(), 12.0F));
				}
				topLayout.addView(lay);
			}
			topLayout.setVisibility(View.VISIBLE);
		}
		// A null or empty circulation list hides the list and shows the empty-state layout;
		// otherwise a new FlowAdapter is set on the list.
		if (todosBean.circulationList == null || todosBean.circulationList.size() <= 0) {
			listView.setVisibility(View.GONE);
			layout_error.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			layout_error.setVisibility(View.GONE);
			listView.setAdapter(new FlowAdapter(getActivity(), todosBean.circulationList));
		}
	}

	protected View initUI(android.view.LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_flowlist, container, false);
		listView = (XListView) view.findViewById(R.id.listview);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});

		// Both pull gestures are disabled and the listener's callbacks are empty, so this list has
		// no refresh or paging.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
		listView.setDividerHeight(0);

		layout_error = (LinearLayout) view.findViewById(R.id.layout_error);
		topLayout = (LinearLayout) view.findViewById(R.id.topLayout);

		// The empty-state logo is a square of 5*titleH/2 using integer division; for example,
		// titleH 48 gives 120 on each side.
		ImageView load_logo = (ImageView) view.findViewById(R.id.load_logo);
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		Helper.setHeightAndWidth(load_logo, 5 * proportion.titleH / 2,
				5 * proportion.titleH / 2);

		return view;
	}
}
