/*
 * Provides a screen for creating, viewing, editing or deleting one help project, a record holding
 * a project name, a help unit, an amount and a date. onCreate reads the intent extras, builds the
 * views, then picks the mode: no project passed means add (action 0), a project with isEditable
 * means edit (1), otherwise the form is read-only (3). The date picker and the unit chooser write
 * straight into the shared cardSub, and sendRequest validates that object and hands it to
 * OpeProjectTask. Replies come back through handler, which hides the overlay and either finishes
 * with RESULT_OK or shows the returned message.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.InOutFund;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.KnowCard;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.OpeProjectTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog.ResultListener;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 帮扶项目详情页面
 *
 */
@SuppressWarnings("deprecation")
public class AddModifyDelProActivity extends Activity {

	private TextView title;
	private RelativeLayout backLayout;

	private TextView year_tv;

	private RelativeLayout inoutLayout;
	private RelativeLayout yearLayout;
	private RelativeLayout helpPoorLayout;

	private EditText poorTv;
	private TextView moneyinoutTv;
	private ImageView inoutEnter;
	private RelativeLayout inoutEnterLay;
	private EditText moneyInput;

	private KnowCard card;

	private RelativeLayout baffleLayout;

	private Button submitBtn;
	private Button cancelBtn;

	private int mYear, mMonth, mDay, select_year;

	private Button[] year_btns;
	private CornerDialog dateDialog;
	private CornerDialog choosePoorDialog;
	private ArrayList<Integer> yearlists;

	private InOutFund inOutFund;
	private ArrayList<BaseDataBean> unitBaseDatas;
	private ArrayList<BaseDataBean> inOutBaseData;
	private Project cardSub;
	/**
	 * 当前操作,0-新增、1-修改、-1-刪除、3-查询详情
	 */
	private int action;

	/**
	 * Read from the intent; for a passed project it decides between edit mode (action 1) and the
	 * read-only view (action 3).
	 */
	private boolean isEditable = false;
	private CornerDialog delConfirmDialog;

	/**
	 * Taken from the intent and forwarded unchanged with every add or modify request.
	 */
	private String areaCode = null;
	private FlowLayout selectYear_lay;
	private CornerDialog selectYear_cd;
	private View year_lay;

	private CustomDatePicker customDatePickerall;
	private SimpleDateFormat sdf;

	private SimplePoorBean poorBean;
	private ArrayList<SimplePoorBean> poorList;

	/**
	 * Unit currently chosen; handed back to the chooser dialog as the preselected entry and
	 * replaced by ItemResultListener.
	 */
	private BaseDataBean selectBasedata = null;

