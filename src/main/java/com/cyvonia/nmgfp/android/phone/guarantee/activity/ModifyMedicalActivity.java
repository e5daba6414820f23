/*
 * Edits one household member's medical record and hands it back to the caller as an activity
 * result. The caller supplies the existing records ("list"), the record being edited ("data") and
 * a poor code; onCreate reads them, and initView wires the widgets before initData fills them from
 * the current bean. Picking a name through BaseDataChooseDialog replaces the bean, copying any
 * matching record from the list, and refreshes the form. Save returns the bean under "extra_save"
 * and delete returns its memberCode under "extra_delete", both with RESULT_OK.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class ModifyMedicalActivity extends Activity{

	private TextView tv_title;

	public static final String EXTRA_POOR_CODE = "extra_poor_code";
	private EditText edt_disease,edt_rescue,edt_reimbursement;
	private TextView tv_name;
	private Button btn_delete;
	private G_ChildBean bean;
	/**
	 * Replaced in onCreate by the "list" extra, so it can be null afterwards; ResultListener
	 * checks for that.
	 */
	private ArrayList<G_ChildBean> list = new ArrayList<>();
	/**
	 * Created lazily on the first delete and reused afterwards.
	 */
	private CornerDialog deleteDialog;
	private String poorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_medical);
		list = (ArrayList<G_ChildBean> )getIntent().getSerializableExtra("list");
		bean = (G_ChildBean)getIntent().getSerializableExtra("data");
		poorCode = getIntent().getStringExtra(EXTRA_POOR_CODE);
		initView();

	}

	private void initView(){

		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_name = (TextView)findViewById(R.id.tv_name);
		edt_disease = (EditText)findViewById(R.id.edt_disease);
		edt_rescue = (EditText)findViewById(R.id.edt_rescue);
		edt_reimbursement = (EditText)findViewById(R.id.edt_reimbursement);
		btn_delete = (Button)findViewById(R.id.btn_delete);
		tv_title = (TextView)findViewById(R.id.tv_title);

		btn_delete.setVisibility(View.GONE);

		// Tapping the name row opens the member picker; the poor code goes in as "extra_filter",
		// and the chosen member arrives in ResultListener.
		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("extra_basedataid", 21);
				bundle.putString("extra_filter", poorCode);
				bundle.putBoolean("extra_isnotnull",true);
				BaseDataChooseDialog dialog = new BaseDataChooseDialog(ModifyMedicalActivity.this, bundle);
				dialog.setResultListener(new ResultListener());
				dialog.showDialog();
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showStateChooseDialog();
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A member must be chosen first; the reimbursement must then parse to a number
				// above zero. Text that does not parse counts as 0 and is rejected with the same
				// message as a zero amount.
				if(bean != null && !StringUtil.isEmpty(bean.memberName)){
					String reimbursement = edt_reimbursement.getText().toString().trim();
					if (StringUtil.isEmpty(reimbursement)){
						T.showShort(ModifyMedicalActivity.this,"请填写报销金额");

					}else{
						double money = 0;
						try {
							money = Double.valueOf(reimbursement);
						} catch (NumberFormatException e) {
							money = 0;
							e.printStackTrace();
						}
						if (money <= 0 ){
							T.showShort(ModifyMedicalActivity.this,"请填写正确的报销金额");
							return;
						}
						bean.disease = edt_disease.getText().toString().trim();
						bean.rescue = edt_rescue.getText().toString().trim();
						bean.reimbursement = money;
						Intent data = new Intent();
						data.putExtra("extra_save",bean);
						setResult(Activity.RESULT_OK, data);
						finish();
					}

				}else {
					T.showShort(ModifyMedicalActivity.this,"请选择姓名");
				}
			}
		});
		// Limits the amount to 11 integer digits and 2 decimals. Each setText re-enters this
		// watcher with the shortened text, so each rule is checked again on the new value.
		edt_reimbursement.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				//如果包含有“.”
				if(temp.contains(".")){
					//如果"."后面的位数超过2个，则只取前两位小数
					if(temp.length()-1-temp.indexOf(".") > 2){
						temp = temp.substring(0, temp.indexOf(".")+2+1);
						edt_reimbursement.setText(temp);
						edt_reimbursement.setSelection(temp.length());
					}
					//如果"."前面的整数位超过11个，只取前11个整数，“.”后面的正常保留
					if (temp.substring(0, temp.indexOf(".")).replace(",", "").length() > 11){
						String ss = temp.substring(temp.lastIndexOf("."));
						String str = temp.substring(0, temp.lastIndexOf(".")).substring(0, 11) + ss;
						edt_reimbursement.setText(str);
						edt_reimbursement.setSelection(str.length());
					}
				}

				//如果不包含“.”,且输入位数大于11个，只取前11个
				if (!temp.contains(".") && temp.length() > 11){
					temp = temp.substring(0, 11);
					edt_reimbursement.setText(temp);
					edt_reimbursement.setSelection(temp.length());
				}

				//如果第一个字符为"."，自动补"0"
				if(temp.trim().substring(0).equals(".")){
					temp="0"+temp;
					edt_reimbursement.setText(temp);
					edt_reimbursement.setSelection(2);
					return;
				}
				//如果第一个字符为"0"，且长度大于1，第二个字符不为"."
				if(temp.startsWith("0") && temp.trim().length()>1 && !temp.substring(1,2).equals(".")){
					temp = temp.substring(0,1);
					edt_reimbursement.setText(temp);
					edt_reimbursement.setSelection(1);
				}
			}
		});

		initData();

	}

	/**
	 * Copies the bean into the form. The title and delete button show edit mode when the bean has
	 * a disease, a rescue or a positive amount, and add mode otherwise.
	 */
	private void initData(){

		if(bean != null){
			tv_name.setText(bean.memberName);
			edt_disease.setText(bean.disease);
			edt_rescue.setText(bean.rescue);
			if (bean.reimbursement > 0){
				edt_reimbursement.setText(Helper.formatFreightNone(bean.reimbursement));
			}else{
				edt_reimbursement.setText("");

			}
			if (StringUtil.isEmpty(bean.disease)
					&& StringUtil.isEmpty(bean.rescue)
					&& !(bean.reimbursement > 0)) {
				tv_title.setText("添加");
				btn_delete.setVisibility(View.GONE);
			}else {
				tv_title.setText("编辑");
				btn_delete.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Uses only the first picked entry and builds a fresh bean for it. If the list holds a record
	 * with the same memberCode, the first such record supplies its id, disease, rescue and amount,
	 * so choosing a member who already has a record reopens that record.
	 */
	private class ResultListener implements BaseDataChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {

			BaseDataBean data = result.get(0);
			if (data != null){
				bean = new G_ChildBean();
				bean.memberCode = data.code;
				bean.memberName = data.name;
				if (list != null && list.size() > 0){
					for (int i = 0 ; i < list.size() ; i++){
						if (data.code.equals(list.get(i).memberCode)){
							bean.id = list.get(i).id;
							bean.disease = list.get(i).disease;
							bean.rescue = list.get(i).rescue;
							bean.reimbursement = list.get(i).reimbursement;
							break;
						}
					}
				}
				initData();
			}

		}
	}

	private void showStateChooseDialog(){
		if (deleteDialog == null){
			deleteDialog = new CornerDialog(ModifyMedicalActivity.this);
		}
		deleteDialog.setTitle("提示");
		// The message is set again on every call, so a reused dialog names the current bean's
		// member.
		deleteDialog.setTextContent("确定删除"+bean.memberName);

		deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				Intent data = new Intent();
				data.putExtra("extra_delete",bean.memberCode);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.showDialog();
	}

}
