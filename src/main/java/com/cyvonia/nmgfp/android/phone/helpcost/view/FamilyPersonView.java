/*
 * Builds a vertical list with one inflated row per help-cost person, showing the name, the link
 * text and the total cost, and makes each row clickable. All rows are created in the constructor
 * from the given list. The list, the help ID and the year are kept so that a tap can read the
 * person at that row's index. A tap either starts the measure-list screen for a result or hands
 * the same keys to the caller's handler, depending on whether the person has several records.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.helpcost.adapter.HelpFamilyAdapter;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.nmgfp.android.phone.helpcost.util.HelpCostConsts;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;

import java.util.ArrayList;

public class FamilyPersonView extends LinearLayout {
    private Context mContext;
    private ArrayList<HelpCostPerson> lists = new ArrayList<HelpCostPerson>();
    private String helpId, houseId;
    private Handler mHandler;
    private int year = 0;

    /**
     * Builds every row at once, so list must be non-null and already filled. Later changes to the
     * list add or remove no rows, but a tap reads whatever entry sits at the row's index at that
     * moment.
     */
    public FamilyPersonView(Context context, ArrayList<HelpCostPerson> list,
                            String helpid, int seyear, String houseid, Handler handler) {
        super(context);
        lists = list;
        mContext = context;
        helpId = helpid;
        houseId = houseid;
        year = seyear;
        mHandler = handler;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater.from(mContext);
            // Inflating with a null root drops the layout attributes of the row's root element;
            // addView later gives the row default LinearLayout params.
            View view = inflate(mContext, R.layout.item_helpcostperson, null);
            RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            RelativeLayout linkLayout = (RelativeLayout) view.findViewById(R.id.link_lay);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            TextView linkTv = (TextView) view.findViewById(R.id.link_tv);
            TextView costTv = (TextView) view.findViewById(R.id.cost_tv);
            ImageView mainEnty = (ImageView) view.findViewById(R.id.main_enty);
            View line = view.findViewById(R.id.person_line);
            // Sizes the icon from 11dp and 6dp, converted to pixels for the screen density.
            Helper.setHeightAndWidth(mainEnty, DensityUtil.dip2px(mContext, 11),DensityUtil.dip2px(mContext, 6));
            nameTv.setText(lists.get(i).getName());
            linkTv.setText(lists.get(i).getLink());

            // The last row hides its divider so no line is drawn below the final person.
            if (i == size - 1) {
                line.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Measuring with UNSPECIFIED specs gives the text's natural width now, before any
            // layout pass; without it getMeasuredWidth would still report zero.
            nameTv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Average character width of the name plus 10dp. For example, 120px over 4 characters
            // gives 30px + 10dp. An empty name counts as one character so the divisor is never zero.
            int nameLen = Math.max(1, lists.get(i).getName().length());
            int widthpx = nameTv.getMeasuredWidth()/nameLen+ DensityUtil.dip2px(mContext, 10);
            // The name and the divider get the same left margin so they start at the same x
            // position.
            params.setMargins(widthpx, 0, 0, 0);
            nameTv.setLayoutParams(params);
            // -1 is MATCH_PARENT, so the divider spans the row width and is 1dp tall.
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(mContext, 1));
            paramsLine.setMargins(widthpx, 0, 0, 0);
            line.setLayoutParams(paramsLine);
            // The link area is six average characters wide. Integer division happens first, so
            // 122px over 4 characters gives 30 * 6 = 180px, not 183.
            linkLayout.getLayoutParams().width=nameTv.getMeasuredWidth()/nameLen*6;
            costTv.setText(HelpFamilyAdapter.getTotalCost(lists.get(i).getCost()));
            // Copied into a final local so each listener keeps its own row index.
            final int position = i;
            mainLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A person with several records opens the list screen. mContext must be an
                    // Activity for startActivityForResult, and the result comes back with request
                    // code HelpCostPandectActivity.EXTRA_GOTOHELPLIST. Otherwise the same keys go to the handler with what = 0.
                    if (lists.get(position).isMany()) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext,HelpMeasureListActivity.class);
                        // The query-by-household flag simply mirrors whether this person is the
                        // householder; the handler branch below sets it the same way.
                        if (lists.get(position).isHouseHodler()){
                            mIntent.putExtra(HelpCostConsts.HELPCOST_QUERYTOHOUSE, true);
                        }else {
                            mIntent.putExtra(HelpCostConsts.HELPCOST_QUERYTOHOUSE, false);
                        }
                        mIntent.putExtra(HelpCostConsts.HELPCOST_ID,lists.get(position).getHelperId());
                        mIntent.putExtra(HelpCostConsts.HELPCOST_HELPID,helpId);
                        mIntent.putExtra(HelpCostConsts.HELPCOST_YEAR, year);
                        ((Activity) mContext).startActivityForResult(mIntent, HelpCostPandectActivity.EXTRA_GOTOHELPLIST);
                    } else {
                        Message m = new Message();
                        Bundle b = new Bundle();
                        if (lists.get(position).isHouseHodler()){
                            b.putBoolean(HelpCostConsts.HELPCOST_QUERYTOHOUSE, true);
                        }else {
                            b.putBoolean(HelpCostConsts.HELPCOST_QUERYTOHOUSE, false);
                        }
                        b.putString(HelpCostConsts.HELPCOST_ID, lists.get(position).getHelperId());
                        b.putString(HelpCostConsts.HELPCOST_HELPID, helpId);
                        b.putInt(HelpCostConsts.HELPCOST_YEAR, year);
                        m.what = 0;
                        m.setData(b);
                        mHandler.sendMessage(m);
                    }
                }
            });
            // Rows are appended in list order, so the child index of each row matches its list
            // index.
            addView(view);
        }
    }
}
