/*
 * A list adapter that shows check records as rows, each with the checker's round avatar, name,
 * friendly check time and address. It reads rows from an ArrayList<CheckList>; updateList or
 * setList can replace that list later, and each replacement triggers notifyDataSetChanged. Tapping
 * a row copies that record's location and check details into a LocationViewActivityIntent and
 * starts the location view, but only while the app reports a network connection. Avatars load
 * through the app-wide avatar ImageFetcher shared with other screens.
 */
package com.cyvonia.nmgfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.fragment.CheckRecordFragment;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

public class CheckRecord4PoorAdapter extends BaseAdapter {
    /**
     * Backing list; both constructors replace a null argument with an empty list, so getCount can
     * call size() right after construction.
     */
    private ArrayList<CheckList> checkRecords = null;
    private Context context;
    private ImageFetcher imageFetcher;
    /**
     * Set only by the constructor that takes an XListView; setList calls stopLoadMore and
     * stopRefresh on it, so setList needs an adapter built that way.
     */
    private XListView mListView;

    /**
     * Keeps the given list itself rather than a copy, so changes the caller makes to it later show
     * up after the next notifyDataSetChanged.
     */
    public CheckRecord4PoorAdapter(Context context, Handler baffleHandler,
                                  ArrayList<CheckList> checkRecords, XListView listView, CheckRecordFragment.OnEmptyListListener listener) {
        this.context = context;
        this.checkRecords = checkRecords;
        mListView = listView;
        if (checkRecords == null) {
            this.checkRecords = new ArrayList<CheckList>();
        }
        imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        // restore is called on the shared avatar fetcher each time an adapter is built, before any
        // row asks it for an image.
        imageFetcher.restore();
    }
    
    /**
     * This constructor leaves mListView null, so such an adapter should be refreshed through
     * updateList rather than setList.
     */
    public CheckRecord4PoorAdapter(Context context, ArrayList<CheckList> checkRecords) {
        this.context = context;
        this.checkRecords = checkRecords;
        if (checkRecords == null) {
            this.checkRecords = new ArrayList<CheckList>();
        }
        imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        imageFetcher.restore();
    }

    @Override
    public int getCount() {
        return checkRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows never go through getItem; getView and the click handler index checkRecords
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewCache viewCache;
        // A recycled row already holds its ItemViewCache in its tag, so findViewById runs only
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_poor_receive_check_record, null);
            viewCache = new ItemViewCache(); // 当view重用时简化他的寻找过程
            viewCache.faceImg = (CircleTextImageView)convertView.findViewById(R.id.poor_receive_check_face);
            viewCache.people = (TextView) convertView.findViewById(R.id.check_name);
            viewCache.time = (TextView) convertView.findViewById(R.id.check_time);
            viewCache.addr = (TextView) convertView.findViewById(R.id.check_loc);
            convertView.setTag(viewCache); // holder保存在tag中
        } else {
            viewCache = (ItemViewCache) convertView.getTag();
        }
        final CheckList checkData = checkRecords.get(position);

        if (imageFetcher != null) {
        	// The image is looked up by the check person's id and drawn into the recycled
        	// CircleTextImageView, replacing whatever avatar an earlier row left there.
        	imageFetcher.loadCircleImage(PoorUtil.getCheckPeopleFileBean(checkData.getCheckPeopleId()), viewCache.faceImg, 0);
        }
        // Name and address are set only when non-empty; empty values clear the text the view
        // already holds.
        if (!StringUtil.isEmpty(checkData.getCheckName())) {
        	viewCache.people.setText(checkData.getCheckName());
        } else {
        	viewCache.people.setText("");
        }
        // Time is always rewritten, so a recycled row never shows a stale time.
        viewCache.time.setText(Helper.getFriendlyTime(
                checkData.getCheckTime(), true));
        if (!StringUtil.isEmpty(checkData.getAddress())) {
        	viewCache.addr.setText(checkData.getAddress());
        } else {
        	viewCache.addr.setText("");
        }
        // The listener reads checkRecords at click time, not at bind time, so it sees the list as
        // it is when tapped, which may have been swapped by updateList or setList since the row
        // was drawn.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	LocationViewActivityIntent loc = new LocationViewActivityIntent();
            	// Without a connection the tap does nothing; no message is shown.
            	if (FPApp.getInstance().cd.isConnected()) {
                    loc.setLat(checkRecords.get(position).getLat());
                    loc.setLng(checkRecords.get(position).getLng());
                    loc.setAddr(checkRecords.get(position).getAddress());
                    loc.setMemo(checkRecords.get(position).getCheckName());
                    loc.setHelpName(checkRecords.get(position).getPoor());
                    loc.setCheckTime(checkRecords.get(position).getCheckTime());
                    loc.setCheckPeopleId(checkRecords.get(position).getCheckPeopleId());
                    loc.setCheckType(checkRecords.get(position).getCheckType());
                    loc.setIconid(checkRecords.get(position).iconid);
                    loc.setFromPush(false);
                    // fromType 2 and fromPush false are the same values the other check record
                    // adapter sends for a tap.
                    loc.setFromType(2);
                    loc.startActivity((Activity) context);
            	}
            }
        });

        return convertView;
    }

    static class ItemViewCache {
        CircleTextImageView faceImg;
        TextView people;
        TextView time;
        TextView addr;
    }


    /**
     * Unlike setList this does no null check, and getCount calls size() on the new list, so data
     * must not be null.
     */
    public void updateList(ArrayList<CheckList> data) {
        checkRecords = data;
        notifyDataSetChanged();
    }
    
    /**
     * A null argument is ignored and the old list stays. Otherwise the adapter swaps lists,
     * redraws, and ends any pull-to-refresh or load-more spinner on the list view.
     */
    public void setList(ArrayList<CheckList> newDatas) {
    	if (newDatas != null) {
            checkRecords = null;
            checkRecords = newDatas;
            notifyDataSetChanged();
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
    }

}
