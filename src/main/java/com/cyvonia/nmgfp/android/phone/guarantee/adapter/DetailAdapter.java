/*
 * Lists the members of one household for either education or medical support. A tap opens the
 * matching edit screen with startActivityForResult. isEducation picks both the three text columns
 * and the activity to open. poorCode is set through setPoorCode, is passed on as an extra, and
 * stays null if that is never called. The request code depends on whether the host is
 * GuaranteeDetailActivity or another Activity, so the result reaches that host's own branch. The
 * context must be an Activity, or the cast on tap throws.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.ModifyEduActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.ModifyMedicalActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.guarantee.view.Guarantee4FragmentView;

import java.util.ArrayList;

/**
 * 教育保障或医疗保障的成员列表。教育行显示姓名、学校、年级、资助情况，医疗行显示姓名、病种、救助、报销金额。
 * 点击一行打开对应的编辑界面（可修改或删除），结果由宿主的onActivityResult接收
 */
public class DetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<G_ChildBean> list;
	private boolean isEducation;
	private String poorCode;

	public DetailAdapter(Context context, ArrayList<G_ChildBean> list, boolean isEducation) {
		mContext = context;
		this.list = list;
		this.isEducation = isEducation;
	}

	public void setPoorCode(String poorCode) {
		this.poorCode = poorCode;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_g_detail, null);
			holder.name = (TextView) convertView.findViewById(R.id.g_detail_name);
			holder.first = (TextView) convertView.findViewById(R.id.g_detail_first);
			holder.second = (TextView) convertView.findViewById(R.id.g_detail_second);
			holder.third = (TextView) convertView.findViewById(R.id.g_detail_third);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final G_ChildBean bean = list.get(position);
		holder.name.setText(bean.memberName);
		if (isEducation) {
			holder.first.setText("学校：" + nullToEmpty(bean.school));
			holder.second.setText("年级：" + nullToEmpty(bean.grade));
			holder.third.setText("资助：" + nullToEmpty(bean.support));
		} else {
			holder.first.setText("病种：" + nullToEmpty(bean.disease));
			holder.second.setText("救助：" + nullToEmpty(bean.rescue));
			// reimbursement is concatenated without nullToEmpty, so its string form shows as it
			// is; 1200.5 gives "报销金额：1200.5 元".
			holder.third.setText("报销金额：" + bean.reimbursement + " 元");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						isEducation ? ModifyEduActivity.class : ModifyMedicalActivity.class);
				// The tapped member and the whole list both travel as extras, so the edit screen
				// gets its own copies to work on.
				intent.putExtra("data", bean);
				intent.putExtra("list", list);
				intent.putExtra(GuaranteeDetailActivity.EXTRA_POOR_CODE, poorCode);
				int requestCode;
				// The instanceof check decides whose FORRESULT constants are used, so each host
				// receives the codes it handles.
				if (mContext instanceof GuaranteeDetailActivity) {
					requestCode = isEducation ? GuaranteeDetailActivity.FORRESULT_EDU
							: GuaranteeDetailActivity.FORRESULT_MEDICAL;
				} else {
					// 嵌在贫困户详情里的两不愁三保障面板
					requestCode = isEducation ? Guarantee4FragmentView.FORRESULT_EDU
							: Guarantee4FragmentView.FORRESULT_MEDICAL;
				}
				((Activity) mContext).startActivityForResult(intent, requestCode);
			}
		});
		return convertView;
	}

	/**
	 * Keeps a missing field from printing as "null" after its label.
	 */
	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	class ViewHolder {
		TextView name;
		TextView first;
		TextView second;
		TextView third;
	}
}
