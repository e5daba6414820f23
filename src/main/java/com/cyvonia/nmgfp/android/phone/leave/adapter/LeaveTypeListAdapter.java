/*
 * Lists leave types by name in item_leavetypelist rows. A tap on a row sends a Message with what 0
 * and the tapped LeaveType as obj to the handler given to the constructor, which acts on the
 * selection.
 */
package com.cyvonia.nmgfp.android.phone.leave.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.leave.bean.LeaveType;

import java.util.ArrayList;

public class LeaveTypeListAdapter extends BaseAdapter{

	private Context mContext;	// 上下文
	/**
	 * Receives every selection message; it must be non-null before any row is tapped.
	 */
	private Handler mHandler;	// 子线程发送线程
	private ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>(); // 请假类型集合
	
	public LeaveTypeListAdapter(Context context,Handler hander,ArrayList<LeaveType> Types) {
		this.mContext = context;
		this.mHandler = hander;
		this.leaveTypes = Types;
	}
	
	public int getCount() {
		return leaveTypes.size();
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
	 * Builds the holder only for a new view; recycled rows reuse their tag. The click listener is
	 * replaced on every bind so it carries this position.
	 */
	public View getView(final int position, View arg1, ViewGroup arg2) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		LeaveTypeViewHolder holder = new LeaveTypeViewHolder();

		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.item_leavetypelist, null);
			holder.leaveType_rl = (RelativeLayout) arg1.findViewById(R.id.item_leavetype_bg);			
			holder.leaveType_name = (TextView) arg1.findViewById(R.id.item_leavetype_text);
			arg1.setTag(holder);
		} else {
			holder = (LeaveTypeViewHolder) arg1.getTag();
		}
		holder.leaveType_name.setText(leaveTypes.get(position).getLeaveTypeName());
		holder.leaveType_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Message is built for each tap. The LeaveType is read from the list at tap
				// time, so it is whatever item is at this position then.
				Message send = new Message();
				send.what = 0;
				send.obj = leaveTypes.get(position);
				mHandler.sendMessage(send);
			}
		});
		return arg1;
	}

	
	
	private class LeaveTypeViewHolder{
		private RelativeLayout leaveType_rl;
		private TextView leaveType_name;// 请假类型
	}
	
}
