/*
 * Binds Leave records to item_leavestatus rows for display only: the requester's name from the
 * app's contact map, the type with its day count, the date span, the reason and any reject reason.
 * There is no state label and no audit buttons. Tapping a row opens LeaveDetailActivity with the
 * leave and a from code chosen by the type of the hosting activity. The list passed to the
 * constructor is used as given and is never replaced.
 */
package com.cyvonia.nmgfp.android.phone.leave.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;

import java.util.ArrayList;
import java.util.Date;

public class LeaveStatusListAdapter extends BaseAdapter {
	private Context mContext; // 上下文
	private Handler mHandler; // 子线程发送线程
	private ArrayList<Leave> leaves = new ArrayList<Leave>(); // 请假状态状态集合
	private LayoutProportion lp;

	public LeaveStatusListAdapter(Context context, Handler hander,
			ArrayList<Leave> leaves) {
		this.mContext = context;
		this.mHandler = hander;
		this.leaves = leaves;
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


	/**
	 * Fills the holder only when a new view is inflated; recycled views reuse their tag. All
	 * fields are rebound on each call so no text from an earlier item remains.
	 */
	public View getView(final int idPosition, View arg1, ViewGroup arg2) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		LeaveListItemViewHolder holder = new LeaveListItemViewHolder();

		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.item_leavestatus, null);
			holder.leaveListBg_lay = (RelativeLayout) arg1
					.findViewById(R.id.item_leavelist_bg);
			holder.leaver_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leaver);
			holder.type_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leavetype);
			
			holder.leaveTime_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_leavetime_text);
			holder.reason_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_reason);
			holder.rejectReason_tv = (TextView) arg1
					.findViewById(R.id.item_leavelist_rejectreason);
			arg1.setTag(holder);
		} else {
			holder = (LeaveListItemViewHolder) arg1.getTag();
		}
		// Every row shows a name; a missing contact or name clears the text rather than leaving a
		// recycled row's old name.
		Contact contact = FPApp.getInstance().getContactMap()
				.get(leaves.get(idPosition).getUserId());
		if (contact != null && contact.getName() != null) {
			holder.leaver_tv.setText(contact.getName());
		} else {
			holder.leaver_tv.setText("");
		}
		// For example, type "Annual" with 3 days gives "Annual3天".
		String leaveTypeString = leaves.get(idPosition).getType()
				+ leaves.get(idPosition).getLeaveDays() + "天";
		holder.type_tv.setText(leaveTypeString);
			
		String dayString = Helper.getPeriodDayString(new Date(leaves.get(idPosition)
				.getStartTime()), new Date(leaves.get(idPosition).getEndTime()));
		holder.leaveTime_tv.setText(dayString);
		String reasonString = leaves.get(idPosition).getReason();
		holder.reason_tv.setText(reasonString);
		// Hides the reject reason when it is null, so a recycled row cannot show another item's
		// reason.
		if (leaves.get(idPosition).getRejectReason() != null) {
			String rejectReasonString = leaves.get(idPosition).getRejectReason();
			holder.rejectReason_tv.setText(rejectReasonString);
			holder.rejectReason_tv.setVisibility(View.VISIBLE);
		} else {
			holder.rejectReason_tv.setVisibility(View.GONE);
		}
		holder.leaveListBg_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 查询请假记录详情
				Leave leave = leaves.get(idPosition);
				Intent intent = new Intent(mContext, LeaveDetailActivity.class);
				// 1 for LeaveListFragmentActivity, 2 for LeaveListAuditFragmentActivity, 3 for
				// LeaveStatsActivity. Any other context sends no from extra.
				if (mContext instanceof LeaveListFragmentActivity) {
					intent.putExtra("from", 1);
				} else if (mContext instanceof LeaveListAuditFragmentActivity) {
					intent.putExtra("from", 2);
				} else if (mContext instanceof LeaveStatsActivity) {
					intent.putExtra("from", 3);
				}
				intent.putExtra("leave", leave);
				mContext.startActivity(intent);
			}
		});
		return arg1;
	}

	public class LeaveListItemViewHolder {
		private RelativeLayout leaveListBg_lay; // 背景布局
		private TextView leaver_tv; // 请假人姓名
		private TextView type_tv; // 请假类型
		private TextView leaveTime_tv; // 请假时间
		private TextView reason_tv; // 请假原因
		private TextView rejectReason_tv;// 驳回原因
	}

}
