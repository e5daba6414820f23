/*
 * Supplies rows of HelpBean label/value pairs to a list view, reusing row views through a
 * ViewHolder stored in each row's tag. The style flag is applied once, when a row is inflated, by
 * setting the orientation of the row's container. Replacing the data through setBeans takes effect
 * only after the caller notifies the list.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;

import java.util.ArrayList;

/**
 * 名称-值列表。style为true时名称和值并排一行（基本信息），为false时值在名称下方（帮扶措施等长文本）
 */
public class HelpIncomeAdapter extends BaseAdapter {

	private ArrayList<HelpBean> beans;
	private Context mContext;
	private boolean style;

	public HelpIncomeAdapter(ArrayList<HelpBean> beans, Context context, boolean style) {
		this.beans = beans;
		this.mContext = context;
		this.style = style;
	}

	/**
	 * 只替换数据，刷新由调用者执行notifyDataSetChanged
	 */
	public void setBeans(ArrayList<HelpBean> beans) {
		this.beans = beans;
	}

	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem and getView are
		// not reached.
		return beans == null ? 0 : beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so layout attributes on the row's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_help_income, null);
			holder.keyLay = (LinearLayout) convertView.findViewById(R.id.help_income_lay);
			holder.key = (TextView) convertView.findViewById(R.id.help_income_key);
			holder.value = (TextView) convertView.findViewById(R.id.help_income_value);
			// Orientation is set only when the row is created. Because style is fixed per adapter,
			// a recycled row already has the right orientation.
			holder.keyLay.setOrientation(style ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, because a recycled row still shows the previous item's
		// values.
		HelpBean bean = beans.get(position);
		holder.key.setText(bean.getKey());
		holder.value.setText(bean.getValue());
		return convertView;
	}

	class ViewHolder {
		LinearLayout keyLay;
		TextView key;
		TextView value;
	}
}
