/*
 * Shows the form tab of a document's detail: a list of base data items and an attachment list with
 * its heading, each hidden when its data is null or empty. A bean passed to setData before the
 * view exists is only stored, and onResume applies it once the lists are there. A Handler given to
 * FileAdapter shows or hides the loading overlay through the ShowBaff and HideBaff message codes.
 */
package com.cyvonia.nmgfp.android.phone.office.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.office.adapter.FileAdapter;
import com.cyvonia.nmgfp.android.phone.office.adapter.FormAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

/**
 * 待办文件详情  表单界面
 */

public class FormFragment extends Fragment {

	private View mView;
	private NoScrollListView formListView, attachmentListView;// 基础数据 附件集合
	private TextView tv_attachment;
	private TodosBean todosBean;
	private RelativeLayout baffle_lay;
	/**
	 * Message codes that adapterHandler maps to showing or hiding baffle_lay.
	 */
	public static final int ShowBaff = 1001;
	public static final int HideBaff = 1002;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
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

	/**
	 * Applies the stored bean again only while no list has been filled; after setData reaches a
	 * list, later resumes leave the views alone.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isLVShow){
			setData(todosBean);
		}
	};

	/**
	 * Becomes true only when setData finds a list view, which means after initUI has run.
	 */
	private boolean isLVShow = false;

	public void setData(TodosBean todosBean) {
		// A null bean is ignored, and any earlier bean stays in place.
		if (todosBean == null){
			return;
		}
		this.todosBean = todosBean;
		if (formListView != null) {
			isLVShow = true;
			if (todosBean.basedatas == null
					|| todosBean.basedatas.size() <= 0) {
				formListView.setVisibility(View.GONE);

			} else {
				formListView.setVisibility(View.VISIBLE);
				formListView.setAdapter(new FormAdapter(getActivity(),
						todosBean.basedatas));
			}
		}

		if (attachmentListView != null) {
			isLVShow = true;
			if (todosBean.files == null || todosBean.files.size() <= 0) {
				attachmentListView.setVisibility(View.GONE);
				tv_attachment.setVisibility(View.GONE);
			} else {
				attachmentListView.setVisibility(View.VISIBLE);
				tv_attachment.setVisibility(View.VISIBLE);
				attachmentListView.setAdapter(new FileAdapter(getActivity(),
						todosBean.files, adapterHandler));
			}
		}
	}

	/**
	 * ShowBaff makes the overlay visible, HideBaff hides it, and any other code is consumed
	 * without effect.
	 */
	private Handler adapterHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ShowBaff:
				baffle_lay.setVisibility(View.VISIBLE);
				break;
			case HideBaff:
				baffle_lay.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return true;
		}
	});

	protected View initUI(android.view.LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_officeform, container,
				false);
		formListView = (NoScrollListView) view.findViewById(R.id.formListView);
		attachmentListView = (NoScrollListView) view
				.findViewById(R.id.attachmentListView);
		attachmentListView.setDividerHeight(0);
		formListView.setDividerHeight(0);
		tv_attachment = (TextView) view.findViewById(R.id.tv_attachment);
		baffle_lay = (RelativeLayout) view.findViewById(R.id.baffle_lay);

		// The overlay holds a waiting view and keeps the layout's initial visibility until the
		// handler changes it.
		WaitingForView loadingForView = new WaitingForView(getActivity());
		baffle_lay.addView(loadingForView);
		return view;
	}
}