	private int selectYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pro_modify);
		// The "fund" extra is the project to show; when it is absent the screen runs in add mode
		// with a blank Project.
		unitBaseDatas = (ArrayList<BaseDataBean>) getIntent().getSerializableExtra("unitBasedata");
		cardSub = (Project) getIntent().getSerializableExtra("fund");
		isEditable = getIntent().getBooleanExtra("isEditable", false);
		areaCode = getIntent().getStringExtra("areaCode");
		// initView must run before the block below, because that block uses the view fields it
		// assigns.
		initDataPicker();
		initView();
		if (cardSub != null) {
			if (!StringUtil.isEmpty(cardSub.proName))
				poorTv.setText(cardSub.proName);
			// The formatted amount may contain grouping commas, which is why the focus listener
			// below strips them when editing starts.
			String reuslt = NumberFormatUtil.formatToCurrency(cardSub.cost);

			moneyInput.setText(reuslt + "");

			// A View keeps only one focus listener, so this replaces the one set in initView; for
			// an existing project, focusing the amount no longer calls Helper to show or hide the
			// input method.
			moneyInput.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						moneyInput.setText(moneyInput.getText().toString().replace(",", ""));
					}
				}
			});

			moneyinoutTv.setText(cardSub.unitName);
			// The unit code is kept in cardSub from the intent, so an edit can pass the unit check
			// in sendRequest without choosing again.
			if (!StringUtil.isEmpty(cardSub.unitCode) && !StringUtil.isEmpty(cardSub.unitName)) {
				selectBasedata = new BaseDataBean(cardSub.unitCode, null, cardSub.unitName);
			}
			title.setText("帮扶项目详细信息");
			if (isEditable) {
				action = 1;
				cancelBtn.setVisibility(View.VISIBLE);
			} else {
				poorTv.setEnabled(false);
				moneyInput.setEnabled(false);
				yearLayout.setOnClickListener(null);
				// Collapsing the arrow container to zero width and hiding the arrow leaves the
				// unit row looking plain in read-only mode.
				inoutEnterLay.getLayoutParams().width = DensityUtil.dip2px(this, 0);
				inoutEnter.setVisibility(View.GONE);
				action = 3;
				cancelBtn.setVisibility(View.GONE);
				submitBtn.setVisibility(View.GONE);
			}
		} else {
			action = 0;
			title.setText("帮扶项目详细信息");
			cancelBtn.setVisibility(View.GONE);
		}
		// Add mode gets an empty Project here so the picker and chooser callbacks always have an
		// object to write into.
		if (cardSub == null) {
			cardSub = new Project();
		}
		// initDate creates sdf, which the date row listener needs, and fills a missing date with
		// the current time before displayDate shows it.
		initDate();
		displayDate();
	}

	private void initDate() {
		// Same pattern as the picker bounds passed in initDataPicker; used to give the picker its
		// starting date.
		sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		if (cardSub == null || cardSub.date <= 0)
			cardSub.date = System.currentTimeMillis();
	}

	private void displayDate() {
		// Local formatter for the label: year, month and day joined by hyphens, without zero
		// padding.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
		String dateStr = sdf.format(new Date(cardSub.date));
		year_tv.setText(dateStr);
	}

	private void initDataPicker() {
		// The picker hands back a text date that is parsed as yyyy-MM-dd; on a parse failure the
		// stack trace is printed and cardSub.date keeps its old value.
		customDatePickerall = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				try {
					Date date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
					cardSub.date = date.getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date(cardSub.date));
					// selectYear is only recorded here; the request sends cardSub.date.
					selectYear = calendar.get(Calendar.YEAR);
					displayDate();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, "1970年1月1日", "2049年12月31日");
		customDatePickerall.showSpecificTime(false);
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.tv_title);
		backLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the keyboard before finish keeps the input method from staying open over
				// the previous screen.
				hideKeyboard();
				AddModifyDelProActivity.this.finish();
			}
		});

		// 日期
		yearLayout = (RelativeLayout) findViewById(R.id.date_layout);
		yearLayout.setOnClickListener(new SelectYearListener());

		// 金额录入框
		moneyInput = (EditText) findViewById(R.id.amount);
		// On focus the commas are removed so the user edits the raw number; on losing focus the
		// input method is hidden.
		moneyInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					Helper.showInputMethod(AddModifyDelProActivity.this, moneyInput);
					if (moneyInput.getText() != null) {
						moneyInput.setText(moneyInput.getText().toString().replace(",", ""));
					}
				} else {
					Helper.hideInputMethod(AddModifyDelProActivity.this, moneyInput);
				}
			}
		});
		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String temp = editable.toString();
				// 如果输入了.
				if (temp.contains(".")) {
					// 如果.后面输入超过2位则截断，整数部分最多11位
					if ((temp.length() - 1 - temp.indexOf(".")) > 2) {
						temp = temp.substring(0, temp.indexOf(".") + 2 + 1);
						moneyInput.setText(temp);
						moneyInput.setSelection(temp.length());
					}
					// Commas are ignored when counting whole-number digits; "123456789012.5" keeps
					// its first 11 digits and becomes "12345678901.5".
					if (temp.substring(0, temp.indexOf(".")).replace(",", "").length() > 11) {
						String dian = temp.substring(temp.lastIndexOf("."));
						temp = temp.substring(0, temp.lastIndexOf("."));
						temp = temp.substring(0, 11) + dian;
						moneyInput.setText(temp);
						moneyInput.setSelection(temp.length());
					}
				}

				// With no decimal point the whole text is capped at 11 characters.
				if (!temp.contains(".")) {
					// 没有小数时超过11位
					if (temp.length() > 11) {
						temp = temp.substring(0, 11);
						moneyInput.setText(temp);
						moneyInput.setSelection(temp.length());
					}
				}

				// 判断第一个字符是.加上0
				if (temp.trim().substring(0).equals(".")) {
					temp = "0" + temp;
					moneyInput.setText(temp);
					moneyInput.setSelection(2);
				}

				// 判断第一个字符是0，第二个不能输入字符
				if (temp.startsWith("0") && temp.trim().length() > 1) {
					// A leading 0 may be followed only by a point: "05" is cut back to "0", while
					// "0.5" is kept.
					if (!temp.substring(1, 2).equals(".")) {
						temp = temp.substring(0, 1);
						moneyInput.setText(temp);
						moneyInput.setSelection(1);
					}
				}
			}
		});
		// 帮扶项目
		poorTv = (EditText) findViewById(R.id.pro);

		// 帮扶单位
		moneyinoutTv = (TextView) findViewById(R.id.inout_name);

		helpPoorLayout = (RelativeLayout) findViewById(R.id.rl_pro);
		submitBtn = (Button) this.findViewById(R.id.submit_btn);
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		// Overlay shown by sendRequest during a request and hidden when handler gets any reply.
		BaffleView baffle = new BaffleView(this);
		baffleLayout.addView(baffle);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				sendRequest();
			}
		});

		cancelBtn = (Button) this.findViewById(R.id.del_btn);
		// Opens showConfirmDialog, which builds its own dialog rather than using delConfirmDialog.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				showConfirmDialog();
			}
		});
		inoutLayout = (RelativeLayout) this.findViewById(R.id.rl_inout);
		inoutEnter = (ImageView) this.findViewById(R.id.right_arrow3);
		inoutEnterLay = (RelativeLayout) this.findViewById(R.id.right_arrow3_lay);

		inoutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				// Options come from the intent list first, then from the project's own list; with
				// both empty a toast is shown and no dialog opens.
				if ((null == unitBaseDatas || unitBaseDatas.size() == 0) && (cardSub.unitBaseDatas == null || cardSub.unitBaseDatas.size() == 0)) {
					T.showLong(AddModifyDelProActivity.this, "没有帮扶单位");
					return;
				}
				Bundle arg = new Bundle();
				arg.putBoolean("extra_isdivision", false);
				arg.putString("extra_pagetitle", "选择帮扶单位");
				arg.putInt("extra_basedata_model", 0);
				arg.putInt("extra_basedataid", -100);
				arg.putBoolean("extra_isnotnull", false);
				arg.putSerializable("extra_options", (unitBaseDatas != null && unitBaseDatas.size() != 0) ? unitBaseDatas : cardSub.unitBaseDatas);
				// Wrapping the current choice in a list lets the dialog mark it as selected.
				if (selectBasedata != null) {
					ArrayList<BaseDataBean> list = new ArrayList<>();
					list.add(selectBasedata);
					arg.putSerializable("extra_select_datas", list);
				}

				BaseDataChooseDialog choossDialog = new BaseDataChooseDialog(AddModifyDelProActivity.this, arg);
				choossDialog.setResultListener(new ItemResultListener());
				choossDialog.showDialog();
			}
		});

		// 日期
		year_tv = (TextView) findViewById(R.id.year);

		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}

		// This dialog's positive button switches action to -1 and goes through sendRequest, so the
		// usual field checks apply.
		delConfirmDialog = new CornerDialog(this);
		delConfirmDialog.setTextContent("确定要删除吗？");
		delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action = -1;
				sendRequest();
			}
		});
		delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
			}
		});

		// Both buttons of this dialog only dismiss it.
		selectYear_cd = new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		selectYear_cd.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});

		selectYear_cd.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});
	}

	private void showConfirmDialog() {
		final CornerDialog cd = new CornerDialog(this);
		cd.setTextContent("确定要删除吗？");
		cd.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This delete path sends action 2 with only the project id, skipping the field
				// checks in sendRequest; the reply still goes to handler.
				action = 2;
				OpeProjectTask task = new OpeProjectTask(AddModifyDelProActivity.this, handler, null);
				task.request(action, cardSub.id, null, null, null, 0, 0);
			}
		});

		cd.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cd.dismiss();
			}
		});
		cd.showDialog();

	}

	/**
	 * Receives GetMyPoorListTask results: what 0 with a list opens the chooser, or shows a toast
	 * when the list is empty; any other what shows a String payload, or a generic failure message.
	 */
	Handler poorChooseHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (msg.obj != null) {
					poorList = (ArrayList<SimplePoorBean>) msg.obj;
					if (poorList.size() > 0)
						showPoorChooseDialog();
					else
						T.showLong(FPApp.getInstance(), "没有我的帮扶对象");
				}
			} else if (msg.obj != null && msg.obj instanceof String) {
				T.showLong(FPApp.getInstance(), (String) msg.obj);
			} else {
				T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
			}
		};

	};

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The overlay is hidden first, for every reply code.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			// Success: RESULT_OK is set for the starting activity and the screen closes.
			case 0:
				Intent intent = new Intent();
				AddModifyDelProActivity.this.setResult(RESULT_OK, intent);
				AddModifyDelProActivity.this.finish();
				break;
			// Shows the message carried in obj; the form stays open so the user can retry.
			case 2:

				T.showShort(AddModifyDelProActivity.this, msg.obj.toString());
				return;
			case 1:
				break;
			}

		};
	};

	private void requestPoorBean() {
		// Results come back on poorChooseHandler, not on handler.
		GetMyPoorListTask task = new GetMyPoorListTask(this, poorChooseHandler, null);
		task.getMyPoorList();
	}

	private class SelectYearListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			hideKeyboard();
			// Opens the picker at the project's current date, formatted with the same pattern as
			// the picker bounds.
			customDatePickerall.show(sdf.format(cardSub.date));
		}
	}

	/**
	 * Reads the name into cardSub, then checks name, unit and amount in that order, stopping at
	 * the first failure with a toast. Only after all checks pass is cost stored, the overlay shown
	 * and the request sent with the current action.
	 */
	private void sendRequest() {
		Helper.hideInputMethod(this, moneyInput);
		if (cardSub != null) {
			OpeProjectTask task = new OpeProjectTask(this, handler, null);
			String poorName = poorTv.getText().toString();
			cardSub.proName = poorName;

			if (StringUtil.isEmpty(cardSub.proName)) {
				T.showShort(this, "请填写帮扶项目");
				return;
			}

			if (cardSub.unitCode == null || cardSub.unitCode.equals("")) {
				T.showShort(this, "请选择帮扶单位");
				return;
			}

			// Empty text, "0", or any value below 0.001 is rejected; "0.00" parses to 0 and fails.
			if (moneyInput.getText().toString() == null || moneyInput.getText().toString().equals("") || moneyInput.getText().toString().equals("0") || Double.parseDouble(moneyInput.getText().toString().replace(",", "")) < 0.001) {
				T.showShort(this, "请输入正确金额");
				return;
			}

			cardSub.cost = Double.parseDouble(moneyInput.getText().toString().replace(",", ""));
			baffleLayout.setVisibility(View.VISIBLE);
			task.request(action, cardSub.id, areaCode, cardSub.unitCode, cardSub.proName, cardSub.cost, cardSub.date);
		}
	}

	/**
	 * Calendar months are zero-based and set(y, m, d) keeps the current time of day, so the result
	 * is today's clock time on that date.
	 */
	private long buildDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, mDay);
		return calendar.getTime().getTime();
	}

	private class ItemResultListener implements ResultListener {

		/**
		 * values is shown as the label; for each entry with a non-empty code the selection and
		 * cardSub.unitCode are overwritten, so with two coded entries the second one's code is
		 * kept.
		 */
		@Override
		public void onResult(ArrayList<BaseDataBean> datas, String values, boolean ischooseFamilyLeader, boolean isClearFamilyLeader) {
			if (values != null)
				moneyinoutTv.setText(values);
			if (datas != null) {
				inOutBaseData = datas;
				for (int i = 0; i < datas.size(); i++) {
					BaseDataBean tsBean = datas.get(i);
					if (tsBean != null) {
						if (!StringUtil.isEmpty(tsBean.code)) {
							selectBasedata = tsBean;
							cardSub.unitCode = tsBean.code;
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the chooser from poorList; on confirm the selection is mapped back to a
	 * SimplePoorBean whose name fills the project field, and a null result leaves the field
	 * unchanged.
	 */
	private void showPoorChooseDialog() {
		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}
		final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0, false);
		choosePoorDialog.hideTitle();
		choosePoorDialog.hideNegativeButton();
		choosePoorDialog.setCancelable(true);
		choosePoorDialog.setCanceledOnTouchOutside(true);
		choosePoorFlowView.setData(initChooseBeans());
		choosePoorDialog.setBody(choosePoorFlowView);

		choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePoorDialog.dismiss();
				SimplePoorBean bean = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
				if (bean != null) {
					poorBean = bean;
					poorTv.setText(bean.name);
				}

			}
		});
		choosePoorDialog.showDialog();

	}

	/**
	 * Turns each list entry into a ChooseBean and marks the one whose poorid matches poorBean, so
	 * reopening the chooser shows the previous pick.
	 */
	private ArrayList<ChooseBean> initChooseBeans() {
		ArrayList<ChooseBean> beans = new ArrayList<>();
		for (int i = 0; i < poorList.size(); i++) {
			SimplePoorBean poor = poorList.get(i);
			ChooseBean bean = new ChooseBean();
			bean.id = poor.poorid;
			bean.name = poor.name;
			if (poorBean != null && poorBean.poorid.equals(poorList.get(i).poorid))
				bean.isSelect = true;
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

}
