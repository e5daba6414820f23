/*
 * Binds a list of Leave records to item_leavelist rows: type with day count, a state label, the
 * date span, the reason and any reject reason. Tapping a row opens LeaveDetailActivity. In audit
 * mode each row also shows the requester's name from the app's contact map, and rows still in
 * state 0 get pass and reject buttons that share one AuditListener class. Passing asks for
 * confirmation in a CornerDialog, then runs LeaveAuditTask with an AgreeHandler, which messages
 * the outer handler and broadcasts the outcome. Rejecting opens AddRejectReasonActivity. setList
 * swaps in a new page, and updateItemState either updates the matching row's state or removes the
 * row, depending on isOnTotalModel.
 */
package com.cyvonia.nmgfp.android.phone.leave.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.leave.activity.AddRejectReasonActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveAuditTask;

import java.util.ArrayList;
import java.util.Date;

public class LeaveListAdapter extends BaseAdapter {
	private Context mContext; // 上下文
	/**
	 * Used only by AgreeHandler, which sends it empty message 1 after every audit reply, whatever
	 * the outcome; it may be null.
	 */
	private Handler mHandler; // 子线程发送线程
	/**
	 * The constructor and setList assign the caller's list reference directly, so later changes
	 * the caller makes to that list show up here. getCount and every row read from it.
	 */
	private ArrayList<Leave> leaves = new ArrayList<Leave>(); // 请假集合
	/**
	 * Public flag read only by updateItemState: true keeps a handled item in the list with its new
	 * state, false removes the item.
	 */
	public boolean isOnTotalModel; // 是否处于总体视图
	private BasePageListFragment.OnEmptyList onEmptyList;
	private boolean isAudit;// 是否是待审批请假
	private XListView mListView;
	/**
	 * Screen proportions from FPApp, used to size the pass and reject buttons in every row.
	 */
	private LayoutProportion lp;

	public LeaveListAdapter(Context context, Handler hander,
			ArrayList<Leave> leaves, XListView listView, boolean isAudit,
			BasePageListFragment.OnEmptyList onEmptyLis) {
		this.mContext = context;
		this.mHandler = hander;
		this.mListView = listView;
		this.leaves = leaves;
		this.isAudit = isAudit;
		this.onEmptyList = onEmptyLis;
		lp = FPApp.getInstance().getProportion();
	}

	public int getCount() {
		return leaves.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	// 手动添加每页请假
	public void setList(ArrayList<Leave> list) {
		// A null list is ignored entirely, so the XListView's loading indicators are not stopped
		// in that case either.
		if (list != null) {
			leaves = null;
			leaves = list;
			this.notifyDataSetChanged();
			// Both the load-more and refresh indicators are stopped, whichever one asked for this
			// page.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	/**
	 * ①同意请假时 ②驳回时 featuregroupId :请假id state:状态
	 */
	public void updateItemState(String featuregroupId, int state, String text) {
		// In total view the matching item stays in the list. Only its state changes, plus its
		// reject reason when text is non-empty. For example, id "7" with state 2 and text "busy"
		// marks that row rejected and shows "busy".
		if (isOnTotalModel) {
			for (int i = 0; i < leaves.size(); i++) {
				if (leaves.get(i) == null)
					continue;
				// featuregroupId is dereferenced here, so it must not be null in total view; only
				// the first matching row is changed.
				if (featuregroupId.equals(leaves.get(i).getId())) {
					leaves.get(i).setState(state);
					if (!StringUtil.isEmpty(text)) {
						leaves.get(i).setRejectReason(text);
					}
					break;
				}
			}
		} else {
			// Outside total view an empty id changes nothing but still triggers the refresh below;
			// otherwise the first row with that id is removed.
			if (StringUtil.isEmpty(featuregroupId)) {
			} else {
				for (int i = 0; i < leaves.size(); i++) {
					if (leaves.get(i) == null)
						continue;
					if (featuregroupId.equals(leaves.get(i).getId())) {
						leaves.remove(i);
						break;
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Inflates and fills the holder only for a new view; a recycled view reuses the holder stored
	 * in its tag. Every field is rebound on each call because recycled rows still carry the
	 * previous item's text and visibility.
	 */
	public View getView(final int i, View arg1, ViewGroup arg2) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		LeaveListItemViewHolder holder = new LeaveListItemViewHolder();

		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.item_leavelist, null);
			holder.leaveListBg_lay = (RelativeLayout) arg1
					.findViewById(R.id.item_leavelist_bg);
			holder.leaver_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leaver);
			holder.type_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leavetype);
			holder.state_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_state);
			holder.leaveTime_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leavetime_text);
			holder.reason_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_reason);
			holder.rejectReason_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_rejectreason);
			holder.auditBtn_lay = (LinearLayout) arg1
					.findViewById(R.id.item_leavelist_auditbtnlayout);
			holder.pass_btn = (Button) arg1
					.findViewById(R.id.item_leavelist_passbtn);
			holder.reject_btn = (Button) arg1
					.findViewById(R.id.item_leavelist_rejectbtn);
			arg1.setTag(holder);
		} else {
			holder = (LeaveListItemViewHolder) arg1.getTag();
		}
		// 设置“通过”按钮的宽高
		Helper.setHeightAndWidth(holder.pass_btn, lp.auditItemButtonH,
				lp.auditHeadWidth / 2);
		// 设置“驳回”按钮的宽高
		Helper.setHeightAndWidth(holder.reject_btn, lp.auditItemButtonH,
				lp.auditHeadWidth / 2);
		// 设置按钮父容器的宽度
		holder.auditBtn_lay.getLayoutParams().width = lp.auditHeadWidth
				+ DensityUtil.dip2px(mContext, 20);

