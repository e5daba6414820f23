/*
 * Shows the opinions tab of a document's detail: a list of handling opinions, or an empty-state
 * layout when there are none. A bean that arrives before the view exists is stored and applied on
 * resume. The handler drives the signature-image fetch. A GetSignImg message carrying a fid shows
 * the overlay and starts GetOaSignImgTask on the same handler. Every other message is treated as
 * the task's result: it hides the overlay, then either opens the image in ShowPicByBitmapActivity
 * or shows a toast.
 */
package com.cyvonia.nmgfp.android.phone.office.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.office.activity.ShowPicByBitmapActivity;
import com.cyvonia.nmgfp.android.phone.office.adapter.OpinionAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.GetOaSignImgTask;

/**
 * 待办文件详情  办理意见界面
 */

public class OpinionFragment extends Fragment {

	private View mView;
	private LinearLayout layout_error;
	private XListView listView;
	private TodosBean todosBean;
	private RelativeLayout baffLayout;
	public static final int GetSignImg = 1001;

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

	@Override
	public void onResume() {
		super.onResume();
		// Applies a bean stored before the list existed; this is skipped once setData has filled
		// or emptied the list.
		if (!isLVShow)
			setData(todosBean);
	};

	private boolean isLVShow = false;

	public void setData(TodosBean todosBean) {
		if (todosBean == null)
			return;
		this.todosBean = todosBean;
		// If either view is still missing, the bean is only kept for onResume and isLVShow stays
		// false.
		if (listView != null && layout_error != null) {
			isLVShow = true;
			if (todosBean.opinionList == null
					|| todosBean.opinionList.size() <= 0) {
				listView.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				layout_error.setVisibility(View.GONE);
				listView.setAdapter(new OpinionAdapter(getActivity(),
						todosBean.opinionList, handler));
			}
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == GetSignImg) {
				baffLayout.setVisibility(View.VISIBLE);
				String fid = (String) msg.obj;
				// The task gets this same handler, so its reply comes back through the else branch
				// below.
				GetOaSignImgTask imgTask = new GetOaSignImgTask(getActivity(),
						handler, null);
				imgTask.exe(fid);
			} else {
				baffLayout.setVisibility(View.GONE);
				// Code 0 carries the image string in obj and the matching opinion text in the
				// "imginfo" extra. An empty image gives a no-image toast. Any other code shows obj
				// as the toast text.
				if (msg.what == 0) {
					String img = (String) msg.obj;
					if (!TextUtils.isEmpty(img)) {
						String content = msg.getData().getString("imginfo");
						// Opinions are matched by their text, so when two opinions have equal
						// content only the first gets base64Img.
						for (int i = 0; i < todosBean.opinionList.size(); i++) {
							if (todosBean.opinionList.get(i).content
									.equals(content)) {
								todosBean.opinionList.get(i).base64Img = img;
								break;
							}
						}
						Intent intent = new Intent(getActivity(),
								ShowPicByBitmapActivity.class);
						intent.putExtra("extra_data", img);
						startActivity(intent);
					} else {
						T.showShort(getActivity(), "无图片数据");
					}
				} else {
					T.showShort(getActivity(), (String) msg.obj);
				}
			}
			return true;
		}
	});

	protected View initUI(android.view.LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		listView = (XListView) view.findViewById(R.id.listview);

		// Pull-to-refresh and paging are disabled and the listener does nothing, so the list shows
		// only what setData supplies.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
		listView.setDividerHeight(0);

		layout_error = (LinearLayout) view.findViewById(R.id.layout_error);
		baffLayout = (RelativeLayout) view.findViewById(R.id.fragment_baffle);

		// The empty-state logo is a square of 5*titleH/2 using integer division; for example,
		// titleH 30 gives 75.
		ImageView load_logo = (ImageView) view.findViewById(R.id.load_logo);
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		Helper.setHeightAndWidth(load_logo, 5 * proportion.titleH / 2,
				5 * proportion.titleH / 2);

		return view;
	}
}
