/*
 * Family-member page on BasePoorDetailFragment that keeps one view across onCreateView calls and
 * lets drawUtil draw the member list into itemsLay. Two broadcast receivers are registered on the
 * first inflate and unregistered in onDestroy.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;

/**
 * 贫困户家庭成员页面（成员列表，用DrawUtil绘制）
 */
public class FamilyMemFragment extends BasePoorDetailFragment<FamilyMember> {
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
			// Both registrations happen only on the first inflate, so each receiver is registered
			// once per fragment.
			mView = initUI(inflater, container);
			// 成员详情页的修改/删除，及基础信息页户主姓名、身份证号的修改，通过广播回传
			drawUtil.registerFamilyMemberReceiver();
			drawUtil.registerFamilyLeaderReceiver();
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && drawUtil != null) {
			try {
				// Both receivers share one try block, so if the first unregister throws, the
				// second is not attempted.
				if (drawUtil.getFamilyMemberReceiver() != null) {
					getActivity().unregisterReceiver(drawUtil.getFamilyMemberReceiver());
				}
				if (drawUtil.getFamilyLeaderReceiver() != null) {
					getActivity().unregisterReceiver(drawUtil.getFamilyLeaderReceiver());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void requestData() {

	}

	/**
	 * 指标和视图都就绪后绘制成员列表
	 */
	@Override
	protected void refreshData() {
		// Drawing waits until both drawUtil and the indicator are set; until then the call does
		// nothing.
		if (drawUtil == null || indicator == null) {
			return;
		}
		drawUtil.drawFamilyMemberItems(itemsLay);
	}
}
