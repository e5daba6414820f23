/*
 * Builds a tag view for one selected BaseDataBean that shows its name and, optionally, a parent
 * label. Tapping the tag body passes this view and its bean to the RemoveListener, and the
 * listener decides what removal means.
 */
package com.cyvonia.nmgfp.android.phone.poor.dialog;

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
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

/**
 * 
 * @描述: 基础数标签
 * 
 */
public class SelBaseDataView extends RelativeLayout {

	private RelativeLayout lay;
	private LinearLayout body;

	private TextView nameTv;
	/**
	 * Kept so the click handler can hand the same bean back to the listener.
	 */
	private BaseDataBean data;

	public SelBaseDataView(Context context, RemoveListener listener, BaseDataBean data, boolean isshowsub) {
		super(context);
		lay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.select_basedata_view, null);
		body = (LinearLayout) lay.findViewById(R.id.data_view_body);
		nameTv = (TextView) lay.findViewById(R.id.data_name_tv);
		TextView tvold = (TextView) lay.findViewById(R.id.data_addition_tv);
		// The parent label first uses the bean's own parentdata name, unless parentcode is "all".
		// Otherwise it looks the code up in the app's division map and uses that division's parent
		// name. If neither gives a name, the label keeps the visibility set in the layout.
		if (isshowsub){
			if (data.parentdata != null && !"all".equals(data.parentcode)
					&& !StringUtil.isEmpty(data.parentdata.name)) {//直接显示上级省市数据
				tvold.setVisibility(View.VISIBLE);
				tvold.setText(data.parentdata.name);
			} else if (FPApp.getInstance().getDivisionMap() != null && data != null && !StringUtil.isEmpty(data.code)) {
				AdmDivision adm = FPApp.getInstance().getDivisionMap().get(data.code);
				if (adm != null && adm.getParentDivision() != null && !StringUtil.isEmpty(adm.getParentDivision().getName())) {//其次显示对应行政区
					tvold.setVisibility(View.VISIBLE);
					tvold.setText(adm.getParentDivision().getName());
				}
			}
		}
		body.setSelected(true);
		nameTv.setText(data.name);
		body.setOnClickListener(new BtnOnclick());
		this.data = data;
		this.listener = listener;
		addView(lay);
	}

	/**
	 * Forwards taps on the body to the listener and does not detach the view itself.
	 */
	private class BtnOnclick implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			listener.onRemove(SelBaseDataView.this, data);
		}
	}

	private RemoveListener listener;

	public interface RemoveListener {
		public void onRemove(SelBaseDataView view, BaseDataBean data);
	}
}
