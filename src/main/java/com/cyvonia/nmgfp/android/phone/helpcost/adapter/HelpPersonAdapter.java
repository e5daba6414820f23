/*
 * Binds HelpCostPerson records to rows that show the name, the relation link and the cost, with
 * the cost formatted by HelpCostPandectActivity.doubleToYuan. A click hands on the person's helper
 * id together with the adapter's helpId and year under the keys id, helpid and year. These go as
 * Intent extras to HelpMeasureListActivity, or as a Bundle in a what = 0 message to the Handler.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;

import java.util.ArrayList;

public class HelpPersonAdapter extends BaseAdapter {

	private Context mContext;
	
	private ArrayList<HelpCostPerson> helpCostPersons = new ArrayList<>();
	
	private String helpId;
	
	private int year;
	
	private Handler mHandler;
	
	/**
	 * Stores the given list itself, not a copy; binding and click handling read from it at the
	 * moment they run.
	 */
	public HelpPersonAdapter(Context mContext,Handler handler,ArrayList<HelpCostPerson> helpCostPersons,String helpId,int year) {
		
		this.mContext = mContext;
		this.mHandler = handler;
		this.helpId = helpId;
		this.helpCostPersons = helpCostPersons;
		this.year = year;
	}

	@Override
	public int getCount() {
		
		return helpCostPersons.size();
	}

	@Override
	public Object getItem(int position) {
	
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Used only when the row is inflated; a recycled row takes the holder saved in its tag.
		HelpPersonViewHolder holder = new HelpPersonViewHolder();
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_helpcostperson, null);
			
			holder.main_rl = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.link_tv = (TextView) convertView.findViewById(R.id.link_tv);
			holder.cost_tv = (TextView) convertView.findViewById(R.id.cost_tv);
			
			convertView.setTag(holder);
		}else {
			holder = (HelpPersonViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(helpCostPersons.get(position).getName());
		holder.link_tv.setText(helpCostPersons.get(position).getLink());
		holder.cost_tv.setText(HelpCostPandectActivity.doubleToYuan(helpCostPersons.get(position).getCost()));
		
		// Several helpers open the measure list, a single helper is reported to the handler
		holder.main_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The person is looked up again at click time, so the decision uses whatever is at
				// that position in the list at that moment.
				if (helpCostPersons.get(position).isMany()) {
					Intent intent = new Intent();
					// startActivity is called on mContext cast to Activity, so the adapter must be
					// built with an Activity context; any other Context fails with a
					// ClassCastException.
					intent.setClass(mContext, HelpMeasureListActivity.class);
					intent.putExtra("id", helpCostPersons.get(position).getHelperId());
					intent.putExtra("helpid", helpId);
					intent.putExtra("year", year);
					((Activity)mContext).startActivity(intent);;
				}else {

					// The message carries the same three values as the Intent extras, so the
					// receiver gets the same data either way; mHandler must be non-null here.
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("id", helpCostPersons.get(position).getHelperId());
					bundle.putString("helpid", helpId);
					bundle.putInt("year", year);
					msg.what = 0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					
				}
				
			}
		});
		
		
		
		return convertView;
	}
	
	private class HelpPersonViewHolder {
		
		private TextView name_tv;
		
		private TextView link_tv;
		
		private TextView cost_tv;
		
		private RelativeLayout main_rl;
	}

}
