/*
 * Binds a list of Poor records to selectable rows and keeps each record's selection flag in step
 * with the selection held by the hosting SelectPoorActivity. getView reuses row views through
 * Holder, and setView fills them and attaches a fresh CheckOnclick to the row and its checkbox. A
 * click flips the flag, updates the activity's selected list and title, and redraws the list. The
 * scroll listener and getPositionForSection both take the uppercase first letter of a record's
 * phonetic field, so an index bar can follow the list or jump into it.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.utils.FirstVisibleOnScroll;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPoorAdapter extends BaseAdapter {
    public static final int DIAL_RESULT = 1001;
    private Context mContext;

    private ArrayList<Poor> poors;
    private LayoutProportion lp;
    private ListView mListView;
    private HashMap<String, AdmDivision> divisionHashMap;
    private TelephonyManager mTtelephonyManager;
    private FPApp app;

    /**
     * onScrollListener is a field initializer, and Java runs those before this body, so the
     * listener is already built when it is registered; with a null listView no scroll tracking
     * happens and the first-letter callback never fires.
     */
    public SelectPoorAdapter(ArrayList<Poor> poors, Context context, ListView listView) {
        this.poors = poors;
        this.mContext = context;
        this.mListView = listView;
        app = FPApp.getInstance();
        lp = app.getProportion();
        mTtelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        divisionHashMap = FPApp.getInstance().getDivisionMap();
        if (mListView != null) {
            mListView.setOnScrollListener(onScrollListener);
        }

    }

    /**
     * Only swaps the backing list and does not call notifyDataSetChanged, so the ListView shows
     * the new rows only after a refresh is triggered elsewhere, for example by the next checkbox
     * click.
     */
    public void setContacts(ArrayList<Poor> poors) {
        this.poors = poors;
    }

    public int getCount() {
        return poors.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated only when there is no recycled view; its Holder is stored in the tag,
     * so recycled rows skip the lookups and sizing done in the Holder constructor.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_poor_item_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setView(position, holder);
        return convertView;
    }

    /**
     * Listeners are created again on every bind, so a recycled row always acts on the Poor at its
     * current position rather than the one it first showed.
     */
    private void setView(final int position, Holder holder) {
        final Poor poor = poors.get(position);
        holder.name.setText(poor.getName());
        holder.state.setText(getStateStr(poor.getState()));
        if (!StringUtil.isEmpty(poor.getNumner())) {
            holder.number.setText(poor.getNumner());
            holder.number.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the layout closes the gap when a record has no
            // number.
            holder.number.setVisibility(View.GONE);
        }

        holder.item.setOnClickListener(new CheckOnclick(poor, holder));
        holder.selectImg.setOnClickListener(new CheckOnclick(poor, holder));
        if (poor.isSelect()) {
            holder.selectImg.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.checkbox_square_a));
        } else {
            holder.selectImg.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.checkbox_square_n));
        }
    }

    /**
     * Handles a click on either the whole row or the checkbox; both paths share this logic, so the
     * flag on the Poor and the activity's selected list change together.
     */
    class CheckOnclick implements View.OnClickListener {
        Poor poor;
        Holder holder;

        public CheckOnclick(Poor poor, Holder holder) {
            super();
            this.poor = poor;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // On deselect the flag is cleared even when the context is not a SelectPoorActivity;
            // only the list and title updates depend on the activity.
            if (poor.isSelect()) {
                poor.setSelect(false);
                if (mContext instanceof SelectPoorActivity) {
                    ((SelectPoorActivity) mContext).getSelected().remove(poor);
                    ((SelectPoorActivity) mContext).setTitleRigthText();
                    ((SelectPoorActivity) mContext).removerPoor(poor);
                }
            } else {
                if (mContext instanceof SelectPoorActivity) {
                    // Selecting is allowed only while fewer than SELECT_MAX are chosen; with
                    // SELECT_MAX at 5 and 5 already selected, the toast is shown and the row stays
                    // unchecked. Outside a SelectPoorActivity a click never selects.
                    if (((SelectPoorActivity) mContext).getSelected().size() < SelectPoorActivity.SELECT_MAX) {
                        poor.setSelect(true);
                        ((SelectPoorActivity) mContext).getSelected().add(poor);
                        ((SelectPoorActivity) mContext).setTitleRigthText();
                        ((SelectPoorActivity) mContext).addPoor(poor);
                        // 自动滑动到view最后面
                        ((SelectPoorActivity) mContext).slideScrollView();

                    } else {
                        T.showShort(mContext, "最多只能选择"
                                + SelectPoorActivity.SELECT_MAX + "个对象");
                    }
                }
            }
            // Redraws every row so the checkbox drawable picked in setView matches the flag just
            // changed.
            notifyDataSetChanged();
        }
    }

    class Holder {
        TextView name;
        TextView number;
        ImageView selectImg;
        TextView state;
        RelativeLayout item;


        @SuppressWarnings("deprecation")
        public Holder(View convertView) {
            item = (RelativeLayout) convertView.findViewById(R.id.select_item);

            name = (TextView) convertView.findViewById(R.id.poor_name);
            state = (TextView) convertView.findViewById(R.id.poor_state);
            number = (TextView) convertView.findViewById(R.id.poor_id_number);
            selectImg = (ImageView) convertView.findViewById(R.id.select_img);

            // Sizes scale with the shared proportion: an itemH of 100 gives a row 90 px high and a
            // 30 by 30 checkbox, with the int cast dropping any fraction.
            item.getLayoutParams().height = (int) (0.9 * lp.itemH);
            selectImg.getLayoutParams().height = (int) (0.3 * lp.itemH);
            selectImg.getLayoutParams().width = (int) (0.3 * lp.itemH);
        }
    }

    /**
     * 返回拼音首字母（转大写后）等于section的第一项的位置加一，未找到返回-1
     */
    public int getPositionForSection(int section) {
        // Subtracting 32 turns a lowercase ASCII letter into its uppercase code, so a phonetic of
        // "bai" gives 98 - 32 = 66, which matches section 'B'. A null or empty phonetic throws,
        // and the catch ends the whole search with -1 even if a later row would match.
        for (int i = 0; i < getCount(); i++) {
            try {
                Poor poor = poors.get(i);
                String firstName = poor.getPhonetic();
                char first = firstName.charAt(0);
                int fUpperCase = first - 32;
                if (fUpperCase == section) {
                    return i + 1;
                }
            } catch (Throwable e) {
                break;
            }

        }

        return -1;
    }

    private FirstVisibleOnScroll firstVisibleOnScroll;

    public void setFirstVisibleOnScroll(
            FirstVisibleOnScroll mFirstVisibleOnScroll) {
        firstVisibleOnScroll = mFirstVisibleOnScroll;
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Reports the uppercase first letter of the top visible row using the same minus-32 step
        // as getPositionForSection; an index past the end of the list or a missing phonetic is
        // swallowed, so no letter is sent for that scroll event.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (firstVisibleOnScroll != null && poors != null) {
                try {
                    Poor poor = poors.get(firstVisibleItem);
                    if (poor != null) {
                        String firstName = poor.getPhonetic();
                        char first = firstName.charAt(0);
                        char fUpperCase = (char) (first - 32);
                        firstVisibleOnScroll.onScroll(fUpperCase);
                    }
                } catch (Throwable e) {

                }
            }
        }
    };


    /**
     * Maps the state codes 0 to 3 to display text; any other value returns null, which the
     * TextView in setView shows as empty.
     */
    public static String getStateStr(int state) {
        String stateStr = null;
        switch (state) {
            case 0:
                stateStr = "已脱贫";
                break;
            case 1:
                stateStr = "脱贫不稳定";
                break;
            case 2:
                stateStr = "边缘易致贫";
                break;
            case 3:
                stateStr = "突发严重困难";
                break;
        }
        return stateStr;
    }

}
