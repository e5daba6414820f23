/*
 * Binds a list of HelpFamily records to rows that show the householder name and the family's total
 * cost, and each row can expand to a FamilyPersonView of its members. getView reuses one holder
 * per recycled row, rebuilds the member view on every bind and starts the row collapsed. The row's
 * click listener then flips the member area, the divider and the arrow between collapsed and
 * expanded. The helpId, year and Handler given to the constructor go unchanged into each
 * FamilyPersonView, so member rows report to the same Handler as the owner of this adapter.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpFamily;
import com.cyvonia.nmgfp.android.phone.helpcost.view.FamilyPersonView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HelpFamilyAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Replaced by the list passed to the constructor; the adapter keeps that same list object, not
	 * a copy.
	 */
	private ArrayList<HelpFamily> helpFamilies = new ArrayList<>();
	
	private String helpId;
	
	private int year;
	private Handler mHandler;
	
	private FPApp app;
	
	private LayoutProportion lp;
	
	public HelpFamilyAdapter(Context mContext,Handler handler,ArrayList<HelpFamily> helpFamilies,String helpId,int year) {
		super();
		mHandler = handler;
		this.mContext = mContext;
		this.helpFamilies = helpFamilies;
		this.helpId = helpId;
		this.year = year;
		app = FPApp.getInstance();
		lp = app.getProportion();
	}

	@Override
	public int getCount() {
		
		return helpFamilies.size();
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
		// This fresh holder is kept only when the row is inflated; for a recycled row it is
		// replaced by the holder stored in the tag.
		HelpFamilyViewHolder holder = new HelpFamilyViewHolder();
		// Final copies of these three views let the click listener created below capture this
		// row's own views.
		final RelativeLayout familyList_lay;
		final ImageView entry_iv;
		final View min_line;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_helpcostfamily, null);
			
			holder.main_rl = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.houseHolder_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.cost_tv = (TextView) convertView.findViewById(R.id.cost_tv);
			holder.list_lay = (RelativeLayout) convertView.findViewById(R.id.familylist_lay);
			holder.main_entry = (ImageView) convertView.findViewById(R.id.main_enty);
			holder.mid_line = convertView.findViewById(R.id.helpcost_line);
			
			familyList_lay = holder.list_lay;
			entry_iv = holder.main_entry;
			min_line = holder.mid_line;
			
			convertView.setTag(holder);
		}else {
			holder = (HelpFamilyViewHolder) convertView.getTag();
			familyList_lay = holder.list_lay;
			entry_iv = holder.main_entry;
			min_line = holder.mid_line;
		}
		
		holder.houseHolder_tv.setText(helpFamilies.get(position).getHouseHold());
		holder.cost_tv.setText(getTotalCost(helpFamilies.get(position).getFamilyCost()));
		// Clears the member view left from whatever family this recycled row showed before, so
		// member views never pile up across binds.
		familyList_lay.removeAllViews();
		if (helpFamilies.get(position).getFamilyList()!=null&&helpFamilies.get(position).getFamilyList().size()>0) {
			
			familyList_lay.addView(new FamilyPersonView(mContext, helpFamilies.get(position).getFamilyList(),helpId,year,helpFamilies.get(position).getHelperId(), mHandler));
			
			// The member view starts hidden, so every bind shows the row collapsed. Together with
			// the hidden divider and the 11 by 6 dp arrow size below, this matches the collapsed
			// branch of the click listener.
			familyList_lay.setVisibility(View.GONE);
		}	
		min_line.setVisibility(View.GONE);
		Helper.setHeightAndWidth(entry_iv, DensityUtil.dip2px(mContext, 11), DensityUtil.dip2px(mContext, 6));
		
		// Toggles the family member list and the arrow direction
		holder.main_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The visibility of the member area is the only toggle state; the arrow drawable
				// and its swapped 6 by 11 dp size follow from it.
				if (familyList_lay.getVisibility() == View.VISIBLE) {
					entry_iv.setBackgroundResource(R.drawable.rightarrow_family);
					Helper.setHeightAndWidth(entry_iv, DensityUtil.dip2px(mContext, 11), DensityUtil.dip2px(mContext, 6));
					familyList_lay.setVisibility(View.GONE);
					min_line.setVisibility(View.GONE);
				}else {
					entry_iv.setBackgroundResource(R.drawable.downarrow);
					min_line.setVisibility(View.VISIBLE);
					Helper.setHeightAndWidth(entry_iv, DensityUtil.dip2px(mContext, 6), DensityUtil.dip2px(mContext, 11));
					familyList_lay.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Formats a cost with thousands separators, exactly two decimals and the 元 suffix. For
	 * example, 1234.5 becomes 1,234.50元 and 0 becomes 0.00元.
	 */
	public static String getTotalCost(double cost) {
		String result = "";
		DecimalFormat format = new DecimalFormat("#,##0.00");
		result = format.format(cost);
		result += "元";
		
		return result;
	}
	
	private class HelpFamilyViewHolder {
		
		private TextView houseHolder_tv;
		
		private TextView cost_tv;
		
		private RelativeLayout main_rl;
		
		private RelativeLayout list_lay;
		
		private ImageView main_entry;
		
		private ListView familyList_lv;
		
		private View mid_line;
	}

}