		// Looks the requester up by user id; a missing contact or name clears the text so a
		// recycled row does not keep another person's name.
		if (isAudit) {
			Contact contact = FPApp.getInstance().getContactMap()
					.get(leaves.get(i).getUserId());
			if (contact != null && contact.getName() != null) {
				holder.leaver_tv.setText(contact.getName());
			} else {
				holder.leaver_tv.setText("");
			}
		} else {
			// isAudit is fixed for the adapter's lifetime, so this view never needs to be shown
			// again.
			holder.leaver_tv.setVisibility(View.GONE);
		}
		// Joins the type, the day count and the day unit; for example, type "Sick" with 2 days
		// gives "Sick2天".
		String leaveTypeString = leaves.get(i).getType()
				+ leaves.get(i).getLeaveDays() + "天";
		holder.type_tv.setText(leaveTypeString);

		// States 0 to 3 map to pending, passed, rejected and waiting for the next approval step.
		// Any other value keeps whatever label the recycled row last showed.
		switch (leaves.get(i).getState()) {
		case 0:
			holder.state_tv.setText("待审批");
			break;
		case 1:
			holder.state_tv.setText("已通过");
			break;
		case 2:
			holder.state_tv.setText("已驳回");
			break;
		case 3:
			holder.state_tv.setText("等待下一步审批");
			break;
		default:
			break;
		}

