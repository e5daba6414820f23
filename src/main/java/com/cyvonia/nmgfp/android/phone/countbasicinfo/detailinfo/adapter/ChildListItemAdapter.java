/*
 * Renders one row per BaseDivisionInfo with the division's name and a set of household and
 * population counts, and opens a detail page for the division when the row is tapped. Names,
 * levels and parent links come from the application-wide code-to-AdmDivision map read once in the
 * constructor. Every info code, and its parent's code, is therefore expected to be in that map.
 * Each count is shown as a label plus a number and unit, or as 无 when the count is empty. An
 * optional shared minimum text size from DivisionInfoActivity is applied to the count labels.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.activity.DivisionInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CityDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CountryTDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildListItemAdapter extends BaseAdapter {
	private Context mContext;
	private HashMap<String, AdmDivision> divisionHashMap;

	public ChildListItemAdapter(ArrayList<BaseDivisionInfo> infos,
			Context context) {
		this.infos = infos;
		this.mContext = context;
		divisionHashMap = FPApp.getInstance().getDivisionMap();

	}

	private ArrayList<BaseDivisionInfo> infos;
	/**
	 * These keys have the same values as the literals put into the level 0 intent below, but the
	 * click handler writes the literals, not these constants.
	 */
	public static final String ISSHOWHELPNAV="show_help_nav";
	public static final String isEntryDivision="isDivisionEntry";
	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged to redraw.
	 */
	public void setInfos(ArrayList<BaseDivisionInfo> infos) {
		this.infos = infos;
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.division_childlist_item, null);

			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_view);
			holder.divisionName = (TextView) convertView
					.findViewById(R.id.division_name);
			holder.totalPeople = (TextView) convertView
					.findViewById(R.id.total_people);
			holder.totalFamily = (TextView) convertView
					.findViewById(R.id.total_family);
			holder.leavePovertyFamily = (TextView) convertView
					.findViewById(R.id.leave_poverty_family);
			holder.leavePovertyPeople = (TextView) convertView
					.findViewById(R.id.leave_poverty_people);
			holder.takeoff = (TextView) convertView.findViewById(R.id.takeoff);
			holder.tv_gpx = (TextView) convertView.findViewById(R.id.tv_gpx);
			holder.villageTypeTv = (TextView) convertView
					.findViewById(R.id.villageTypeTv);
			holder.poorRateTv = (TextView) convertView
					.findViewById(R.id.poorRateTv);
			holder.villagePopulationTv = (TextView) convertView
					.findViewById(R.id.villagePopulationTv);
			holder.monitor_family=(TextView) convertView
					.findViewById(R.id.monitor_family);
			holder.monitor_people=(TextView) convertView
					.findViewById(R.id.monitor_people);
			holder.tpbwdfamilyTv = (TextView) convertView
					.findViewById(R.id.tpbwdfamilyTv);
			holder.tpbwdmemberTv = (TextView) convertView
					.findViewById(R.id.tpbwdmemberTv);
			holder.byyzpfamilyTv = (TextView) convertView
					.findViewById(R.id.byyzpfamilyTv);
			holder.byyzpmemberTv= (TextView) convertView
					.findViewById(R.id.byyzpmemberTv);
			holder.tfyzknfamilyTv = (TextView) convertView
					.findViewById(R.id.tfyzknfamilyTv);
			holder.tfyzknmemberTv= (TextView) convertView
					.findViewById(R.id.tfyzknmemberTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BaseDivisionInfo info = infos.get(position);
		// A new listener is set on each bind, so a recycled row opens the division it now shows,
		// not the one it held before.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The division is looked up by the info's code at tap time, and its level chooses
				// the target page.
				AdmDivision division = divisionHashMap.get(info
						.getCode());
				Intent intent = new Intent();
				
				// open the detail page matching the division level
				switch (division.getLevel()) {
				// Level 0 opens the village page by code with both flags set to true; level 1
				// passes the whole info object as the division extra.
				case 0:
					intent.setClass(mContext,
							VillageDetailInfoActivity.class);
					intent.putExtra("isDivisionEntry", true);
					intent.putExtra("show_help_nav", true);
					intent.putExtra("code",
							info.getCode());
					mContext.startActivity(intent);
					break;
				case 1:
					intent.setClass(mContext,
							CountryTDetailInfoActivity.class);
					intent.putExtra("division", info);
					mContext.startActivity(intent);
					break;
				case 2:
					// Case 2 has no break: it adds level=2 and falls through to the city branch
					// shared with levels 3 and 4. Any level outside 0 to 4 starts nothing.
					intent.putExtra("level", 2);
				case 3:
				case 4:
					intent.setClass(mContext,
							CityDetailInfoActivity.class);
					intent.putExtra("division", info);
					mContext.startActivity(intent);
					break;
				}
			}
		});
		// The shown name comes from the map entry, not from the info object.
		holder.divisionName.setText(divisionHashMap.get(info.getCode())
				.getName());
		AdmDivision mAdmDivision = divisionHashMap.get(info.getCode());
		// Checks whether this division's parent itself has a non-empty parent code, so this branch
		// runs only for divisions at least two steps below a top entry in the map.
		if (divisionHashMap.get(mAdmDivision.getParentCode()).getParentCode() != null
				&& !divisionHashMap.get(mAdmDivision.getParentCode())
						.getParentCode().equals("")) {
			holder.takeoff.setVisibility(View.GONE);
			// 1970, 0 and -1 are all rendered as 无; any other year is shown with 年, so 2019 gives
			// 摘帽时间：2019年.
			if (info.getLeaveYear() == 1970 || info.getLeaveYear() == 0
					|| info.getLeaveYear() == -1) {
				holder.takeoff.setText("摘帽时间：" + "无");
			} else {
				holder.takeoff.setText("摘帽时间：" + info.getLeaveYear() + "年");
			}
		} else {
			holder.takeoff.setVisibility(View.GONE);

		}

		// poorRateTv carries the rural household count from getTotalFamily: a value of 120 reads
		// 乡村户数：120户, and 0 reads 无.
		String poorRateStr = (info.getTotalFamily() == 0 ? "乡村户数：无"
				: "乡村户数：" + info.getTotalFamily() + "户");
		holder.poorRateTv.setText(poorRateStr);
		
		String villagePopStr=(info.villagePopulation == 0 ? "乡村人口：无"
				: "乡村人口：" + info.villagePopulation + "人");
		
		holder.villagePopulationTv.setText(villagePopStr);

		// The four count pairs from here down follow one pattern: exactly 0 becomes 无, and any
		// other value, negatives included, is printed with 户 or 人.
		String monitorfamily=(info.monitorfamily == 0 ? "监测户户数：无"
				: "监测户户数：" + info.monitorfamily + "户");
		String monitor_member=(info.monitormember == 0 ? "监测户人口：无"
				: "监测户人口：" + info.monitormember + "人");
		holder.monitor_family.setText(monitorfamily);
		holder.monitor_people.setText(monitor_member);
		
		String tpbwdfamily = (info.tpbwdfamily == 0 ? "脱贫不稳定户数：无"
				: "脱贫不稳定户数：" + info.tpbwdfamily + "户");
		
		String tpbwdmember = (info.tpbwdmember == 0 ? "脱贫不稳定人口：无"
		: "脱贫不稳定人口：" + info.tpbwdmember + "人");
		holder.tpbwdfamilyTv.setText(tpbwdfamily);
		holder.tpbwdmemberTv.setText(tpbwdmember);
		
		String byyzpfamily = (info.byyzpfamily == 0 ? "边缘易致贫户数：无"
				: "边缘易致贫户数：" + info.byyzpfamily + "户");
		
		String byyzpmember = (info.byyzpmember == 0 ? "边缘易致贫人口：无"
		: "边缘易致贫人口：" + info.byyzpmember + "人");
		holder.byyzpfamilyTv.setText(byyzpfamily);
		holder.byyzpmemberTv.setText(byyzpmember);
		
		String tfyzknfamily = (info.tfyzknfamily == 0 ? "突发严重困难户数：无"
				: "突发严重困难户数：" + info.tfyzknfamily + "户");
		
		String tfyzknmember = (info.tfyzknmember == 0 ? "突发严重困难人口：无"
		: "突发严重困难人口：" + info.tfyzknmember + "人");
		holder.tfyzknfamilyTv.setText(tfyzknfamily);
		holder.tfyzknmemberTv.setText(tfyzknmember);
		
		
		// Level 1 divisions hide the rural household and population labels; every other level
		// shows them, which also restores them on a recycled row.
		if (divisionHashMap.get(info.getCode()).getLevel() == 1) {
			holder.poorRateTv.setVisibility(View.GONE);
			holder.villagePopulationTv.setVisibility(View.GONE);
		} else {
			holder.poorRateTv.setVisibility(View.VISIBLE);
			holder.villagePopulationTv.setVisibility(View.VISIBLE);
		}
		
		
		
		// A villagetype of 0 or -1 hides the type label; other values are turned into text by
		// BaseDivisionInfo.getVillagetypeStr.
		if(info.villagetype==0||info.villagetype==-1){
			holder.villageTypeTv.setVisibility(View.GONE);
		}else{
			holder.villageTypeTv.setText(BaseDivisionInfo.getVillagetypeStr(info.villagetype));
			holder.villageTypeTv.setVisibility(View.VISIBLE);
		}

		// These four counts use <= 0, so a negative value also reads 无, unlike the == 0 checks
		// above.
		if (info.archivesPopulation <= 0) {
			holder.totalPeople.setText("建档立卡人口：" + "无");
		} else {
			holder.totalPeople.setText("建档立卡人口："
					+ info.archivesPopulation + "人");
		}

		if (info.archives <= 0) {
			holder.totalFamily.setText("建档立卡户数：" + "无");
		} else {
			holder.totalFamily.setText("建档立卡户数："
					+ info.archives + "户");
		}

		if (info.getLeavePovertyPeople() <= 0) {
			holder.leavePovertyPeople.setText("已脱贫人口：" + "无");
		} else {
			holder.leavePovertyPeople.setText("已脱贫人口："
					+ info.getLeavePovertyPeople() + "人");
		}

		if (info.getLeavePovertyFamily() <= 0) {
			holder.leavePovertyFamily.setText("已脱贫户数：" + "无");
		} else {
			holder.leavePovertyFamily.setText("已脱贫户数："
					+ info.getLeavePovertyFamily() + "户");
		}
		// The poverty-type text is set on every row with no empty check; whatever getPootTypeStr
		// returns for poortype is shown.
		holder.tv_gpx.setText(BaseDivisionInfo.getPootTypeStr(info.poortype));
		// The size is a static value on DivisionInfoActivity shared by all rows. It is converted
		// with DensityUtil.sp2px and applied only to the fourteen count labels. When it is 0 or
		// less, the labels keep whatever size they already had, including on recycled views.
		if(DivisionInfoActivity.minTextSizeSP>0){
			int minTextSizePx=DensityUtil.sp2px(mContext, DivisionInfoActivity.minTextSizeSP);
			holder.poorRateTv.setTextSize(minTextSizePx);
			holder.villagePopulationTv.setTextSize(minTextSizePx);
			holder.totalFamily.setTextSize(minTextSizePx);
			holder.totalPeople.setTextSize(minTextSizePx);
			holder.leavePovertyFamily.setTextSize(minTextSizePx);
			holder.leavePovertyPeople.setTextSize(minTextSizePx);
			holder.monitor_family.setTextSize(minTextSizePx);
			holder.monitor_people.setTextSize(minTextSizePx);
			holder.tpbwdfamilyTv.setTextSize(minTextSizePx);
			holder.tpbwdmemberTv.setTextSize(minTextSizePx);
			holder.byyzpfamilyTv.setTextSize(minTextSizePx);
			holder.byyzpmemberTv.setTextSize(minTextSizePx);
			holder.tfyzknfamilyTv.setTextSize(minTextSizePx);
			holder.tfyzknmemberTv.setTextSize(minTextSizePx);
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the inflated view's tag, so getView looks them up only once per
	 * inflation.
	 */
	class ViewHolder {
		RelativeLayout mainLayout;
		TextView divisionName;
		TextView poorRateTv;
		TextView takeoff;// 摘帽时间
		TextView totalPeople;// 建档立卡人口
		TextView totalFamily;// 建档立卡户数
		TextView leavePovertyFamily;
		TextView leavePovertyPeople;
		TextView tv_gpx;
		TextView villageTypeTv;
		TextView villagePopulationTv;
		TextView monitor_family;//监测户总户数
		TextView monitor_people;//监测户总人数
		TextView tpbwdfamilyTv;// 脱贫不稳定户数
		TextView tpbwdmemberTv;// 脱贫不稳定人口
		TextView byyzpfamilyTv;// 边缘易致贫户数
		TextView byyzpmemberTv;// 边缘易致贫人口
		TextView tfyzknfamilyTv;// 突发严重困难户数
		TextView tfyzknmemberTv;// 突发严重困难人口
	}
}
