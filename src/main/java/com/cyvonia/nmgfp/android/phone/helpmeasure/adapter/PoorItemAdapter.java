/*
 * Binds PoorBean entries into a list where each row is either a household or a household member,
 * using one layout with two sections. initView shows the household section when the bean's id is
 * null or empty, and the member section otherwise. Tapping either section sets the bean as the
 * RESULT_OK result of the hosting SelectPoorFamilyActivity and finishes it, so the Context must be
 * that activity.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.SelectPoorFamilyActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.PoorBean;

import java.util.ArrayList;

/**
 * Decription:贫困户列表适配器
 * **/
public class PoorItemAdapter extends BaseAdapter {

	/**
	 * Held by reference; setBeans replaces it without notifying the list.
	 */
	private ArrayList<PoorBean> beans;
	private Context mContext;
	private final static int PERSON_TYPE = 1;
	private final static int FAMILY_TYPE = 0;


	/**
	 * Holds both sections of a row so a recycled view can switch between household and member.
	 */
	class FamilyHolder {
		RelativeLayout mainLayout;
		TextView householder;
		RelativeLayout memberLayout;
		TextView memberName;
		TextView memberRole;
		TextView idCard;

	}

	public PoorItemAdapter(ArrayList<PoorBean> beans, Context mContext) {
		this.beans = beans;
		this.mContext = mContext;
	}

	public void setBeans(ArrayList<PoorBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// beans must be non-null.
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.poor_item_layout,null);
			holder = new FamilyHolder();
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.family_layout);
			holder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.person_layout);
			holder.householder = (TextView) convertView.findViewById(R.id.householder);
			holder.memberName = (TextView) convertView.findViewById(R.id.member_name);
			holder.memberRole = (TextView) convertView.findViewById(R.id.role_name_tv);
			holder.idCard = (TextView) convertView.findViewById(R.id.idcard);
			convertView.setTag(holder);
		} else {
			holder = (FamilyHolder) convertView.getTag();
		}
		// All binding happens in initView, so recycled and new views are set up the same way.
		initView(position, holder);
		return convertView;
	}

	private void initView(int position, FamilyHolder familyHolder) {
		final PoorBean bean = beans.get(position);
		// A bean without an id counts as a household: a null or empty id shows the householder
		// section, and any other id shows the member name, role and ID card.
		if(beans.get(position).getId() == null|| beans.get(position).getId().equals("")){
			familyHolder.memberLayout.setVisibility(View.GONE);
			familyHolder.mainLayout.setVisibility(View.VISIBLE);
		}else{
			familyHolder.memberLayout.setVisibility(View.VISIBLE);
			familyHolder.mainLayout.setVisibility(View.GONE);
		}

		// Both sections are filled on every bind even though one is hidden, so a recycled row
		// never keeps a stale value.
		familyHolder.householder.setText(bean.getHouseHolder());
		familyHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The PoorBean goes in under "poorBean", so it must be Serializable or Parcelable.
				intent.putExtra("poorBean", bean);
				((SelectPoorFamilyActivity) mContext)
						.setResult(
								((SelectPoorFamilyActivity) mContext).RESULT_OK,
								intent);
				((SelectPoorFamilyActivity) mContext).finish();
			}
		});
		// Gives the same result as the household click; which section gets tapped depends only on
		// which one is visible.
		familyHolder.memberLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("poorBean", bean);
				((SelectPoorFamilyActivity) mContext)
						.setResult(
								((SelectPoorFamilyActivity) mContext).RESULT_OK,
								intent);
				((SelectPoorFamilyActivity) mContext).finish();
			}
		});
		familyHolder.memberName.setText(bean.getName());
		familyHolder.memberRole.setText(bean.getRole());
		familyHolder.idCard.setText(bean.getIdcardNum());

	}

}
