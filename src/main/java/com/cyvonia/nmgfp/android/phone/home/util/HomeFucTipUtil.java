/*
 * Maps a home-screen function index to its target activity and launches it from the given context.
 * Indexes 0 to 6 each pick one activity, and 2 and 3 add a division code extra. Any other index
 * returns without launching.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.activity.DivisionInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NotifyActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;

public class HomeFucTipUtil {

    public static void startFunc(Context mContext, int index) {
        Intent intent = new Intent();

        // Index 2 passes the first root division code, so that list must not be empty. Index 3
        // opens the village view with the data-permission code and isDivisionEntry set to false.
        switch (index) {
            case 0:
                intent.setClass(mContext, NotifyActivity.class);
                break;
            case 1:
                intent.setClass(mContext, NewsActivity.class);
                break;
            case 2:
                intent.putExtra("code",
                        FPApp.getInstance().getRootAdmDivisionCode().get(0));
                intent.setClass(mContext, DivisionInfoActivity.class);
                break;
            case 3:
                intent.putExtra("isDivisionEntry", false);
                intent.putExtra("code", FucUtil.getCunDataPermission());
                intent.setClass(mContext, VillageDetailInfoActivity.class);
                break;
            case 4:
                intent.setClass(mContext, PoorActivity.class);
                break;
            case 5:
                intent.setClass(mContext, SelectPoorActivity.class);
                break;
            case 6:
                intent.setClass(mContext, DataCollectionListFragmentActivity.class);
                break;
            default:
                return;
        }

        // Index 5 uses request code 101, and indexes 0, 1 and 6 use 102, but only when the context
        // is an Activity; from any other context those indexes start nothing. The remaining
        // indexes start without a result.
        if (index == 5)
        {
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 101);
            }
        } else if (index == 6 || index == 0 || index == 1) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 102);
            }
        } else {
            mContext.startActivity(intent);
        }
    }
}
