/*
 * Shows one selected HelpLogTypeBean as a removable entry, inflated from select_basedata_view,
 * with the bean's name in data_name_tv. When isshowsub is true, it also shows a parent name in
 * data_addition_tv. Tapping the body passes this view and its bean to the RemoveListener, so the
 * caller can remove both.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;

public class SelBaseDataView extends RelativeLayout {

    private RelativeLayout lay;
    private RemoveListener listener;
    private TextView nameTv;
    private LinearLayout body;
    private HelpLogTypeBean data;
    public SelBaseDataView(Context context, RemoveListener listener, HelpLogTypeBean data, boolean isshowsub) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        lay = (RelativeLayout) inflater.inflate(R.layout.select_basedata_view, null);
        body = (LinearLayout) lay.findViewById(R.id.data_view_body);
        nameTv = (TextView) lay.findViewById(R.id.data_name_tv);
        //判断是不是显示上级
        TextView addTV = (TextView) lay.findViewById(R.id.data_addition_tv);
        // The parent name comes from the bean's parentdata when usable; otherwise it comes from
        // the AdmDivision that the app's division map holds under the bean's code. If neither
        // gives a non-empty name, addTV keeps the visibility set in the layout.
        if(isshowsub){
            //非区划数据 行政区划标识为all
            if(data.parentdata != null && !"all".equals(data.parentcode) && !StringUtil.isEmpty(data.parentdata.name)){
                addTV.setVisibility(View.VISIBLE);
                addTV.setText(data.parentdata.name);
            }else{
                //行政区划直接去取数据
                if(FPApp.getInstance().getDivisionMap() != null && data != null && !StringUtil.isEmpty(data.code)){
                    AdmDivision divisiondata = FPApp.getInstance().getDivisionMap().get(data.code);
                    if(divisiondata != null && divisiondata.getParentDivision() != null && !StringUtil.isEmpty(divisiondata.getParentDivision().getName())){
                        addTV.setVisibility(View.VISIBLE);
                        addTV.setText(divisiondata.getParentDivision().getName());
                    }
                }

            }
        }

        // Marks the body as selected, so any state-based background in the layout shows its
        // selected look.
        body.setSelected(true);
        nameTv.setText(data.name);
        body.setOnClickListener(new BtnOnclick());
        this.data = data;
        this.listener = listener;
        addView(lay);
    }

    private class BtnOnclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The listener is stored without a null check, so this view has to be built with a
            // non-null RemoveListener.
            listener.onRemove(SelBaseDataView.this, data);
        }
    }

    public interface RemoveListener{
        public void onRemove(SelBaseDataView view, HelpLogTypeBean data);
    }
}
