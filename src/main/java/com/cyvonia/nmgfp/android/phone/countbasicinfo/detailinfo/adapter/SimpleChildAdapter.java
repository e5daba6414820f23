/*
 * Lists BaseDivisionInfo entries as rows that show the name of the matching AdmDivision, looked up
 * by code in the app-wide division map. Tapping a row looks the division up again and opens a
 * detail screen chosen by its level. Levels 3 and 4 open the city screen, level 2 the CountryT
 * screen, level 1 the towns screen, and level 0 the village screen with two boolean flags and the
 * code. Any other level does nothing.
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
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CityDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CountryTDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.TownsDetailActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleChildAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<BaseDivisionInfo> infos;

   /**
    * Shared map keyed by division code. Every info's code must be present, or both the displayed
    * name and the click handler throw on a null lookup.
    */
   private HashMap<String, AdmDivision> divisionHashMap;

    /**
     * Extra keys for the village screen; their string values ("isDivisionEntry", "show_help_nav")
     * are what the receiving activity must read.
     */
    public static final String isEntryDivision = "isDivisionEntry";

    public static final String ISSHOWHELPNAV = "show_help_nav";

    public SimpleChildAdapter(ArrayList<BaseDivisionInfo> infos, Context mContext) {
        this.infos = infos;
        this.mContext = mContext;
        // The map reference is taken once, when the adapter is built.
        divisionHashMap = FPApp.getInstance().getDivisionMap();
    }

    /**
     * Swaps the list without redrawing; the caller must call notifyDataSetChanged.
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

    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simplechild, null);
            viewHolder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		final BaseDivisionInfo info = infos.get(i);
        // A new listener is set on each bind so a reused row view opens the division at its
        // current position.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The division is looked up at tap time, so its level comes from the map as it is
                // then.
                AdmDivision division = divisionHashMap.get(info.getCode());
                Intent intent = new Intent();
                // Level picks the target screen; a level outside 0 to 4 matches no case and starts
                // nothing.
                switch (division.getLevel()) {
                    case 3:
                    case 4:
                        // Levels 3 and 4 share the city screen and, like levels 2 and 1, receive
                        // the whole info object under "division".
                        intent.setClass(mContext, CityDetailInfoActivity.class);
                        intent.putExtra("division", info);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(mContext, CountryTDetailInfoActivity.class);
                        intent.putExtra("division", info);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(mContext, TownsDetailActivity.class);
                        intent.putExtra("division", info);
                        mContext.startActivity(intent);
                        break;
                    case 0:
                        // The village screen gets only the code string, plus both flags set to
                        // true, instead of the info object.
                        intent.setClass(mContext, VillageDetailInfoActivity.class);
                        intent.putExtra(isEntryDivision, true);
                        intent.putExtra(ISSHOWHELPNAV, true);
                        intent.putExtra("code", info.getCode());
                        mContext.startActivity(intent);
                        break;
                }
            }


        });
        // The text shown comes from the map, not from the info object itself.
        viewHolder.tv_content.setText(divisionHashMap.get(info.getCode()).getName());
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mainLayout;
        TextView tv_content;
    }

}
