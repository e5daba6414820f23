/*
 * Feeds a ListView of Contact rows, each showing a name, phone, division names, unit name and,
 * depending on the public type field, a people count. Division codes and unit ids are turned into
 * names through maps that FPApp supplies when the adapter is built. A tap on the phone goes to
 * PhoneUtil unless the row is the current user, and a tap on the row opens ContactDetailActivity
 * with that Contact. getPositionForSection and onScrollListener match rows to letter sections by
 * the first character of each phonetic string. The listener reports to whatever
 * setFirstVisibleOnScroll supplied, and it has an effect only once it is attached to a ListView.
 */
package com.cyvonia.nmgfp.android.phone.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactDetailActivity;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.nmgfp.android.phone.contact.utils.FirstVisibleOnScroll;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<Contact> contacts;
    /**
     * With 0, the default, or 1, every row shows its people count; any other value hides it.
     * getView reads the field each time, so a change shows on the next redraw.
     */
    public int type = 0;

    /**
     * Unit id to UnitBean, read when showing the unit name of each row.
     */
    private HashMap<String, UnitBean> unitHashMap;
    private HashMap<String, AdmDivision> divisionHashMap;

    private FirstVisibleOnScroll firstVisibleOnScroll;

    public ContactListAdapter(ArrayList<Contact> contacts, Context mContext) {
        this.contacts = contacts;
        this.mContext = mContext;
        unitHashMap = FPApp.getInstance().getUnitMap();
        divisionHashMap = FPApp.getInstance().getDivisionMap();
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    class ViewHolder{
        RelativeLayout main;
        TextView name,unit,phone,address;
        TextView tv_num;

    }

    @Override
    public View getView(final int pos, View contactView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only one layout is used, so every recycled view carries a ViewHolder set in this branch.
        if (contactView == null) {
            contactView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_layout, null);

            holder = new ViewHolder();
            holder.main = (RelativeLayout)contactView.findViewById(R.id.main);
            holder.name = (TextView) contactView.findViewById(R.id.name);
            holder.phone = (TextView) contactView.findViewById(R.id.phone);
            holder.address = (TextView) contactView.findViewById(R.id.division_info);
            holder.unit = (TextView) contactView.findViewById(R.id.unit);
            holder.tv_num = (TextView)contactView.findViewById(R.id.tv_num);


            contactView.setTag(holder);
        } else {
            holder = (ViewHolder) contactView.getTag();
        }

        final Contact contact = contacts.get(pos);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhone());
        ArrayList<String> codes = new ArrayList<>();
        if(contact.getCodes() != null && contact.getCodes().size()>0) {
            for (int m = 0; m < contact.getCodes().size(); m++) {
                codes.add(divisionHashMap.get(contact.getCodes().get(m)).getName());
            }
        }

        // As in the address book rows, division names ["A", "B"] show as "A, B".
        holder.address.setText(codes.toString().replace("[", "").replace("]", ""));


        // A null or empty unit id, or an id missing from unitHashMap, leaves the unit text blank.
        // Only the branch with an id sets the unit text to VISIBLE.
        if (contact.getUnit() != null && !contact.getUnit().equals("")) {
            holder.unit.setVisibility(View.VISIBLE);
            UnitBean unitBean = unitHashMap.get(contact.getUnit());

            if (unitBean != null) {
                holder.unit.setText(unitBean.getUnitName());
            } else {
                holder.unit.setText("");
            }
        } else {
            holder.unit.setText("");
        }

        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact != null) {
                    // If the id matches FPApp's user id, a notice is shown instead of the call
                    // dialog.
                    if (!StringUtil.isEmpty(contact.getId())
                            && contact.getId().equals(FPApp.getInstance().getUserId_2())) {
                        T.showShort(mContext, "不能给自己打电话哦！");
                    } else {
                        PhoneUtil.showMsgDialog(contact.getName(), contact.getPhone(), mContext);
                    }
                }
            }
        });

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(contact == null){
                    T.showShort(mContext,"无数据！");
                    return;
                }
                Intent intent = new Intent(mContext,ContactDetailActivity.class);
                // The row's own Contact object is passed as the "data" extra.
                intent.putExtra("data", contact);
                mContext.startActivity(intent);

            }
        });

        if (type == 0 || type == 1) {
            holder.tv_num.setVisibility(View.VISIBLE);
            // With helppeoplenum 5, the label reads "5人".
            holder.tv_num.setText(contact.helppeoplenum + "人");
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }

        return contactView;
    }

    /**
     * Returns one past the index of the first contact whose phonetic initial minus 32, which turns
     * a lowercase ASCII letter into uppercase, equals section. For example, "li" starts with 'l'
     * (108), and 108 - 32 = 76 ('L'), so section 76 matches. It returns -1 when nothing matches or
     * anything throws, such as a null or empty phonetic string.
     */
    @SuppressWarnings("unused")
    public int getPositionForSection(int section) {
        try {
            for (int i = 0; i < getCount(); i++) {
                Contact contact = contacts.get(i);
                String py = contact.getPhonetic();
                char num = (py.charAt(0));
                if (num - 32 == section) {
                    return i + 1;
                }

            }
        } catch (Throwable e) {
            return -1;
        }
        return -1;
    }

    /**
     * While this is null, onScroll reports nothing.
     */
    public void setFirstVisibleOnScroll(FirstVisibleOnScroll firstVisibleOnScroll) {
        this.firstVisibleOnScroll = firstVisibleOnScroll;
    }

    /**
     * ListView的滚动监听器
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        // Scroll state changes are ignored; only the first visible position matters.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Takes the first visible contact's phonetic initial, shifts it by 32 as
        // getPositionForSection does, so 'z' becomes 'Z', and passes it on. Any exception is
        // swallowed, such as an index past the end of an empty list or a missing phonetic string,
        // so scrolling goes on without a report.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            try {

                if (null != firstVisibleOnScroll && null != contacts) {
                    Contact contact = contacts.get(firstVisibleItem);
                    // 判断是不是空
                    if (contact != null) {
                        String py = contact.getPhonetic();
                        char num =  (char) (py.charAt(0) - 32);
                        // 返回滚动的片段信息
                        firstVisibleOnScroll.onScroll(num);
                    }
                }
            } catch (Throwable e) {
            }
        }
    };
}
