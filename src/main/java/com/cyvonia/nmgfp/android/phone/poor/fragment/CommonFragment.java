/*
 * Detail page on BasePoorDetailFragment whose view is inflated once by initUI and handed back on
 * every later onCreateView. refreshData has drawUtil draw the indicator's items into itemsLay. A
 * receiver registered on the first inflate is unregistered in onDestroy.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;

/**
 * 贫困户生产生活条件页面（单级指标，用DrawUtil绘制）
 */
public class CommonFragment extends BasePoorDetailFragment<Item> {
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 视图只创建一次，重新显示时先从旧父容器移除
		if (mView != null) {
			// A view returned from onCreateView must not already have a parent, so the kept view
			// is first detached from its old container.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			// The receiver is registered only alongside the first inflate, so it happens once per
			// fragment instance.
			mView = initUI(inflater, container);
			// 组类型条目在ItemDetailActivity中保存/删除后通过广播回传
			drawUtil.registerItemDetailReceiver();
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch absorbs that and any other failure.
		if (getActivity() != null && drawUtil != null && drawUtil.getItemDetailReceiver() != null) {
			try {
				getActivity().unregisterReceiver(drawUtil.getItemDetailReceiver());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void requestData() {

	}

	/**
	 * 指标和视图都就绪后绘制条目
	 */
	@Override
	protected void refreshData() {
		// Nothing is drawn until both drawUtil and the indicator exist; a later call checks again.
		if (drawUtil == null || indicator == null) {
			return;
		}
		drawUtil.drawItems(itemsLay, true);
	}
}
