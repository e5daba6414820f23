/*
 * Edits the school, grade and support of one member as a G_ChildBean and returns either the edited
 * bean or the code of a member to delete. The intent supplies the existing entries under "list",
 * the bean to edit under "data", and a poor code. Picking a name in BaseDataChooseDialog replaces
 * the bean, copying the stored fields when that member already appears in the list. Save returns
 * the bean under extra_save, and delete returns memberCode under extra_delete, both with
 * RESULT_OK.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class ModifyEduActivity extends Activity {
	private TextView tv_name;
	private EditText edt_school;
	private EditText edt_grade;
	private EditText edt_support;
	private Button btn_delete;
	private G_ChildBean bean;
	private CornerDialog deleteDialog;
	private TextView tv_title;
	private ArrayList<G_ChildBean> list = new ArrayList<G_ChildBean>();
	private String poorCode;

	public static final String EXTRA_POOR_CODE = "extra_poor_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_education);
		// list and bean can be null when the extras are absent; the name listener and initData
		// check for null.
		list = (ArrayList<G_ChildBean>) getIntent().getSerializableExtra("list");
		bean = (G_ChildBean) getIntent().getSerializableExtra("data");
		poorCode = getIntent().getStringExtra(EXTRA_POOR_CODE);
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		edt_school = (EditText) findViewById(R.id.edt_school);
		edt_grade = (EditText) findViewById(R.id.edt_grade);
		edt_support = (EditText) findViewById(R.id.edt_support);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		// Delete stays hidden unless initData finds existing education data.
		btn_delete.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);

		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putInt("extra_basedataid", 21);
				// The poor code from the intent is passed to the choose dialog as extra_filter.
				bundle.putString("extra_filter", poorCode);
				bundle.putBoolean("extra_isnotnull", true);
				BaseDataChooseDialog bd = new BaseDataChooseDialog(ModifyEduActivity.this, bundle);
				bd.setResultListener(new ResultListener());
				bd.showDialog();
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
				// Saving requires a bean with a member name and a non-empty trimmed school; grade
				// and support may be left empty.
				if(bean != null && !StringUtil.isEmpty(bean.memberName)){
					String s = edt_school.getText().toString().trim();
					if(StringUtil.isEmpty(s)){
						T.showShort(ModifyEduActivity.this, "请填写学校");
						return;
					}
					// The edited values are written into bean itself, and that object is what the
					// caller receives under extra_save.
					bean.school = s;
					bean.grade = edt_grade.getText().toString().trim();
					bean.support = edt_support.getText().toString().trim();
					Intent data = new Intent();
					data.putExtra("extra_save", bean);
					setResult(RESULT_OK, data);
					finish();
				}else{
					T.showShort(ModifyEduActivity.this, "请选择姓名");
				}
			}
		});
		initData();
	}

	private void initData() {
		if(bean != null){
			tv_name.setText(bean.memberName);
			edt_school.setText(bean.school);
			edt_grade.setText(bean.grade);
			edt_support.setText(bean.support);

			// The title and delete button follow the data. For example, school "A" with an empty
			// grade and support shows 编辑 with delete; all three empty shows 添加 without delete.
			if(StringUtil.isEmpty(bean.school) && StringUtil.isEmpty(bean.grade) && StringUtil.isEmpty(bean.support)){
				tv_title.setText("添加");
				btn_delete.setVisibility(View.GONE);
			}else{
				tv_title.setText("编辑");
				btn_delete.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The dialog is created once and reused. Its buttons are set again on every opening, and
	 * delete returns the current bean's memberCode.
	 */
	private void showStateChooseDialog(){
		if(deleteDialog == null){
			deleteDialog = new CornerDialog(this);
		}
		deleteDialog.setTitle("提示");
		deleteDialog.setTextContent("确定删除" + bean.memberName);
		deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				Intent data = new Intent();
				data.putExtra("extra_delete", bean.memberCode);
				setResult(RESULT_OK, data);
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

	private class ResultListener implements BaseDataChooseDialog.ResultListener {
		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
			// Only the first chosen entry is used.
			BaseDataBean data = result.get(0);
			if(data != null){
				// A new bean replaces the old one. If a list entry has the same memberCode, the
				// first match supplies id, school, grade and support. Otherwise the bean has only
				// a code and name, so initData shows 添加.
				bean = new G_ChildBean();
				bean.memberCode = data.code;
				bean.memberName = data.name;
				if(list != null && list.size() > 0){
					for (int i = 0; i < list.size(); i++) {
						if(data.code.equals(list.get(i).memberCode)){
							bean.id = list.get(i).id;
							bean.school = list.get(i).school;
							bean.grade = list.get(i).grade;
							bean.support = list.get(i).support;
							break;
						}
					}
				}
				// initData refreshes the name, the fields, the title and the delete button from
				// the new bean.
				initData();
			}
		}
	}
}
