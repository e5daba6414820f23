/*
 * Income page on BasePoorDetailFragment with a single retained view. Unlike the sibling pages, it
 * registers no receivers, and it draws through a DrawUtil2 built anew on each refresh into
 * separate title and data layouts.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil2;

/**
 * 贫困户收入页面（二级指标表格，用DrawUtil2绘制）
 */
public class IncomeFragment extends BasePoorDetailFragment<Item> {
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 视图只创建一次，重新显示时先从旧父容器移除
		if (mView != null) {
			// A view returned from onCreateView must not already have a parent, so the kept view
			// is detached first.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		return mView;
	}

	@Override
	protected void requestData() {

	}

	/**
	 * 指标和视图都就绪后绘制收入表格。DrawUtil2只在构建时读取二级指标，所以按当前指标重建。
	 */
	@Override
	protected void refreshData() {
		if (drawUtil == null || indicator == null) {
			return;
		}
		incomeLay.setVisibility(View.VISIBLE);
		// Cleared so a repeated refresh does not leave the previous drawing's views in itemsLay.
		itemsLay.removeAllViews();
		// Replaces any earlier drawUtil2 with one built from the current indicator, editable flag
		// and poorId.
		drawUtil2 = new DrawUtil2(getActivity(), editable, indicator, itemsLay, poorId);
		drawUtil2.drawItems(itemsLay, itemDataScroll, itemTitleLay, subIndicatorTitleLay, subIndicatorDataLay);
	}
}
