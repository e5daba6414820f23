/*
 * Feeds a ListView that mixes two kinds of row from one list of ContactNumBean: unit rows, used
 * when isPerson is false, and person rows. getItemViewType picks the kind for each position, and
 * getView inflates or reuses the matching layout, keeping its child views in a Holder tag. A click
 * on a unit row hands the bean to the owner's Handler. A click on a person row opens
 * ContactDetailActivity, and a tap on its phone goes to PhoneUtil unless the row is the current
 * user.
 */
package com.cyvonia.nmgfp.android.phone.contact.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactDetailActivity;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.bean.ContactNumBean;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressBookAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<ContactNumBean> list;

    private Handler mHandler;
    // 区划Map
    private HashMap<String, AdmDivision> divisionHashMap;

    /**
     * getItemViewType returns these, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_UNIT = 0, TYPE_PERSON = 1;


    /**
     * The list is stored by reference, so clean() also empties the list the caller passed in.
     */
    public AddressBookAdapter(Context context, Handler mHandler, ArrayList<ContactNumBean> list) {
        this.mContext = context;
        this.mHandler = mHandler;
        this.list = list;
        divisionHashMap = FPApp.getInstance().getDivisionMap();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setList(ArrayList<ContactNumBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ContactNumBean bean = list.get(position);
        int type = bean.isPerson ? TYPE_PERSON : TYPE_UNIT;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // One recycle pool per row kind, so a reused view handed to getView was inflated for the
        // same kind, and its Holder has the fields that kind needs.
        return 2;
    }

    public void clean() {
        list.clear();
        notifyDataSetChanged();
    }
    /**
     * Unit rows fill only parent_name, child_count and main; person rows fill main and the
     * remaining fields.
     */
    private class Holder{
        TextView parent_name;
        TextView child_count;
        TextView name;
        TextView unit;
        TextView phone;
        TextView address;
        TextView tv_num;
        RelativeLayout main;

    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Holder holder = new Holder();

        int type = getItemViewType(position);
        if (view == null) {
            if (type == TYPE_UNIT) {
                view = inflater.inflate(R.layout.parent_item_layout, null);
                holder.parent_name = (TextView) view
                        .findViewById(R.id.parent_name);
                holder.child_count = (TextView) view
                        .findViewById(R.id.child_count);
                holder.main = (RelativeLayout) view.findViewById(R.id.main);

            } else if (type == TYPE_PERSON) {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_item_layout, null);
                holder = new Holder();
                holder.main = (RelativeLayout) view.findViewById(R.id.main);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.phone = (TextView) view.findViewById(R.id.phone);
                holder.address = (TextView) view.findViewById(R.id.division_info);
                holder.unit = (TextView) view.findViewById(R.id.unit);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final ContactNumBean bean = list.get(position);

        if (type == TYPE_UNIT) {
            holder.parent_name.setText(bean.name);
            // The count gets the 人 suffix, so a count of 12 shows as "12人".
            holder.child_count.setText(bean.count + "人");
            holder.main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The owner's Handler receives what = 1001 with this row's bean as obj; the
                    // bean is final so each listener keeps its own row's item.
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);

                }
            });
        } else if (type == TYPE_PERSON) {
            holder.name.setText(bean.name);
            holder.phone.setText(bean.phone);
            // Each code is mapped to its division name. The list prints as "[A, B]", and stripping
            // the brackets leaves "A, B"; a null or empty codes list gives an empty text.
            ArrayList<String> codes = new ArrayList<>();
            if(bean.codes != null && bean.codes.size()>0) {
                for (int m = 0; m < bean.codes.size(); m++) {
                    codes.add(divisionHashMap.get(bean.codes.get(m)).getName());
                }
            }

            holder.address.setText(codes.toString().replace("[", "").replace("]", ""));
            holder.unit.setText(bean.unitstring);

            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null) {
                        // The row's personid is compared with FPApp's user id, and a match shows a
                        // notice instead of the call dialog.
                        if (!StringUtil.isEmpty(bean.personid)
                                && bean.personid.equals(FPApp.getInstance().getUserId_2())) {
                            T.showShort(mContext, "不能给自己打电话哦！");
                        } else {
                            PhoneUtil.showMsgDialog(bean.name, bean.phone, mContext);
                        }
                    }
                }
            });
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, ContactDetailActivity.class);
                    // Copies the bean's fields into a new Contact, which is passed to the detail
                    // screen as the "data" extra.
                    Contact contact = new Contact();
                    contact.setId(bean.personid);
                    contact.setCodes(bean.codes);
                    contact.setCodesString(bean.codesString);
                    contact.setFileid(bean.fileid);
                    contact.setPhone(bean.phone);
                    contact.setName(bean.name);
                    contact.setUnit(bean.unitstring);
                    contact.showinfos = bean.showinfos;
                    intent.putExtra("data", contact);
                    mContext.startActivity(intent);
                }
            });

            // Person rows here always hide the count label, whereas ContactListAdapter decides by
            // its type field.
            holder.tv_num.setVisibility(View.GONE);
        }

        return view;
    }
}
