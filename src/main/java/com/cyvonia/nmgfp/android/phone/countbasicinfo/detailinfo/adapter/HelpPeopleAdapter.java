/*
 * Lists HelpPeople as rows of a name and a unit, reading each row straight from the peoples list
 * by position.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpPeople;

import java.util.ArrayList;

public class HelpPeopleAdapter extends BaseAdapter {

	private ArrayList<HelpPeople> peoples;
	private Context mContext;

	public HelpPeopleAdapter(ArrayList<HelpPeople> peoples, Context context) {
		this.peoples = peoples;
		this.mContext = context;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setPeoples(ArrayList<HelpPeople> peoples) {
		this.peoples = peoples;
	}

	public int getCount() {
		return peoples.size();
	}

	/**
	 * Returns null, so callers read rows from the list they passed in rather than through the
	 * adapter.
	 */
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
					R.layout.helps_item_layout, null);
			holder.helpName = (TextView) convertView
					.findViewById(R.id.help_name);
			holder.helpUnit = (TextView) convertView
					.findViewById(R.id.help_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpPeople people = peoples.get(position);
		holder.helpName.setText(people.getName());
		String unit = people.getUnit();
		// A null or empty unit is shown as 无, so an absent unit still shows text; the name is set
		// as it comes.
		if (unit == null || unit.equals("")) {
			unit = "无";
		}
		holder.helpUnit.setText(unit);
		return convertView;
	}

	class ViewHolder {
		TextView helpName;
		TextView helpUnit;
	}

}
