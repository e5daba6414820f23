/*
 * Shows a confirmation dialog listing the chosen Poor records, with each row's name and division
 * name, and, where the check map holds an entry for that record's poorId, the current responsible
 * person and a tap-to-call phone row. Callers construct it, call setList with the records and
 * check map, attach button listeners, then call showDialog, which sets the content view and sizes
 * the window before showing it. The dialog and its inner adapter share mlist and checkMap. setList
 * should run before showDialog, because the list-height rule reads the item count at show time.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

public class AffirmPoorDialog extends Dialog {



	private TextView titleTv, context, negaTv, posiTv, topLine;
	private RelativeLayout negLay, posiLay;
	private LinearLayout btnLay, bottom;
	private ListView listView;
	/**是否选中全部：false未全部选中*/
	private boolean isSelect = false;
	private Context mContext;
	private DialogAdapter adapter;
	private int screanH;
	private View mView;
	private ArrayList<Poor> mlist;
	private HashMap<String, AdmDivision> admDivisionMap;
	private HashMap<String, CheckPoorBean> checkMap;

	private LayoutProportion lp;

	/**
	 * Views are inflated and the adapter is attached here, but the content view is only set later,
	 * in showDialog.
	 */
	public AffirmPoorDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		setCanceledOnTouchOutside(false);//点击外部不可取消
		mlist = new ArrayList<Poor>();
		// The division map is read once, so rows look up names in this snapshot by each record's
		// code.
		admDivisionMap = FPApp.getInstance().getDivisionMap();
		lp = FPApp.getInstance().getProportion();
		initViews();
		initListView();
		initEvent();
	}

	private void initListView(){
		listView.setDividerHeight(0);
		adapter = new DialogAdapter();
		listView.setAdapter(adapter);
	}

	private void initViews() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_affirm_poor, null);
		titleTv = (TextView) mView.findViewById(R.id.dialog_title);
		context = (TextView) mView.findViewById(R.id.dialog_content_tv);//内容
		listView = (ListView) mView.findViewById(R.id.dialog_listview);
		negaTv = (TextView) mView.findViewById(R.id.dialog_negative);
		posiTv = (TextView) mView.findViewById(R.id.dialog_positive);
		topLine = (TextView) mView.findViewById(R.id.dialog_divider_top);
		negLay = (RelativeLayout) mView.findViewById(R.id.dialog_negative_lay);
		posiLay = (RelativeLayout) mView.findViewById(R.id.dialog_positive_lay);
		btnLay = (LinearLayout) mView.findViewById(R.id.dialog_btn_lay);
		bottom = (LinearLayout) mView.findViewById(R.id.dialog_bottom);

		// These heights are overwritten in initDialogSize with a value derived from screen width.
		negaTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50);
		posiTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50);
	}

	private void initEvent() {

	}

	public void showDialog() {
		setContentView(mView);
		initDialogSize();
		// Any Throwable from show is ignored, so on failure the dialog simply does not appear.
		try {
			show();
		} catch (Throwable e) {
		}
	}

	/**
	 * Identical to showDialog.
	 */
	public void showDialogSmall() {
		setContentView(mView);
		initDialogSize();
		try {
			show();
		} catch (Throwable e) {
		}
	}

	/**
	 * 设置对话框位置大小
	 */
	private void initDialogSize() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		screanH = dm.heightPixels;
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes 12/13 of screen width, e.g. 1080 px gives 996 px.
		p.width = dm.widthPixels * 12 / 13;
		// With more than four rows the list is capped at half of lp.layoutH, and with four or
		// fewer it keeps its layout height.
		if (mlist.size()>4){
			ViewGroup.LayoutParams llp = listView.getLayoutParams();
			llp.height = (int)(lp.layoutH*0.5);
		}
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

		ViewGroup.LayoutParams ngap = negaTv.getLayoutParams();
		// The integer part 1080*11/13 gives 913, and 913*0.36 is 328 px wide, while the heights
		// below are 913*0.36*0.33, about 108 px.
		ngap.width = (int) (dm.widthPixels*11/13*0.36);
		ViewGroup.LayoutParams pgap = posiTv.getLayoutParams();
		pgap.width = (int) (dm.widthPixels*11/13*0.36);
		ViewGroup.LayoutParams ngap2 = negaTv.getLayoutParams();
		ngap2.height = (int) (dm.widthPixels*11/13*0.36*0.33);
		ViewGroup.LayoutParams pgap2 = posiTv.getLayoutParams();
		pgap2.height = (int) (dm.widthPixels*11/13*0.36*0.33);
	}

	public AffirmPoorDialog setTitle(String title) {
		// A null or empty title leaves the layout's own title text.
		if (!StringUtil.isEmpty(title)) {
			titleTv.setText(title);
		}
		return this;
	}
	/**传入数据*/
	public void setList(ArrayList<Poor> list,HashMap<String, CheckPoorBean> checkMap){
		// The check map is stored for the adapter. The prompt is built from the full list, while a
		// null or empty list leaves mlist untouched, so earlier rows stay.
		this.checkMap = checkMap;
		setTitle(list,checkMap);
		if (list!=null&&list.size()>0){
			mlist.clear();
			mlist.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the prompt. For example, with list [A, B, C] and only B in checkMap, it gives
	 * "B已存在帮扶责任人,是否确认将A、C设为您的帮扶对象？". A null or empty list instead hides the top divider and asks
	 * to confirm cancelling.
	 */
	public void setTitle(ArrayList<Poor> list,HashMap<String, CheckPoorBean> checkMap) {
		String strContext="";
		//判断是否有已存在帮扶责任人的贫困户
		if (list!=null&&list.size()>0){
			if (checkMap!=null&&checkMap.size()>0){
				//存在则弹出已存在提示，并返回不存在的贫困户
				ArrayList<Poor> newList = new ArrayList<Poor>();
				for (int i = 0; i < list.size(); i++) {
					Poor poor = list.get(i);
					CheckPoorBean bean = checkMap.get(poor.getPoorId());
					if (bean!=null){
						//存在帮扶责任人
						if (StringUtil.isEmpty(strContext)){
							strContext+=poor.getName();
						}else{
							strContext+="、"+poor.getName();
						}
					}else
					{
						newList.add(poor);
					}
				}
				strContext+="已存在帮扶责任人,";
				// From here on, only records without a responsible person are named in the
				// question.
				list = newList;
			}
			if (list.size()>0){
				strContext+="是否确认将";
				for (int i = 0; i < list.size(); i++) {
					Poor poor = list.get(i);
					if (i!=list.size()-1){
						strContext+=poor.getName()+"、";
					}else
					{
						strContext+=poor.getName()+"设为您的帮扶对象？";
					}
				}
			}else
			{
				strContext+="请重新选择您的帮扶对象";
				// If every record already has a responsible person, the positive button is greyed
				// out and loses its listener. A later setPositiveButton would attach a listener
				// again.
				posiTv.setClickable(false);
				posiTv.setOnClickListener(null);
				posiTv.setBackgroundResource(R.drawable.dialog_btn_gray);
			}
		}else
		{
			topLine.setVisibility(View.GONE);
			strContext = "确认取消您的帮扶对象？";
		}
		context.setText(strContext);


	}


	/**
	 * ACTION_CALL dials the number directly, and any Throwable from startActivity is swallowed, so
	 * the call just does not happen.
	 */
	public static void takeCall(Context context,String tenPhone){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tenPhone));
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
		}
	}
	/**
	 * 是否可以关闭
	 */
	public void Cancelable(boolean boole) {
		setCancelable(boole);
	}

	/**
	 * Nothing in this class changes isSelect, so this returns false.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	/**设置确认、取消按钮**/
	public AffirmPoorDialog  setNegativeButton(String text, View.OnClickListener listener) {
		initNegativeButton(listener);
		negaTv.setText(text);
		return this;
	}
	// 确定
	public AffirmPoorDialog setPositiveButton(String text, View.OnClickListener listener) {
		initPositiveButton(listener);
		posiTv.setText(text);
		return this;
	}

	private void initNegativeButton(View.OnClickListener listener) {
		// A null listener dismisses the dialog at once during setup instead of installing a
		// dismiss on click.
		if (listener==null){
			dismiss();
		}else
		{
			negaTv.setOnClickListener(listener);
		}

	}

	private void initPositiveButton(View.OnClickListener listener) {
		// A null listener dismisses the dialog at once during setup, as in initNegativeButton.
		if (listener==null){
			dismiss();
		}else
		{
			posiTv.setOnClickListener(listener);
		}

	}

	public void hidePositiveButton(){
		posiLay.setVisibility(View.GONE);
	}
	public void hideNegativeButton(){
		negLay.setVisibility(View.GONE);
	}
	public void hideTitle(){
		titleTv.setVisibility(View.GONE);
	}
	/**
	 * This shrinks the bottom area to 10 dp rather than hiding it.
	 */
	public void hideBottom(){
		ViewGroup.LayoutParams p =  bottom.getLayoutParams();
		p.height = DensityUtil.dip2px(mContext,10);
	}

	public void setTitleTextColor(String color){
		titleTv.setTextColor(Color.parseColor(color));
	}

	/**
	 * The adapter reads mlist directly, so any change to mlist needs notifyDataSetChanged.
	 */
	private class DialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mlist.size()>0){
				return mlist.size();
			}
			return 0;

		}

		@Override
		public Object getItem(int i) {
			if (mlist.size()>0){
				return mlist.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			if (view==null){
				view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item,null);
				holder = new Holder(view);
				view.setTag(holder);
			}else
			{
				holder = (Holder) view.getTag();
			}
			setView(holder, i);
			return view;
		}

		/**
		 * Principal name, phone and click listener are reset on every bind, so a recycled row does
		 * not keep the previous record's responsible person. The division text is only set when a
		 * division is found.
		 */
		private void setView(Holder holder,int index){
			Poor poor = mlist.get(index);
			holder.poorName.setText(poor.getName());

			AdmDivision division = admDivisionMap.get(poor.getCode());
			if (division!=null){
				holder.divisionName.setText(division.getName());
			}
			holder.principalName.setText("");
			holder.phoneTv.setText("");
			holder.phoneLay.setOnClickListener(null);
			// The phone icon shows only when checkMap has an entry for this poorId.
			if (checkMap!=null&&checkMap.size()>0){
				CheckPoorBean bean = checkMap.get(poor.getPoorId());
				if (bean!=null){
					holder.principalName.setText("帮扶责任人:"+bean.getPrincipal());
					holder.phoneTv.setText(bean.getPhone());
					holder.phoneLay.setOnClickListener(new PhoneOnclick(bean));
					holder.phoneImg.setVisibility(View.VISIBLE);
				}else
				{
					holder.phoneImg.setVisibility(View.GONE);
				}
			}else
			{
				holder.phoneImg.setVisibility(View.GONE);
			}


		}

		/**
		 * Holds the bean from bind time, so the number dialled belongs to the row as it was last
		 * bound.
		 */
		class PhoneOnclick implements View.OnClickListener{
			CheckPoorBean bean;

			public PhoneOnclick(CheckPoorBean bean) {
				this.bean = bean;
			}

			@Override
			public void onClick(View view) {
				takeCall(mContext,bean.getPhone());
			}
		}

		private class Holder{
			private LinearLayout rigthLay,phoneLay;
			private RelativeLayout body;
			private TextView poorName,divisionName,principalName,phoneTv;
			private ImageView phoneImg;

			/**
			 * The phone icon is a square 30% of lp.itemH on each side.
			 */
			public Holder(View view) {
				body = (RelativeLayout) view.findViewById(R.id.dialog_list_item_lay);
				rigthLay = (LinearLayout) view.findViewById(R.id.dialog_list_rigth_lay);
				phoneLay = (LinearLayout) view.findViewById(R.id.dialig_phone_lay);
				poorName = (TextView) view.findViewById(R.id.list_poor_name);
				divisionName = (TextView) view.findViewById(R.id.list_division_name);
				principalName = (TextView) view.findViewById(R.id.principal_name);
				phoneTv = (TextView) view.findViewById(R.id.principal_phone);
				phoneImg = (ImageView) view.findViewById(R.id.principal_phone_img);
				ViewGroup.LayoutParams p = phoneImg.getLayoutParams();
				p.height = (int) (lp.itemH*0.3);
				ViewGroup.LayoutParams p2 = phoneImg.getLayoutParams();
				p2.width = (int) (lp.itemH*0.3);

			}
		}

	}


}
