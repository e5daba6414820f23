/*
 * Shows one Poor record as a selected chip with its name and the division name looked up by code.
 * Tapping the body hands this view and its record to the RemoveListener given at construction, so
 * the owner can drop both.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.HashMap;

public class PoorView extends RelativeLayout {


	private LinearLayout body;
	private TextView nameTv,divisionTv;
	private Poor poor;
	private RelativeLayout lay;
	private RemoveListener listener;

	public PoorView(Context context,RemoveListener listener,Poor poor,HashMap<String, AdmDivision> admDivisionMap) {
		super(context);
		// The layout is inflated without a parent and then added as this view's only child.
		lay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.poor_view,null);
		body = (LinearLayout) lay.findViewById(R.id.poor_view_body);
		nameTv = (TextView) lay.findViewById(R.id.poor_name_tv);
		divisionTv = (TextView) lay.findViewById(R.id.poor_division_tv);


		// The body is always drawn in its selected state.
		body.setSelected(true);
		nameTv.setText(poor.getName());
		AdmDivision division = admDivisionMap.get(poor.getCode());
		// An unknown code leaves the division text as inflated.
		if (division!=null){
			String div = division.getName();
			divisionTv.setText(div);
		}

		body.setOnClickListener(new BtnOnclick());
		this.poor = poor;
		this.listener = listener;
		this.addView(lay);

	}
	/**
	 * 删除接口
	 * */
	public interface RemoveListener{
		void onRemove(PoorView view,Poor poor);
	}


	class BtnOnclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes this view along with the record so the owner can remove the right chip from
			// its container.
			listener.onRemove(PoorView.this,poor);
		}
	}
}
