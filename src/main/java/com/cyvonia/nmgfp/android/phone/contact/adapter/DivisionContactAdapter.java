/*
 * Drives a list that shows one administrative division level at a time: first the child divisions
 * of the current division, each with the total contacts found under it, then the contacts attached
 * directly to the current division. Contact lists are looked up by division code in the map given
 * to the constructor, and parentDivisions holds a navigation trail whose first entry is the first
 * division passed in. Tapping a division row that has contacts somewhere beneath it adds that
 * division to the trail and posts a DIVISIONTAG message with the division and trail to the
 * handler. It then rebuilds the rows for that division. Tapping a contact row opens a call dialog
 * unless the contact's id equals the current user's id, and setCurrDivision, removeDivision and
 * clearParentDivisions let outside code switch level and trim the trail.
 */
package com.cyvonia.nmgfp.android.phone.contact.adapter;

import android.content.Context;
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
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.bean.DivisionContacts;
import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 区划的联系人adapter
 */

public class DivisionContactAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * First division from the constructor; clearParentDivisions puts it back as the trail's only
     * entry.
     */
    private AdmDivision resetDivision;
    private ArrayList<Contact> contacts;
    /**
     * Value of message.what for division taps; the two string keys below name the Bundle entries
     * of that message.
     */
    public static final int DIVISIONTAG = 0;
    public static final String PARENTDIVISIONS = "parent_divisions";
    public static final String CURRDIVISION = "currDivision";
    /**
     * Keyed by division code; a code with no entry yields null, which getChildContact and
     * calculateChildrenCount treat as having no contacts.
     */
    private HashMap<String, DivisionContacts> contactses;
    private Handler mHandler;
    /**
     * Full division list from the constructor; setCurrDivision shows only children that are
     * contained in it.
     */
    private ArrayList<AdmDivision> divisions;
    private AdmDivision currDivision;   //当前显示的地区
    private ArrayList<AdmDivision> currentDivisions;    //用来显示导航行政区划列表
    /**
     * Navigation trail; entry 0 is the root and is never removed by removeDivision.
     */
    private ArrayList<AdmDivision> parentDivisions = new ArrayList<>();
    private ArrayList<Contact> currentContacts; //用来显示导航联系人列表
    private HashMap<String, UnitBean> unitMap;  //帮包单位map
    private HashMap<String, AdmDivision> divisionMap;  //行政区划map
    /**
     * Division rows always occupy the first positions, contact rows follow them.
     */
    private final int TYPE_DIVISION = 0;
    private final int TYPE_CONTACT = 1;
    // 确定数据项的最大值
    private int VIEW_COUNT = 2;

    /**
     * Requires a non-empty divisions list, because its first element becomes the root, current
     * division and reset division.
     */
    public DivisionContactAdapter(Context context, ArrayList<AdmDivision> divisions, ArrayList<Contact> contacts,
                                  Handler handler, HashMap<String, DivisionContacts> divisionContactses) {
        this.mContext = context;
        this.contacts = contacts;
        this.mHandler = handler;
        this.divisions = divisions;
        this.contactses = divisionContactses;
        this.currDivision = divisions.get(0);
        this.unitMap = FPApp.getInstance().getUnitMap();
        resetDivision = divisions.get(0);
        this.parentDivisions.add(currDivision);
        ArrayList<AdmDivision> tempDivisions = new ArrayList<>();
        // Keeps the root's children whose code matches any entry of divisions; e.g. children A, B,
        // C with divisions holding root, A, C gives A, C, and the contains check stops a child
        // being added twice.
        ArrayList<AdmDivision> childDivisions = divisions.get(0).getChilds();
        for (int i = 0; i < childDivisions.size(); i++) {
            AdmDivision admDivision = childDivisions.get(i);
            for (int j = 0; j < divisions.size(); j++) {
                if (admDivision.getCode().equals(divisions.get(j).getCode()) && !tempDivisions.contains(admDivision)) {
                    tempDivisions.add(admDivision);
                }
            }
        }
        DivisionSort.sort(tempDivisions);
        this.currentDivisions = tempDivisions;
        // Stays null when the contact map has no entry for the root's code.
        currentContacts = getChildContact(getCurrentDivision(currDivision));
        divisionMap = FPApp.getInstance().getDivisionMap();
    }

    /**
     * Returns the map entry for the division's code, or null when there is none.
     */
    public DivisionContacts getCurrentDivision(AdmDivision division) {
        DivisionContacts currContactsDivision = new DivisionContacts() ;
        return contactses.get(division.getCode());
    }

    /**
     * Rebuilds both row lists for the given division without touching parentDivisions. Children
     * are kept only when the initial list contains them by equals, whereas the constructor
     * compares codes.
     */
    public void setCurrDivision(AdmDivision division) {
        this.currDivision = division;
        ArrayList<AdmDivision> divisions = new ArrayList<>();
        // 当前区划有下级,并且下级存在于初试区划 ,添加到currentDivisions
        if (division != null && division.getChilds() != null && division.getChilds().size() > 0) {
            for (int i = 0; i < division.getChilds().size(); i++) {
                if (this.divisions.contains(division.getChilds().get(i))) {
                    divisions.add(division.getChilds().get(i));
                }
            }
        }
        DivisionSort.sort(divisions);
        currentDivisions = divisions;
        currentContacts = getChildContact(getCurrentDivision(division));
        // Makes the list ask getCount and getView again so the new rows appear.
        notifyDataSetChanged();
    }

    /**
     * Only the trail is reset; the shown rows stay as they are.
     */
    public void clearParentDivisions() {
        parentDivisions.clear();
        parentDivisions.add(resetDivision);
    }

    /**
     * Passes null through so getCount can count a missing entry as zero contact rows.
     */
    private ArrayList<Contact> getChildContact(DivisionContacts division) {
        return division == null ? null : division.getChildContacts();
    }

    @Override
    public int getCount() {
        // Division rows plus contact rows; e.g. 3 child divisions and 2 contacts give 5 rows,
        // positions 0 to 2 being divisions and 3 to 4 contacts.
        if (currentDivisions != null && currentContacts != null) {
            return currentDivisions.size() + currentContacts.size();
        } else {
            if (currentDivisions != null) {
                return currentDivisions.size();
            } else if (currentContacts != null) {
                return currentContacts.size();
            } else {
                return 0;
            }
        }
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
    public int getItemViewType(int position) {
        // Positions below the number of division rows are division rows.
        if (position < currentDivisions.size()) {
            return TYPE_DIVISION;
        } else {
            return TYPE_CONTACT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, so a recycled view is handed back only to rows of the same type.
        return VIEW_COUNT;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DivisionViewHolder divisionViewHolder = null;
        ContactViewHolder contactViewHolder = null;
        int viewType = getItemViewType(position);
        // A new view gets the holder for its type stored as its tag; a recycled view already
        // carries the matching holder because recycling is per view type. Only the holder matching
        // viewType is non-null afterwards.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (viewType == TYPE_DIVISION) {
                view = inflater.inflate(R.layout.parent_item_layout, parent, false);
                divisionViewHolder = new DivisionViewHolder();
                divisionViewHolder.main = (RelativeLayout) view.findViewById(R.id.main);
                divisionViewHolder.childrenCount = (TextView) view.findViewById(R.id.child_count);
                divisionViewHolder.divisionName = (TextView) view.findViewById(R.id.parent_name);
                view.setTag(divisionViewHolder);
            } else if (viewType == TYPE_CONTACT) {
                view = inflater.inflate(R.layout.contact_item_layout, parent, false);
                contactViewHolder = new ContactViewHolder();
                contactViewHolder.main = (RelativeLayout) view.findViewById(R.id.main);
                contactViewHolder.name = (TextView) view.findViewById(R.id.name);
                contactViewHolder.phone = (TextView) view.findViewById(R.id.phone);
                contactViewHolder.address = (TextView) view.findViewById(R.id.division_info);
                contactViewHolder.unit = (TextView) view.findViewById(R.id.unit);
                view.setTag(contactViewHolder);
            }
        } else {
            if (viewType == TYPE_DIVISION) {
                divisionViewHolder = (DivisionViewHolder) view.getTag();
            } else if (viewType == TYPE_CONTACT) {
                contactViewHolder = (ContactViewHolder) view.getTag();
            }
        }
        initDivisionList(viewType, position, divisionViewHolder, contactViewHolder);
        return view;
    }

    private void initDivisionList(int type, int position, DivisionViewHolder divisionViewHolder,
                                  ContactViewHolder contactViewHolder) {
        switch (type) {
            case TYPE_DIVISION:
                final AdmDivision division = currentDivisions.get(position);
                // The count includes contacts of all descendant divisions, not just this
                // division's own.
                int count = calculateChildrenCount(getCurrentDivision(division));
                divisionViewHolder.childrenCount.setText(count + "人");
                divisionViewHolder.divisionName.setText(division.getName());
                divisionViewHolder.main.setOnClickListener(new OnDivisionClickListener(division));
                break;
            case TYPE_CONTACT:
                // Contact index is the position minus the division rows; e.g. position 4 with 3
                // division rows reads contact 1.
                final Contact c = currentContacts.get(position - currentDivisions.size());
                contactViewHolder.name.setText(c.getName());
                contactViewHolder.phone.setText(c.getPhone());
                ArrayList<String> codeNames = new ArrayList<>();
                // Each code is mapped to its division name through divisionMap.
                if (c.getCodes() != null && c.getCodes().size() > 0) {
                    for (int i = 0; i < c.getCodes().size(); i++) {
                        String unitName = divisionMap.get(c.getCodes().get(i)).getName();
                        codeNames.add(unitName);
                    }
                }
                // A list prints as "[A, B]"; stripping the brackets leaves "A, B", and no codes
                // leave an empty text.
                String codeNamesStr = codeNames.toString().replace("[", "").replace("]", "");
                contactViewHolder.address.setText(codeNamesStr);
                // The unit view is hidden for a null or empty unit; when the unit code is missing
                // from unitMap the view stays visible and its text is not set here.
                if (c.getUnit() == null || c.getUnit().equals("")) {
                    contactViewHolder.unit.setVisibility(View.GONE);
                } else {
                    contactViewHolder.unit.setVisibility(View.VISIBLE);
                    UnitBean parentUnitinfo = unitMap.get(c.getUnit());
                    if (parentUnitinfo != null) {
                        contactViewHolder.unit.setText(parentUnitinfo.getUnitName());
                    }
                }
                contactViewHolder.main.setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  if (c != null) {
                                                                      // A contact with an empty id skips the self check
                                                                      // and goes straight to the dialog.
                                                                      if (!StringUtil.isEmpty(c.getId())) {
                                                                          if(c.getId().equals(FPApp.getInstance().getUserId_2())){
                                                                              T.showShort(mContext, "不能给自己打电话哦！");
                                                                          }else{
                                                                              PhoneUtil.showMsgDialog(c.getName(), c.getPhone(), mContext);
                                                                          }
                                                                      } else {
                                                                          PhoneUtil.showMsgDialog(c.getName(), c.getPhone(), mContext);
                                                                      }
                                                                  }
                                                              }

                                                          }
                );
                break;
        }
    }

    //从导航列表末尾移除给定区划之后的上级区划，保留第一个
    public void removeDivision(AdmDivision currDivision) {
        for (int i = parentDivisions.size() - 1; i > 0; i--) {
            if (!parentDivisions.get(i).getCode().equals(currDivision.getCode())) {
                parentDivisions.remove(i);
            } else {
                return;
            }
        }
    }

    class DivisionViewHolder {
        RelativeLayout main;    //实际的item
        TextView childrenCount; //数量
        TextView divisionName;  //名字
    }

    class ContactViewHolder {
        RelativeLayout main;    //实际的item
        TextView name;          //姓名
        TextView phone;         //电话
        TextView address;       //所在区划
        TextView unit;           //帮包单位的名称
    }

    //计算联系人数量，递归
    private int calculateChildrenCount(DivisionContacts division) {
        int childrenCount = 0;
        if (division != null) {
            childrenCount = childrenCount + division.getChildCount();
        }
        if (division == null || division.getAdmDivision() == null) {
            return childrenCount;
        } else {
            if (division.getAdmDivision().getChilds() != null && division.getAdmDivision().getChilds().size() > 0) {
                ArrayList<AdmDivision> childAdmDivisions = division.getAdmDivision().getChilds();
                for (int i = 0; i < childAdmDivisions.size(); i++) {
                    AdmDivision childAdmDivision = childAdmDivisions.get(i);
                    childrenCount = childrenCount + calculateChildrenCount(contactses.get(childAdmDivision.getCode()));
                }
                return childrenCount;
            } else {
                return childrenCount;
            }
        }
    }

    /**
     * Each division row gets its own listener bound to the division shown in that row.
     */
    class OnDivisionClickListener implements View.OnClickListener {
        AdmDivision division;

        public OnDivisionClickListener(AdmDivision division) {
            this.division = division;
        }

        @Override
        public void onClick(View view) {
            View parentContainer = (View) view.getParent();
            Object holder = parentContainer.getTag();
            // Acts only when the parent of the clicked view has a DivisionViewHolder as its tag.
            if (holder instanceof DivisionViewHolder) {
                int count = calculateChildrenCount(getCurrentDivision(division));
                // Divisions with no contacts anywhere beneath them do not change level; a toast
                // names the division instead.
                if (count > 0) {
                    currDivision = division;
                    //如果parentDivisions列表中元素没有当前的这个元素 就把这个加进去
                    if (!parentDivisions.contains(currDivision)) {
                        parentDivisions.add(division);
                    }
                    // The handler receives the new current division and the trail before the rows
                    // are rebuilt.
                    Message message = Message.obtain();
                    message.what = DIVISIONTAG;
                    Bundle data_map = new Bundle();
                    data_map.putSerializable(CURRDIVISION, currDivision);
                    data_map.putSerializable(PARENTDIVISIONS, parentDivisions);
                    message.setData(data_map);
                    mHandler.sendMessage(message);
                    // Here all children of the division are shown, without filtering against the
                    // initial list; a null child list becomes an empty one.
                    ArrayList<AdmDivision> divisions = division.getChilds();
                    if (divisions == null) {
                        divisions = new ArrayList<>();
                    }
                    DivisionSort.sort(divisions);
                    currentDivisions = divisions;
                    currentContacts = getChildContact(getCurrentDivision(division));
                    notifyDataSetChanged();
                } else {
                    T.showShort(mContext, division.getName() + "没有联系人");
                }
            }
        }
    }
}
