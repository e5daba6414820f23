/*
 * Supplies rows of HelpUnit name and nature to a list view. A row is inflated only when there is
 * none to reuse, and its two TextViews are kept in a ViewHolder tag.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpUnit;

import java.util.ArrayList;

/**
 * 帮扶单位列表，每行显示单位名称和单位性质
 */
public class HelpUnitAdapter extends BaseAdapter {

	private ArrayList<HelpUnit> units;
	private Context mContext;

	public HelpUnitAdapter(ArrayList<HelpUnit> units, Context context) {
		this.units = units;
		this.mContext = context;
	}

	/**
	 * 只替换数据，刷新由调用者执行notifyDataSetChanged
	 */
	public void setUnits(ArrayList<HelpUnit> units) {
		this.units = units;
	}

	public int getCount() {
		// A null list counts as empty.
		return units == null ? 0 : units.size();
	}

	public Object getItem(int position) {
		return units.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuse relies on every recycled row carrying the ViewHolder tag that is set when it is
		// inflated here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_help_unit, null);
			holder.unitName = (TextView) convertView.findViewById(R.id.help_unit_name);
			holder.unitNature = (TextView) convertView.findViewById(R.id.help_unit_nature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are reset each time, since recycled rows keep the previous unit's values. A
		// null field shows as empty text.
		HelpUnit unit = units.get(position);
		holder.unitName.setText(unit.getUnitname());
		holder.unitNature.setText(unit.getUnitnature());
		return convertView;
	}

	class ViewHolder {
		TextView unitName;
		TextView unitNature;
	}
}
