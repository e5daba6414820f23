/*
 * Binds a list of DoubleHelp records into rows that show a start date, an end date or "至今" when
 * none is set, and a variable number of key/value lines. Lines flagged as a phone number show an
 * icon that opens a phone dialog through PhoneUtil with that line's value. setDoubleHelps only
 * swaps the list, so callers must still call notifyDataSetChanged for the ListView to redraw.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelperInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 双联户几条记录项适配器  
 * @ClassName: DoubleHelpItemAdapter 
 */
public class DoubleHelpItemAdapter extends BaseAdapter {

	//数据bean
	private ArrayList<DoubleHelp> doubleHelps;
	//context
	private Context mContext;
	//viewholder
	class ViewHolder {
		//起始时间
		TextView startTime;
		//结束时间
		TextView endTime;
		//主布局
		LinearLayout mainLayout;
		//行布局
		RelativeLayout lineLayout;

	}

	public DoubleHelpItemAdapter(ArrayList<DoubleHelp> doubleHelps,
			Context mContext) {
		this.doubleHelps = doubleHelps;
		this.mContext = mContext;
	}
	
	public void setDoubleHelps(ArrayList<DoubleHelp> doubleHelps) {
		this.doubleHelps = doubleHelps;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; after setDoubleHelps(null) this call throws.
		return doubleHelps.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here; callers needing a record must index doubleHelps themselves.
		return null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.doublehelp_item, null);
			holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoubleHelp doubleHelp = this.doubleHelps.get(position);
		//初始化起始时间
		Date date = new Date(doubleHelp.getStartTime());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");
		holder.startTime.setText(dateFormat.format(date));
		// An end time of exactly 0 means the period is still open and is shown as "至今".
		if(doubleHelp.getEndTime()==0){
			holder.endTime.setText("至今");

		}else{
			date = new Date(doubleHelp.getEndTime());
			holder.endTime.setText(dateFormat.format(date));
		}
		//初始化行布局
		// Rows are cleared on every bind, because convertView is recycled, and rebuilt only when
		// infos is non-empty.
		holder.mainLayout.removeAllViews();
		if(doubleHelp.getInfos()!=null&&doubleHelp.getInfos().size()>0){
			for (int i = 0; i < doubleHelp.getInfos().size(); i++) {
				// A fresh line view is inflated for each entry; holder.lineLayout only holds the
				// latest one and is not reused across binds.
				holder.lineLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.line_layout, null);
				TextView key = (TextView) holder.lineLayout.findViewById(R.id.key);
				TextView value = (TextView) holder.lineLayout.findViewById(R.id.value);
				ImageView phoneImg = (ImageView) holder.lineLayout.findViewById(R.id.phoneImg);
				key.setText(doubleHelp.getInfos().get(i).getKey());
				value.setText(doubleHelp.getInfos().get(i).getValue());
				if(doubleHelp.getInfos().get(i).isphone) {
					phoneImg.setVisibility(View.VISIBLE);
					// Captured as a final local so each listener shows the value of its own line,
					// not a later one.
					final String phone = doubleHelp.getInfos().get(i).getValue();
					phoneImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PhoneUtil.showMsgDialog("电话", phone, mContext);
						}
					});
				}else{
					phoneImg.setVisibility(View.GONE);
				}
				holder.mainLayout.addView(holder.lineLayout);
				
			}
		}
		return convertView;
	}

}
