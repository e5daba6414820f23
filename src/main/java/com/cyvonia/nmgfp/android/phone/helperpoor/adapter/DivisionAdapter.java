/*
 * Feeds a ListView that browses an administrative-division tree and lets the user pick poor
 * households. Each screen shows the child divisions of the current division first, then the
 * households attached to that division, and positions are split by the number of child divisions.
 * Tapping a division whose subtree has households drills into it: it becomes current, it is
 * appended to the parentDivisions path, and the new current division and path go to the handler
 * under DIVISIONTAG. Tapping a household toggles its selection and, when the context is
 * SelectPoorActivity, keeps that activity's selected list in step within its SELECT_MAX limit.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.helperpoor.bean.DivisionPoors;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DivisionAdapter extends BaseAdapter{

    private Context mContext;

    private ArrayList<AdmDivision> divisions;
    
    // 向Activity发送当前行政区域切换的消息
    private Handler mHandler;
    
    /**
     * Sent as Message.what when the user drills into a division; the bundle carries CURRDIVISION
     * and PARENTDIVISIONS.
     */
    public static final int DIVISIONTAG = 0;
    
    public static final String PARENTDIVISIONS = "parent_divisions";
    public static final String CURRDIVISION = "currDivision";

    /**
     * Path from the root to the current division. It starts as the root, grows by one entry per
     * drill-down, and clearParentDivisions resets it to the root.
     */
    private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
    
    // 当前父级行政区域
    private AdmDivision currDivision;
    
    // 重置路径时使用的根行政区域
    private AdmDivision resetDivision;

    
    private FPApp app;
    private LayoutProportion lp;
    
    // 各行政区域及其下的贫困户
    private ArrayList<DivisionPoors> divisionPoors;
    
    // 当前父级行政区域，下的所有子城市
    private ArrayList<AdmDivision> currentDivisions;

    private HashMap<String, AdmDivision> divisionMap;
    
    // 所有的贫困户
    private ArrayList<Poor> poors;

    // 父级行政区域下的所有贫困户
    private ArrayList<Poor> currentPoors;
    
    /**
     * Positions below currentDivisions.size() use TYPE_DIVISION and the rest use TYPE_CONTACT;
     * VIEW_COUNT must stay equal to the number of these types for view recycling to work.
     */
    private final int TYPE_DIVISION = 0;
    private final int TYPE_CONTACT = 1;
    
    private int VIEW_COUNT = 2;
    
    /**
     * divisions must be non-empty, because its first entry becomes the root, current and reset
     * division. The first screen shows only those children of the root whose code also appears in
     * divisions, each added once. For example, if the root has children A, B and C and divisions
     * holds the root, A and C, then currentDivisions is A and C, sorted.
     */
    public DivisionAdapter(Context context, ArrayList<AdmDivision> divisions, ArrayList<Poor> poors,
                           Handler handler, ArrayList<DivisionPoors> divisionPoors) {
        this.mContext = context;
        this.poors = poors;
        mHandler = handler;
        this.divisions = divisions;
        this.divisionPoors = divisionPoors;
        currDivision = divisions.get(0);
		app = FPApp.getInstance();
		lp=app.getProportion();
        resetDivision = divisions.get(0);
        parentDivisions.add(currDivision);
        ArrayList<AdmDivision> child = new ArrayList<AdmDivision>();
        ArrayList<AdmDivision> dives = divisions.get(0).getChilds();

        for(int i = 0; i < dives.size(); i++){
            AdmDivision admDivision = dives.get(i);
            for(int j = 0; j < divisions.size(); j++){
                // 当前父级子城市的code与提交过来的divisions中某一个子城市code相等
            	if(admDivision.getCode().equals(divisions.get(j).getCode())){
                    if(!child.contains(admDivision)){
                        child.add(admDivision);
                    }
                }
            }
        }
        // 对currentDivision中的子城市进行排序
        DivisionSort.sort(child);
        currentDivisions = child;
        // The root's households come from the divisionPoors entry with the root's code, or from an
        // empty entry when none matches.
        currentPoors = getChildContact(getCurrentDivision(currDivision));
        divisionMap = FPApp.getInstance().getDivisionMap();
    }
    
    /**
     * 
     * 描述：返回该行政区域下的贫困户
     */
    public DivisionPoors getCurrentDivision(AdmDivision dives) {
        DivisionPoors division = new DivisionPoors();
        if(divisionPoors != null){
            for(int i = 0; i < divisionPoors.size(); i++) {
                if(dives.getCode().equals(divisionPoors.get(i).getAdmDivision().getCode())){
                    division = divisionPoors.get(i);
                    return division;
                }
            }
        }
        return division;
    }
    
    /**
     * 
     * 描述：设置当前父级行政区域
     */
    public void setCurrDivision(AdmDivision admDivision){
        currDivision = admDivision;
        ArrayList<AdmDivision> child = admDivision.getChilds();
        DivisionSort.sort(child);
        currentDivisions = child;
        currentPoors = getChildContact(getCurrentDivision(admDivision));
    }
    
    /**
     * 
     * 描述：清空父级行政区域
     */
    public void clearParentDivisions(){
        // Resets the path to just the root division taken in the constructor.
        parentDivisions.clear();
        parentDivisions.add(resetDivision);
    }

    /**
     * 
     * 描述：获取贫困户
     */
    private ArrayList<Poor> getChildContact(DivisionPoors divisions) {
        return divisions.getChildContacts();
    }
    
    @Override
    public int getCount() {
        // Division rows plus household rows, with a null list counting as zero; for example, 3
        // child divisions and 5 households give 8 rows.
        int count = 0;
        if(currentDivisions != null && currentPoors != null){
            count = currentDivisions.size() + currentPoors.size();
        }else if(currentDivisions != null){
            count = currentDivisions.size();
        }else if(currentPoors != null){
            count = currentPoors.size();
        }
        return count;
    }

    /**
     * 
     * 描述：移除父级行政区域
     */
    public void removeDivision(AdmDivision parent) {
        // ArrayList.remove(Object) drops only the first equal entry; the current division and the
        // shown lists stay unchanged.
        parentDivisions.remove(parent);
    }
    
    @Override
    public int getItemViewType(int position) {
        // With 3 child divisions, positions 0 to 2 are divisions and positions from 3 on are
        // households.
        if(position < currentDivisions.size()){
            return TYPE_DIVISION;
        }
        return TYPE_CONTACT;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);        
        DivisionViewHolder divisionHolder = null;
        PoorHolder poorHolder = null;
        
        // Because the view types are declared, a recycled view always comes back with the same
        // type, so its tag can be cast to the matching holder.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if(viewType == TYPE_DIVISION){
                view = inflater.inflate(R.layout.parent_item_layout, viewGroup, false);
                divisionHolder = new DivisionViewHolder(view);
                view.setTag(divisionHolder);
            }else if(viewType == TYPE_CONTACT){
                view = inflater.inflate(R.layout.select_poor_item_layout, viewGroup, false);
                poorHolder=new PoorHolder(view);
                view.setTag(poorHolder);
            }
        }else{
            if(viewType == TYPE_DIVISION){
                divisionHolder =  (DivisionViewHolder) view.getTag();
            }else if(viewType == TYPE_CONTACT){
                poorHolder = (PoorHolder)view.getTag();
            }
        }
        // Binding runs for new and recycled views alike, so each text, icon and listener set in
        // initDivisionList overwrites the row's earlier state.
        initDivisionList(viewType, i, divisionHolder,poorHolder);
        return view;
    }

    /**
     * 
     * 描述：初始化城市列表
     */
    private void initDivisionList(int viewType, int position, final DivisionViewHolder divisionHolder, PoorHolder poorHolder) {
        switch (viewType) {
            case TYPE_DIVISION:
                // This local shadows the field of the same name; the field is left unchanged here.
                final AdmDivision currDivision = currentDivisions.get(position);
                // Shows the households of the division and of all divisions below it.
                final int count = calculateChildrenCount(getCurrentDivision(currDivision));
                divisionHolder.childrenCount.setText(count+"户");
                divisionHolder.divisionName.setText(currDivision.getName());

                // Each bind attaches a fresh listener for the division now shown, replacing the
                // one from the row's previous use.
                divisionHolder.main.setOnClickListener(new OnDivisionClickListener(currDivision));

                break;
            case TYPE_CONTACT:
                // Household rows follow the division rows, so position 5 with 3 divisions reads
                // currentPoors index 2.
                Poor contact = currentPoors.get(position-currentDivisions.size());

                poorHolder.name.setText(contact.getName());
                poorHolder.state.setText(PoorUtil.getStateStr(contact.getState()));
                // The number view is hidden when empty, so a recycled row does not keep a previous
                // household's number.
                if (!StringUtil.isEmpty(contact.getNumner())) {
                    poorHolder.number.setText(contact.getNumner());
                    poorHolder.number.setVisibility(View.VISIBLE);
                } else {
                    poorHolder.number.setVisibility(View.GONE);
                }

                // The checked state lives in the Poor object, not in the view, so recycled rows
                // show the right box.
                if (contact.isSelect()) {
                    poorHolder.selectImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_square_a));
                } else {
                    poorHolder.selectImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_square_n));
                }
                // The whole row and the box both toggle the same household.
                poorHolder.item.setOnClickListener(new CheckOnclick(contact,poorHolder));
                poorHolder.selectImg.setOnClickListener(new CheckOnclick(contact,poorHolder));
                break;
            default:
                break;
        }
    }

    class OnDivisionClickListener implements View.OnClickListener {
        AdmDivision division;

        public OnDivisionClickListener(AdmDivision division) {
            this.division = division;
        }
        @Override
        public void onClick(View view) {
            // The clicked view is main. Its parent carries the DivisionViewHolder tag set in
            // getView, so the click is handled only for division rows.
            if(((View)view.getParent()).getTag() instanceof DivisionViewHolder) {
                int count = calculateChildrenCount(getCurrentDivision(division));
                // Only divisions with at least one household in their subtree can be entered; any
                // other division shows a toast instead.
                if (count > 0) {
                    // 当前行政区域是可以点击的
                    currDivision = division;
                    // 将区域添加进路径中
                    parentDivisions.add(division);
                    Message message = Message.obtain();
                    message.what = DIVISIONTAG;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CURRDIVISION, currDivision);
                    bundle.putSerializable(PARENTDIVISIONS, parentDivisions);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                    // 设置当前行政区域的子城市
                    currentDivisions = division.getChilds();
                    // A division with no children gets an empty list, so getCount and
                    // getItemViewType still work.
                    if (currentDivisions == null) {
                        currentDivisions = new ArrayList<AdmDivision>();
                    }
                    DivisionSort.sort(currentDivisions);
                    currentPoors = getChildContact(getCurrentDivision(division));
                    // Redraws the list with the new division's children and households.
                    notifyDataSetChanged();
                } else {
                    T.showShort(mContext, division.getName() + "没有贫困对象");
                }
            }
        }
    }

    /**
     * 
     * 描述：计算该行政区域及其子区域下的贫困户数。
     */
    private int calculateChildrenCount(DivisionPoors divisionPoors){
        // Counts the division's own households plus those of each child matched by code, and so
        // on down the tree. For example, own 2 plus children with 3 and 4 gives 9. A child code
        // listed twice in divisionPoors is counted twice.
        int count = 0;
        count = count + divisionPoors.getChildCount();
        if(divisionPoors != null && divisionPoors.getAdmDivision() != null && divisionPoors.getAdmDivision().getChilds() != null
                && divisionPoors.getAdmDivision().getChilds().size() > 0) {
            // 获取该行政区域的子区域
            ArrayList<AdmDivision> childDivisions = divisionPoors.getAdmDivision().getChilds();
            for(int j = 0; j < childDivisions.size(); j++) {
                AdmDivision dives = childDivisions.get(j);
                // The parameter shadows the field, so this.divisionPoors is the full list searched
                // for each child code; the recursion goes as deep as the division tree.
                for(int k = 0; k < this.divisionPoors.size(); k++) {
                    if(dives.getCode().equals(this.divisionPoors.get(k).getAdmDivision().getCode())){
                        count = count + calculateChildrenCount(this.divisionPoors.get(k));
                    }
                }
            }
        }
        return count;
    }

    class DivisionViewHolder{
        private RelativeLayout main;
        private TextView childrenCount;
        private TextView divisionName;
        public DivisionViewHolder(View view){
            main = (RelativeLayout)view.findViewById(R.id.main);
            childrenCount = (TextView)view.findViewById(R.id.child_count);
            divisionName = (TextView)view.findViewById(R.id.parent_name);
        }
    }

    class PoorHolder{
       RelativeLayout item;
       TextView name;
       // 贫困状态
       TextView state;
       // 编号
       TextView number;
       // 贫困户选择器
       ImageView selectImg;
        /**
         * Sizes are fractions of lp.itemH, truncated by the int cast: with itemH 55 the row is
         * 49px high and the box 16px square.
         */
        public PoorHolder(View view){
            item=(RelativeLayout)view.findViewById(R.id.select_item);
            name=(TextView) view.findViewById(R.id.poor_name);
            state=(TextView) view.findViewById(R.id.poor_state);
            number=(TextView)view.findViewById(R.id.poor_id_number);
            selectImg=(ImageView) view.findViewById(R.id.select_img);
            
            item.getLayoutParams().height = (int)(lp.itemH * 0.90);
            selectImg.getLayoutParams().height = (int)(lp.itemH * 0.30);
            selectImg.getLayoutParams().width = (int)(lp.itemH * 0.30);

        }
    }

    /**
     * Toggles one household. Deselecting always clears the flag, but selecting happens only inside
     * SelectPoorActivity and only while its selected list holds fewer than SELECT_MAX entries.
     * With SELECT_MAX 5 and 5 already chosen, a toast is shown and nothing changes.
     */
    class CheckOnclick implements View.OnClickListener{
       Poor poor;
       PoorHolder holder;
        public CheckOnclick(Poor poor,PoorHolder holder){
           this.poor=poor;
           this.holder=holder;
        }
        @Override
        public void onClick(View view) {
            if (poor.isSelect()) {
                poor.setSelect(false);
                // The activity's selected list, its title text and its own household display are
                // updated together so they match the cleared flag.
                if (mContext instanceof SelectPoorActivity) {
                    ((SelectPoorActivity) mContext).getSelected().remove(poor);
                    ((SelectPoorActivity) mContext).setTitleRigthText();
                    ((SelectPoorActivity) mContext).removerPoor(poor);
                }
            } else {
                if (mContext instanceof SelectPoorActivity) {
                    if (((SelectPoorActivity) mContext).getSelected().size() < SelectPoorActivity.SELECT_MAX) {
                        poor.setSelect(true);
                        ((SelectPoorActivity) mContext).getSelected().add(poor);
                        ((SelectPoorActivity) mContext).setTitleRigthText();
                        ((SelectPoorActivity) mContext).addPoor(poor);
                        ((SelectPoorActivity) mContext).slideScrollView();
                    } else {
                        T.showShort(mContext, "最多只能选择" + SelectPoorActivity.SELECT_MAX + "个对象");
                    }
                }
            }
            // Redraws the rows so the checkbox icon follows the new flag.
            notifyDataSetChanged();
        }
    }


}