		// The period text comes from Helper, using Date objects built from the item's start and
		// end times.
		String dayString = Helper.getPeriodDayString(new Date(leaves.get(i)
				.getStartTime()), new Date(leaves.get(i).getEndTime()));
		holder.leaveTime_tv.setText(dayString);
		String reasonString = leaves.get(i).getReason();
		holder.reason_tv.setText(reasonString);
		// The reject reason shows only when one is set; hiding it otherwise stops a recycled row
		// from showing another item's reason.
		if (leaves.get(i).getRejectReason() != null) {
			String rejectReasonString = leaves.get(i).getRejectReason();
			holder.rejectReason_tv.setText(rejectReasonString);
			holder.rejectReason_tv.setVisibility(View.VISIBLE);
		} else {
			holder.rejectReason_tv.setVisibility(View.GONE);
		}
		holder.leaveListBg_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 查询请假记录详情
				Leave leave = leaves.get(i);
				Intent intent = new Intent(mContext, LeaveDetailActivity.class);
				// The from code depends on the hosting activity: 1 for LeaveListFragmentActivity,
				// 2 for LeaveListAuditFragmentActivity, 3 for LeaveStatsActivity. Any other
				// context sends no from extra.
				if (mContext instanceof LeaveListFragmentActivity) {
					intent.putExtra("from", 1);
				} else if (mContext instanceof LeaveListAuditFragmentActivity) {
					intent.putExtra("from", 2);
				} else if (mContext instanceof LeaveStatsActivity) {
					intent.putExtra("from", 3);
				}
				// Putting a Leave into an Intent requires it to be Parcelable or Serializable.
				intent.putExtra("leave", leave);
				mContext.startActivity(intent);
			}
		});
		if (isAudit) {
			// Buttons appear only for items still pending (state 0). The listeners are recreated
			// on every bind so they carry this row's id: action 0 passes and 1 rejects.
			if (leaves.get(i).getState() == 0) {
				holder.pass_btn.setOnClickListener(new AuditListener(
					0, leaves.get(i).getId()));
				holder.reject_btn.setOnClickListener(new AuditListener(
					1, leaves.get(i).getId()));
				holder.auditBtn_lay.setVisibility(View.VISIBLE);
			} else {
				holder.auditBtn_lay.setVisibility(View.GONE);
			}
			
		} else {
			holder.auditBtn_lay.setVisibility(View.GONE);
		}
		return arg1;
	}

	public class LeaveListItemViewHolder {
		private RelativeLayout leaveListBg_lay; // 背景布局
		private TextView leaver_tv; // 请假人姓名
		private TextView type_tv; // 请假类型
		private TextView state_tv; // 请假状态
		private TextView leaveTime_tv; // 请假时间
		private TextView reason_tv; // 请假原因
		private TextView rejectReason_tv;// 驳回原因
		private LinearLayout auditBtn_lay; // 审批按钮布局
		private Button pass_btn; // 通过
		private Button reject_btn; // 驳回
	}

	// /点击“通过”或“驳回”的监听类
	private class AuditListener implements View.OnClickListener {
		private String leaveId;
		/**
		 * 0 means pass; any other value takes the reject path.
		 */
		private int action;

		public AuditListener(int ac, String id) {
			action = ac;
			leaveId = id;
		}

		@Override
		public void onClick(View arg0) {
			if (action == 0) {
				final CornerDialog auditDialog = new CornerDialog(mContext);
				View focusBodyView = LayoutInflater.from(mContext).inflate(
					R.layout.finish_center, null);
				TextView explanTX = (TextView)focusBodyView.findViewById(R.id.explan_tv);
				// 确定同意请假单？
				explanTX.setText("确定同意该请假单?");	
				// 确定提示框中的body布局
				auditDialog.setBody(focusBodyView);
				auditDialog.isShowPoorBottomLayout(true);
				// 设置提示框---确定按钮
				auditDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply goes to a new AgreeHandler that holds this leave id, so the
						// result broadcast names the right item.
						LeaveAuditTask task = new LeaveAuditTask(mContext,
							new AgreeHandler(leaveId),null);
						task.LeaveAudit(action, leaveId, null);
						// 关闭窗口
						auditDialog.dismiss();
					}
				});
				
				// 设置提示框---取消按钮
				auditDialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						auditDialog.dismiss();
					}
				});
				auditDialog.showDialog();
			} else {
				// Reject goes through AddRejectReasonActivity with the leave id rather than
				// through a dialog. The cast requires mContext to be an Activity.
				Intent analyseIntent = new Intent(mContext,
						AddRejectReasonActivity.class);
				analyseIntent.putExtra("id", leaveId);
				((Activity) mContext).startActivity(analyseIntent);
			}
		}
	}

	/**
	 * 处理审批（通过）结果的handler
	 * 
	 */
	private class AgreeHandler extends Handler {
		private String leaveId;

		public AgreeHandler(String id) {
			this.leaveId = id;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 1 goes to the outer handler before the result is checked, so it is sent on
			// success and on failure alike.
			if (msg != null) {
				// 关闭进度框
				if(mHandler != null){
					mHandler.sendEmptyMessage(1);
				}
				// 上传结束，正常结束
				if (msg.what == 0) {
					// what 0 means success. The broadcast carries function 1, the leave id and
					// state 1, the same value getView labels as passed.
					Intent data = new Intent("upload_todo_list_filter");
					data.putExtra("function", 1);
					data.putExtra("id", leaveId);
					data.putExtra("state", 1);

					mContext.sendBroadcast(data);
					Toast.makeText(mContext, "审批成功", Toast.LENGTH_SHORT).show();
				} else {
					// On failure only a String obj is shown; any other obj gives no feedback at
					// all.
					if (msg.obj != null && (msg.obj instanceof String)) {
						String message = (String) msg.obj;
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}
}
