/*
 * Shows a flat list of administrative divisions as an indented three-tier tree, working out each
 * row's tier from its parent code and its parent's parent code. Top-tier and second-tier rows are
 * always shown. Third-tier leaf rows appear only while their showChilds flag is set. Tapping a
 * second-tier row opens or closes it through the slide and showChilds flags, reports the tap to
 * the OnCountryClickListener and redraws. updateSelect stores the chosen code so getView paints
 * the matching row in the highlight colour, and setOnCountryClickListener must be called before
 * any tap, since each click handler calls the listener directly.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

public class SlideAreaAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AdmDivision> divisions;
    private LayoutInflater mInflater;
    /**
     * One LayoutParams per tier, built once and shared by every row of that tier; they differ only
     * in left margin (15, 30 or 45, converted by DensityUtil.dip2px), which gives the indentation.
     */
    private RelativeLayout.LayoutParams firstparams, secondparams, thirdparams;
    /**
     * Receives the tapped row's division code and name, plus whether it has child divisions;
     * third-tier rows always report false.
     */
    public interface OnCountryClickListener {
        public void onItemClick(String code, String name, boolean hasChildren);
    }
    private OnCountryClickListener onCountryClickListener;
    /**
     * Code of the selected division, set by updateSelect; null or empty means no row is
     * highlighted.
     */
    private String code;
    public SlideAreaAdapter(ArrayList<AdmDivision> divisions, Context context){
        this.divisions = divisions;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        firstparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        firstparams.setMargins(DensityUtil.dip2px(mContext, 15), 0, 0, 0);
        secondparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        secondparams.setMargins(DensityUtil.dip2px(mContext, 30), 0, 0, 0);
        thirdparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        thirdparams.setMargins(DensityUtil.dip2px(mContext, 45), 0, 0, 0);
    }

    @Override
    public int getCount() {
        return divisions.size();
    }
    /**
     * Swaps the backing list without redrawing; follow with notifyDataSetChanged or updateSelect
     * so the list view rereads it.
     */
    public void setDivisions(ArrayList<AdmDivision> divisions) {
        this.divisions = divisions;
    }
    @Override
    public Object getItem(int position) {
        return divisions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts whenever the list is replaced.
        return position;
    }

    /**
     * Kept in the row view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        RelativeLayout mainLayout;
        TextView divisionLayout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.slide_item_layout, parent, false);
            holder = new ViewHolder();
            holder.divisionLayout = convertView.findViewById(R.id.item_content);
            holder.mainLayout = convertView.findViewById(R.id.main_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AdmDivision division = divisions.get(position);
        // Top tier: no parent code, first indent, always visible.
        if(division.getParentCode() == null || division.getParentCode().equals("")){
            // Highlight only when a selection exists and equals this row's code; the same test
            // repeats in the other tiers.
            if(StringUtil.isEmpty(code) || !code.equals(division.getCode())){
                holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
            }else{
                holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
            }
            holder.divisionLayout.setLayoutParams(firstparams);
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    boolean hasChild = false;
                    if (divisions.get(position).getChilds() != null && divisions.get(position).getChilds().size() != 0) {
                        hasChild = true;
                    }
                    onCountryClickListener.onItemClick(division.getCode(), division.getName(), hasChild);
                }
            });
        }else{
            // Second tier: has a parent code, and its parent division is itself top tier because
            // the parent's parent code is empty.
            if (!StringUtil.isEmpty(divisions.get(position).getParentCode())
                   && divisions.get(position).getParentDivision() != null
                    && StringUtil.isEmpty(divisions.get(position).getParentDivision().getParentCode())) {
                if(StringUtil.isEmpty(code) || !code.equals(division.getCode())){
                    holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
                }else{
                    holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
                }
                holder.divisionLayout.setLayoutParams(secondparams);
                holder.divisionLayout.setVisibility(View.VISIBLE);
                holder.mainLayout.setVisibility(View.VISIBLE);
               holder.mainLayout.setOnClickListener(new View.OnClickListener(){
                   @Override
                   public void onClick(View view) {
                       boolean hasChild = false;
                       holder.mainLayout.setVisibility(View.VISIBLE);
                       // An open row is closed by clearing every flag and hiding its children;
                       // otherwise all rows are cleared first so only this one stays open, then it
                       // is flagged and its children shown. Example: A top, B child of A, C leaf
                       // child of B; the first tap on B shows C, the second hides it.
                       if(division.isSlide()){
                          clearSlideTag();
                           ArrayList<AdmDivision> childs = division.getChilds();
                           for(int j = 0; childs != null && j < childs.size(); j++){
                               childs.get(j).setShowChilds(false);
                           }
                       }else{
                           clearSlideTag();
                           division.setSlide(true);
                           ArrayList<AdmDivision> childs = division.getChilds();
                           for(int j = 0; childs != null && j < childs.size(); j++){
                               childs.get(j).setShowChilds(true);
                           }
                       }

                       if (divisions.get(position).getChilds() != null && divisions.get(position).getChilds().size() != 0) {
                           hasChild = true;
                       }
                       onCountryClickListener.onItemClick(division.getCode(), division.getName(), hasChild);
                       // Redraw so third-tier rows pick up their new showChilds flags.
                       notifyDataSetChanged();
                   }
               });
            } else{
                // Third tier: only rows without children are drawn here, visible only while a
                // second-tier tap has set showChilds.
                if(divisions.get(position).getChilds() == null || divisions.get(position).getChilds().size() == 0) {
                    if(StringUtil.isEmpty(code) || !code.equals(division.getCode())){
                        holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
                    }else{
                        holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
                    }
                    holder.divisionLayout.setLayoutParams(thirdparams);
                    if(division.isShowChilds()){
                        holder.mainLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.mainLayout.setVisibility(View.GONE);
                    }
                    holder.mainLayout.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            onCountryClickListener.onItemClick(division.getCode(), division.getName(), false);
                        }
                    });
                }
            }
        }
        // Text is set for every row after its tier branch.
        holder.divisionLayout.setText(divisions.get(position).getName());
        return convertView;
    }
    public void setOnCountryClickListener(OnCountryClickListener onCountryClickListener) {
        this.onCountryClickListener = onCountryClickListener;
    }
    /**
     * Walks every division in the list and its direct children, so afterwards no row is open and
     * no third-tier row is shown.
     */
    private void clearSlideTag(){
        for(AdmDivision divisionSlide :divisions){
            divisionSlide.setSlide(false);
            ArrayList<AdmDivision> childs = divisionSlide.getChilds();
            if(childs != null && childs.size() > 0){
                for(int j= 0; j < childs.size(); j++){
                    childs.get(j).setShowChilds(false);
                }
            }
        }
    }
    /**
     * Stores the selected code and redraws so getView recolours rows; null or empty clears the
     * highlight.
     */
    public void updateSelect(String code) {
        this.code = code;
        this.notifyDataSetChanged();
    }
}
