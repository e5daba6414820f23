/*
 * Shows summary poverty-relief counts for one administrative division and lets the user switch to
 * another division they may view. onCreate reads the division code from the intent, builds the
 * title bar and views, then asks QueryFunctionPermissionTask for the permitted codes.
 * permissionHandler settles the current division, fills rangeDivMap with the permitted codes and
 * their descendants on a background thread, builds the division dialog and calls sendRequest.
 * handler copies each summary reply into the shared baseDivisionInfo and formats the labels; while
 * minTextSizeSP is 0 it also shrinks the fonts so the widest row fits the screen. A dialog choice
 * reaches HomeDivisionListener, which checks rangeDivMap through allowRequest before requesting
 * again, and tapping the main view opens a detail page picked by division level.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CityDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CountryTDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QuerySummaryInfoTask;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 区划信息页
 *
 */
public class DivisionInfoActivity extends Activity {
	private RelativeLayout navBar;// 标题布局
	private NavigationViewCommon navView;// 标题View
	private RelativeLayout mainView;// 主内容布局
	private TextView tv_division, divisionName;//区划
	private TextView villageFamilyTv, villagePopulationTv, villageTypeTv;
	private FPApp app;// 全局类
	/**
	 * Key and value are both a division code. A background thread fills it while holding its lock,
	 * and allowRequest reads it under the same lock.
	 */
	private HashMap<String, String> rangeDivMap = new HashMap<String, String>();// 查看权限的区划
	/**
	 * Maps a division code to its division. onCreate takes it from the app, and every code lookup
	 * on this page goes through it.
	 */
	private HashMap<String, AdmDivision> divisionMap;
	private RelativeLayout main;// 主布局
	private RelativeLayout nodataLayout;// 没有数据布局
	private TextView archivesTv, archivesPopulationTv, leavePovertyFamily,
			leavePovertyPeople;// 建档立卡户数,已脱贫户数
	private String code;// 区划code
	private TextView monitorFamily, monitorPeople, tv_gpx;//监测户户数,监测户人数,重点县
	private NoDataView noDataView;// 显示没有数据的页面
	/**
	 * Static, so every instance shares it; onCreate resets it to 0. A value of 0 means the size is
	 * not yet computed, or no shrinking was needed.
	 */
	public static float minTextSizeSP;// 存放单个文本框,最小的文本字体大小
	/**
	 * Set by getTextSize and read by calculateTextSize, so getTextSize must run first.
	 */
	private int dp_3;// 屏幕减少的间隙
	/**
	 * Also set only by getTextSize. It holds the padding added to each measured text width.
	 */
	private int extraWidth;// 额外的宽度
	private LayoutProportion lp;
	private RelativeLayout baffle_layout; //遮罩
	/**
	 * One object is reused across replies. Its code tracks the division last requested, and it is
	 * the extra passed to the detail pages.
	 */
	private BaseDivisionInfo baseDivisionInfo;
	private TextView tpbwdfamilyTv,tpbwdmemberTv; //脱贫不稳定户数和人口
	private TextView byyzpfamilyTv,byyzpmemberTv; //边缘易致贫户数和人口
	private TextView tfyzknfamilyTv,tfyzknmemberTv; //突发严重困难户数和人口
	public static final String SELECTITEM = "division";
	/**
	 * Intent extra key. The main-view click puts it only for level-2 divisions.
	 */
	public static final String LEVEL = "level";
	private DivisionDialog divisionDialog;// 区划选择对话框
	private AdmDivision selectDivision; // 当前选择的区划
	/**
	 * Full division list. getChildDivs scans all of it on each call.
	 */
	private ArrayList<AdmDivision> divisions = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		app = (FPApp) getApplication();
		lp = app.getProportion();
		// Resets the shared size so this instance measures its own labels again.
		minTextSizeSP = 0;
		setContentView(R.layout.activity_division_info);
		divisionMap = app.getDivisionMap();
		divisions = app.getDivisions();
		// May be null; permissionHandler then takes the first permitted code.
		code = getIntent().getStringExtra("code");
		// A missing division or one with no parent code gets the "巩固现状" title; any other gets "基本信息".
		AdmDivision admDivision = divisionMap.get(code);
		if (admDivision == null || TextUtils.isEmpty(admDivision.getParentCode())) {
			navView = new NavigationViewCommon(this, functionHandler, null,"巩固现状");
		} else {
			navView = new NavigationViewCommon(this, functionHandler, null,"基本信息");
		}
		// Must come after navView is built, because initView adds navView to the title layout.
		initView();

		requestAreaPermission();
		baseDivisionInfo = new BaseDivisionInfo();
	}

	/**
	 * 发送查询区划权限的请求
	 */
	private void requestAreaPermission() {
		// The mask stays up until permissionHandler hides it, which it does for every message
		// type.
		baffle_layout.setVisibility(View.VISIBLE);
		QueryFunctionPermissionTask task = new QueryFunctionPermissionTask(DivisionInfoActivity.this, permissionHandler, null);
		task.request(2);
	}

	/**
	 * For what 0, msg.obj is the list of permitted division codes. Any other what value shows
	 * msg.obj as a toast.
	 */
	Handler permissionHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final ArrayList<String> divisionCodes = (ArrayList<String>) msg.obj;
				if (code == null) {
					if(divisionCodes != null && divisionCodes.size() > 0){
						// Without a code from the intent, the first permitted code drives the page.
						code = divisionCodes.get(0);
						baseDivisionInfo.setCode(divisionCodes.get(0));
						selectDivision = divisionMap.get(divisionCodes.get(0));
					}
				}else{
					// A code from the intent is used even if it is not in the permitted list; only
					// HomeDivisionListener checks permission.
					baseDivisionInfo.setCode(code);
					selectDivision = divisionMap.get(code);
				}
				
				// The permitted set is built on a background thread; allowRequest waits while that
				// thread is filling it.
				if (divisionCodes != null && divisionCodes.size() > 0) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							synchronized (rangeDivMap) {
								getRangeDivMap(divisionCodes);
							}
						}
					}).start();
					// The dialog lists the permitted divisions in the order DivisionSort gives.
					ArrayList<AdmDivision> admDivisions = QueryFunctionPermissionTask.asignCodes(divisionCodes);
					DivisionSort.sort(admDivisions);
					baseDivisionInfo.setCode(code);
					// The dialog is built only once, so a later permission reply does not change
					// its list.
					if (divisionDialog == null) {
						divisionDialog = new DivisionDialog(DivisionInfoActivity.this, false);
						divisionDialog.setDivisions(admDivisions);
						divisionDialog.setListener(new HomeDivisionListener());
					}
				}
				// Shows the division name in both the header and the selector text before the
				// summary request goes out.
				AdmDivision admDivision = divisionMap.get(code);
				divisionName.setText(admDivision.getName());
				divisionDialog.setDivision(selectDivision);
				tv_division.setText(admDivision.getName());
				sendRequest(code);
				break;
			case 2:
				T.showShort(DivisionInfoActivity.this, msg.obj.toString());
				break;
			default:
				T.showShort(DivisionInfoActivity.this, msg.obj.toString());
				break;
			}
			baffle_layout.setVisibility(View.GONE);
			return true;
		}
	});
	
	/**
	 * 判断是否允许发送请求
	 */
	private boolean allowRequest(String code){
		// True only for a code that getRangeDivMap stored, so an unknown, null or empty code gives
		// false. The lock makes the call wait while the filling thread holds the map.
		synchronized (rangeDivMap) {
			return !TextUtils.isEmpty(rangeDivMap.get(code));
		}
	}

	/**
	 * 获取查看权限的区划
	 * 
	 */
	private HashMap<String, String> getRangeDivMap(ArrayList<String> codes) {
		// Walks depth first and writes into the shared map. Each code is stored before it is
		// looked up, so a code missing from divisionMap still counts as permitted but has no
		// children explored. Level 0 divisions are leaves; any higher level has its children added
		// too. Example: permitted [A] with A at level 2, child B at level 1 and grandchild C at
		// level 0 stores A, B and C.
		for (int i = 0; i < codes.size(); i++) {
			String code = codes.get(i);
			AdmDivision admDiv = divisionMap.get(code);

			rangeDivMap.put(codes.get(i), codes.get(i));
			if (admDiv == null) {
				continue;
			}
			int level = admDiv.getLevel();
			if (level > 0) {
				ArrayList<String> childDivList = getChildDivs(admDiv.getCode());
				getRangeDivMap(childDivList);
			}
		}
		return rangeDivMap;
	}

	/**
	 * 获取子区划下面的子区划
	 * 
	 */
	private ArrayList<String> getChildDivs(String code) {
		// Collects only direct children; deeper levels come from the recursion in getRangeDivMap.
		// The result is empty when divisions is null or empty.
		ArrayList<String> div = new ArrayList<String>();
		if (divisions != null && divisions.size() > 0) {
			for (int i = 0; i < divisions.size(); i++) {
				AdmDivision admDivision = divisions.get(i);
				String parentCode = admDivision.getParentCode();
				if (parentCode.equals(code)) {
					div.add(divisions.get(i).getCode());
				}
			}
		}
		return div;
	}

	/**
	 * 向服务器发送请求
	 * 
	 */
	private void sendRequest(String code) {
		// The mask stays up until handler hides it.
		baffle_layout.setVisibility(View.VISIBLE);
		QuerySummaryInfoTask task = new QuerySummaryInfoTask(this, handler, null);
		task.post(code, false);

	}

	/**
	 * For what 0, msg.obj is a BaseDivisionInfo; what 2 carries a message string; what 3 means the
	 * server had no data.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			baffle_layout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// Level-1 divisions hide the village family and population rows; every other level
				// or an unknown division shows them.
				if(selectDivision != null && selectDivision.getLevel() == 1){
					villageFamilyTv.setVisibility(View.GONE);
					villagePopulationTv.setVisibility(View.GONE);
				}else{
					villageFamilyTv.setVisibility(View.VISIBLE);
					villagePopulationTv.setVisibility(View.VISIBLE);
				}
				nodataLayout.setVisibility(View.GONE);
				main.setVisibility(View.VISIBLE);
				BaseDivisionInfo base = (BaseDivisionInfo) msg.obj;
				DecimalFormat df = new DecimalFormat("0.00");
				// For the total, resident, poverty-county, total-poverty, total-family and
				// leave-poverty counts, a negative value in the reply keeps the value from the
				// earlier reply.
				if (base.getTotalPCount() >= 0) {
					baseDivisionInfo.setTotalPCount(base.getTotalPCount());
				}
				if (base.getResidentCount() >= 0) {
					baseDivisionInfo.setResidentCount(base.getResidentCount());
				}
				if (base.archivesPopulation >= 0) {
					baseDivisionInfo.archivesPopulation = base.archivesPopulation;
				}
				if (base.archives >= 0) {
					baseDivisionInfo.archives = base.archives;
				}
				if (base.getPovertyCountry() >= 0) {
					baseDivisionInfo.setPovertyCountry(base.getPovertyCountry());
				}
				if (base.getTotalPovertyPeople() >= 0) {
					baseDivisionInfo.setTotalPovertyPeople(base.getTotalPovertyPeople());
				}

				if (base.getTotalFamily() >= 0) {
					baseDivisionInfo.setTotalFamily(base.getTotalFamily());
				}
				if (base.getLeavePovertyFamily() >= 0) {
					baseDivisionInfo.setLeavePovertyFamlily(base.getLeavePovertyFamily());
				}
				if (base.getLeavePovertyPeople() >= 0) {
					baseDivisionInfo.setLeavePovertyPeople(base.getLeavePovertyPeople());
				}
				// The fields from here on are copied as they arrive, negative values included.
				baseDivisionInfo.poortype = base.poortype;
				baseDivisionInfo.setTakeoffYear(base.getTakeoffYear());
				baseDivisionInfo.setLeaveYear(base.getLeaveYear());
				baseDivisionInfo.villagePopulation = base.villagePopulation;
				baseDivisionInfo.archivesPopulation = base.archivesPopulation;
				baseDivisionInfo.archives = base.archives;
				baseDivisionInfo.villagetype = base.villagetype;
				baseDivisionInfo.monitorfamily = base.monitorfamily;
				baseDivisionInfo.monitormember = base.monitormember;
				baseDivisionInfo.tpbwdfamily = base.tpbwdfamily;
				baseDivisionInfo.tpbwdmember = base.tpbwdmember;
				baseDivisionInfo.byyzpfamily = base.byyzpfamily;
				baseDivisionInfo.byyzpmember = base.byyzpmember;
				baseDivisionInfo.tfyzknfamily = base.tfyzknfamily;
				baseDivisionInfo.tfyzknmember = base.tfyzknmember;
				if (baseDivisionInfo != null) {
					String archivesFamilyStr, archivesPopulationStr, leavePoorFamilyStr, leavePoorPopulationStr, villageFamilyStr, villagePopulationStr,
							monitorFamilyStr, monitorPopulationStr;
					String tpbwdFamilyStr, tpbwdPopulationStr, byyzpfamilyStr, byyzpmemberStr, tfyzknfamilyStr, tfyzknmemberStr;
					// Only an exact 0 shows "无"; a negative count is printed with its sign, e.g.
					// -1 gives "建档立卡户数：-1户". The leave-poverty rows instead use convertInt2Str,
					// which turns any value of 0 or less into "无".
					if (base.archives == 0) {
						archivesFamilyStr = "建档立卡户数：无";
					} else {
						archivesFamilyStr = "建档立卡户数：" + base.archives + "户";
					}
					if (base.archivesPopulation == 0) {
						archivesPopulationStr = "建档立卡人口：无";
					} else {
						archivesPopulationStr = "建档立卡人口：" + base.archivesPopulation + "人";
					}
					// Type 0 hides the key-county label. Types 1 and 2 pick its text, and any
					// other nonzero type shows the label with empty text.
					if(baseDivisionInfo.poortype == 0){
						tv_gpx.setVisibility(View.GONE);
					}else{
						tv_gpx.setVisibility(View.VISIBLE);
						String gpxStr = "";
						switch (baseDivisionInfo.poortype) {
							case 1:
								gpxStr = "国家乡村振兴重点县";
								break;
							case 2:
								gpxStr = "自治区乡村振兴重点县";
								break;
							default:
								break;
						}
						tv_gpx.setText(gpxStr);
					}

					leavePoorFamilyStr = "已脱贫户数：" + convertInt2Str(baseDivisionInfo.getLeavePovertyFamily(), "户");
					leavePoorPopulationStr = "已脱贫人口：" + convertInt2Str(baseDivisionInfo.getLeavePovertyPeople(), "人");

					// The family count comes from baseDivisionInfo, so it can keep an earlier
					// value, while village population is read straight from the reply.
					if (baseDivisionInfo.getTotalFamily() == 0) {
						villageFamilyStr = "乡村户数：无";
					} else {
						villageFamilyStr = "乡村户数：" + baseDivisionInfo.getTotalFamily() + "户";
					}
					if (base.villagePopulation == 0) {
						villagePopulationStr = "乡村人口：无";
					} else {
						villagePopulationStr = "乡村人口：" + base.villagePopulation + "人";
					}
					if (baseDivisionInfo.monitorfamily == 0) {
						monitorFamilyStr = "监测户户数：无";
					} else {
						monitorFamilyStr = "监测户户数：" + baseDivisionInfo.monitorfamily + "户";
					}
					if (baseDivisionInfo.monitormember == 0) {
						monitorPopulationStr = "监测户人口：无";
					} else {
						monitorPopulationStr = "监测户人口：" + baseDivisionInfo.monitormember + "人";
					}
					if (baseDivisionInfo.tpbwdfamily == 0) {
						tpbwdFamilyStr = "脱贫不稳定户数：无";
					} else {
						tpbwdFamilyStr = "脱贫不稳定户数：" + baseDivisionInfo.tpbwdfamily + "户";
					}
					if (baseDivisionInfo.tpbwdmember == 0) {
						tpbwdPopulationStr = "脱贫不稳定人口：无";
					} else {
						tpbwdPopulationStr = "脱贫不稳定人口：" + baseDivisionInfo.tpbwdmember + "人";
					}
					if (baseDivisionInfo.byyzpfamily == 0) {
						byyzpfamilyStr = "边缘易致贫户数：无";
					} else {
						byyzpfamilyStr = "边缘易致贫户数：" + baseDivisionInfo.byyzpfamily + "户";
					}
					if (baseDivisionInfo.byyzpmember == 0) {
						byyzpmemberStr = "边缘易致贫人口：无";
					} else {
						byyzpmemberStr = "边缘易致贫人口：" + baseDivisionInfo.byyzpmember + "人";
					}
					if (baseDivisionInfo.tfyzknfamily == 0) {
						tfyzknfamilyStr = "突发严重困难户数：无";
					} else {
						tfyzknfamilyStr = "突发严重困难户数：" + baseDivisionInfo.tfyzknfamily + "户";
					}
					if (baseDivisionInfo.tfyzknmember == 0) {
						tfyzknmemberStr = "突发严重困难人口：无";
					} else {
						tfyzknmemberStr = "突发严重困难人口：" + baseDivisionInfo.tfyzknmember + "人";
					}
					// Measured only while the shared size is still 0. A positive result is reused
					// for later replies and divisions until onCreate runs again. Each item joins
					// the two texts of one pair, so the width tested is their combined length.
					if (minTextSizeSP == 0) {
						ArrayList<String> itemValues = new ArrayList<String>();
						itemValues.add(villageFamilyStr + villagePopulationStr);
						itemValues.add(archivesFamilyStr + archivesPopulationStr);
						itemValues.add(leavePoorFamilyStr + leavePoorPopulationStr);
						itemValues.add(monitorFamilyStr + monitorPopulationStr);
						itemValues.add(tpbwdFamilyStr + tpbwdPopulationStr);
						itemValues.add(byyzpfamilyStr + byyzpmemberStr);
						itemValues.add(tfyzknfamilyStr + tfyzknmemberStr);
						minTextSizeSP = getTextSize(itemValues);
						if (minTextSizeSP > 0) {
							// The same sp2px value is passed to setTextSize as in getTextSize and
							// calculateTextSize, so the labels get the size that was measured.
							int px = DensityUtil.sp2px(DivisionInfoActivity.this, minTextSizeSP);
							villageFamilyTv.setTextSize(px);
							archivesTv.setTextSize(px);
							villagePopulationTv.setTextSize(px);
							archivesPopulationTv.setTextSize(px);
							leavePovertyFamily.setTextSize(px);
							leavePovertyPeople.setTextSize(px);
							monitorFamily.setTextSize(px);
							monitorPeople.setTextSize(px);
							tpbwdfamilyTv.setTextSize(px);
							tpbwdmemberTv.setTextSize(px);
							byyzpfamilyTv.setTextSize(px);
							byyzpmemberTv.setTextSize(px);
							tfyzknfamilyTv.setTextSize(px);
							tfyzknmemberTv.setTextSize(px);
						}
					}
					villageFamilyTv.setText(villageFamilyStr);
					archivesTv.setText(archivesFamilyStr);
					villagePopulationTv.setText(villagePopulationStr);
					archivesPopulationTv.setText(archivesPopulationStr);
					leavePovertyFamily.setText(leavePoorFamilyStr);
					leavePovertyPeople.setText(leavePoorPopulationStr);
					monitorFamily.setText(monitorFamilyStr);
					monitorPeople.setText(monitorPopulationStr);
					tpbwdfamilyTv.setText(tpbwdFamilyStr);
					tpbwdmemberTv.setText(tpbwdPopulationStr);
					byyzpfamilyTv.setText(byyzpfamilyStr);
					byyzpmemberTv.setText(byyzpmemberStr);
					tfyzknfamilyTv.setText(tfyzknfamilyStr);
					tfyzknmemberTv.setText(tfyzknmemberStr);
					// Types 0 and -1 hide the village-type label; any other value is turned into
					// text by getVillagetypeStr.
					if (baseDivisionInfo.villagetype != 0 && baseDivisionInfo.villagetype != -1) {
						villageTypeTv.setText(BaseDivisionInfo.getVillagetypeStr(baseDivisionInfo.villagetype));
						villageTypeTv.setVisibility(View.VISIBLE);
					} else {
						villageTypeTv.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				T.showShort(DivisionInfoActivity.this, (String) msg.obj);
				break;
			case 3:
				// Only the labels are cleared. baseDivisionInfo keeps the counts from the last
				// successful reply.
				resetData();
				nodataLayout.setVisibility(View.VISIBLE);
				main.setVisibility(View.GONE);
				T.showShort(DivisionInfoActivity.this, "没有数据");
				break;
			default:
				break;
			}
			baffle_layout.setVisibility(View.GONE);
			return true;
		}

	});

	// 使数据还原为初始状态
	private void resetData() {
		// Sets each label to the same "无" text handler shows for a zero count, and hides the
		// key-county label.
		villageFamilyTv.setText("乡村户数：无");
		archivesTv.setText("建档立卡户数：无");
		villagePopulationTv.setText("乡村人口：无");
		archivesPopulationTv.setText("建档立卡人口：无");
		tv_gpx.setVisibility(View.GONE);
		leavePovertyFamily.setText("已脱贫户数：无");
		leavePovertyPeople.setText("已脱贫人口：无");
		monitorFamily.setText("监测户户数：无");
		monitorPeople.setText("监测户人口：无");
		tpbwdfamilyTv.setText("脱贫不稳定户数：无");
		tpbwdmemberTv.setText("脱贫不稳定人口：无");
		byyzpfamilyTv.setText("边缘易致贫户数：无");
		byyzpmemberTv.setText("边缘易致贫人口：无");
		tfyzknfamilyTv.setText("突发严重困难户数：无");
		tfyzknmemberTv.setText("突发严重困难人口：无");
	}

	// 初始化控件
	private void initView() {
		tv_division = findViewById(R.id.tv_division);
		
		// The dialog exists only after permissionHandler has built it, so taps before that do
		// nothing.
		findViewById(R.id.divisionMoreLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(divisionDialog != null){
					divisionDialog.setDivision(selectDivision);
					divisionDialog.showDialog();
				}
			}
		});
		
		navBar = (RelativeLayout) findViewById(R.id.navigation_layout);
		navBar.addView(navView);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		villageFamilyTv = (TextView) findViewById(R.id.poorRateTv);
		villageTypeTv = (TextView) findViewById(R.id.villageTypeTv);
		villagePopulationTv = (TextView) findViewById(R.id.villagePopulationTv);
		divisionName = (TextView) findViewById(R.id.division_name);
		archivesTv = (TextView) findViewById(R.id.archivesTv);
		leavePovertyFamily = (TextView) findViewById(R.id.leave_poverty_family);
		leavePovertyPeople = (TextView) findViewById(R.id.leave_poverty_people);
		monitorFamily = findViewById(R.id.monitor_family);
		monitorPeople = findViewById(R.id.monitor_people);
		tv_gpx = findViewById(R.id.tv_gpx);
		tpbwdfamilyTv = findViewById(R.id.tpbwdfamilyTv);
		tpbwdmemberTv = findViewById(R.id.tpbwdmemberTv);
		byyzpfamilyTv = findViewById(R.id.byyzpfamilyTv);
		byyzpmemberTv = findViewById(R.id.byyzpmemberTv);
		tfyzknfamilyTv = findViewById(R.id.tfyzknfamilyTv);
		tfyzknmemberTv = findViewById(R.id.tfyzknmemberTv);
		main = (RelativeLayout) findViewById(R.id.content);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataView = new NoDataView(this);
		nodataLayout.addView(noDataView);
		archivesPopulationTv = (TextView) findViewById(R.id.archivesPopulationTv);
		baffle_layout = findViewById(R.id.baffle_lay);
		// The mask shown during requests is this layout with a BaffleView inside it.
		baffle_layout.addView(new BaffleView(this));
		mainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the code last requested, which HomeDivisionListener updates on a permitted
				// choice. A code missing from divisionMap makes the tap do nothing.
				AdmDivision admDivision = divisionMap.get(baseDivisionInfo.getCode());
				if (admDivision == null) {
					return;
				}
				Intent intent = new Intent();
				// Level 0 opens the village page with the code and a help-nav flag, and level 1
				// opens the CountryT page. Level 2 adds LEVEL = 2 and falls through, so levels 2,
				// 3 and 4 open the city page. Any other level does nothing.
				switch (admDivision.getLevel()) {
				case 0:
					intent.setClass(DivisionInfoActivity.this, VillageDetailInfoActivity.class);
					intent.putExtra(SELECTITEM, baseDivisionInfo);
					intent.putExtra("code", baseDivisionInfo.getCode());
					intent.putExtra("show_help_nav", true);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(DivisionInfoActivity.this, CountryTDetailInfoActivity.class);
					intent.putExtra(SELECTITEM, baseDivisionInfo);
					startActivity(intent);
					break;
				case 2:
					intent.putExtra(LEVEL, 2);
				case 3:
				case 4:
					intent.setClass(DivisionInfoActivity.this, CityDetailInfoActivity.class);
					intent.putExtra(SELECTITEM, baseDivisionInfo);
					startActivity(intent);
					break;
				}
			}
		});
	}

	// 标题栏功能按钮点击的处理逻辑
	Handler functionHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * 将int类型变成String
	 * 
	 * @param num
	 * @return
	 */
	private String convertInt2Str(int num, String word) {
		// Example: (12, "户") gives "12户"; 0 or -3 gives "无".
		String numStr = String.valueOf(num);
		if (num <= 0) {
			numStr = "无";
		} else {
			numStr += word;
		}
		return numStr;
	}

	/**
	 * 获取单个文本框,最小的文本字体大小
	 * 
	 * @param items 文本
	 * @return 文本框最小的字体大小
	 */
	private float getTextSize(ArrayList<String> items) {
		// Returns 0 for a null list, or when every item fits at 15sp, which keeps the layout
		// sizes. Once one item is too wide, it and every later item pass through
		// calculateTextSize, each starting from the size the previous item reached. The result is
		// therefore the smallest size reached over those items.
		if (items == null) {
			return 0;
		}
		boolean isbLessOrEquals = false;// 是否有文本平分屏幕
		float minTextSize = 15f;// 存放单个文本框,最小的文本字体大小
		int textLeftRightPadding = DensityUtil.dip2px(this, 15);
		// 文本左右padding, 跟xml中的设置要一致
		int textViewDrawableRightPadding = DensityUtil.dip2px(this, 25);
		// 文本中drawableRightpadding, 跟xml中的设置要一致
		dp_3 = DensityUtil.dip2px(this, 3);// 为了使文本框不要和边界连在一起这么近,减少的宽度
		// Example: if dip2px gives 45 for 15dp and 75 for 25dp, extraWidth is 45 * 2 + 75 = 165
		// px.
		extraWidth = textLeftRightPadding * 2 + textViewDrawableRightPadding;
		TextView textView = new TextView(this);
		// Set through sp2px, the same path used when the labels are resized, so measurement
		// matches display.
		textView.setTextSize(DensityUtil.sp2px(this, 15));
		for (int i = 0; i < items.size(); i++) {
			if (!isbLessOrEquals) {
				// 未超过平分
				float textWidth = textView.getPaint().measureText(items.get(i)) + extraWidth;
				// An item overflows when less than dp_3 pixels of screen width remain after its
				// text width plus extraWidth.
				if ((lp.screenW - textWidth) < dp_3) {// 有文本平分了屏幕
					isbLessOrEquals = true;
				}
			}
			if (isbLessOrEquals) {
				// 字体大小要减小
				minTextSize = calculateTextSize(items.get(i), minTextSize);
			}
		}
		if (isbLessOrEquals) {
			return minTextSize;
		}
		return 0;
	}

	/**
	 * 递归计算TextView中字体大小
	 * 
	 * @param item
	 * @param minTextSize 局部最小字体
	 * @return 最小的字体
	 */
	private float calculateTextSize(String item, float minTextSize) {
		// Calls itself with a size 0.1sp smaller until the text plus extraWidth leaves at least
		// dp_3 pixels of screen width. Example: text that first fits at 13.7sp takes 13 steps down
		// from 15sp. Float steps add rounding, so the result may be slightly off the tenth.
		TextView textView = new TextView(this);
		textView.setTextSize(DensityUtil.sp2px(this, minTextSize));
		float textWidth = textView.getPaint().measureText(item) + extraWidth;
		if ((lp.screenW - textWidth) < dp_3) {// 有文本平分了屏幕
			return calculateTextSize(item, (minTextSize - 0.1f));
			// 每次减小0.1sp的字体,比较好计算
		}
		return minTextSize;
	}

	/**
	 * 区划对话框点击回调
	 * 
	 *
	 */
    public class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {
    	
        /**
         * Runs for each division picked in the dialog and changes the page only for a permitted
         * code.
         */
        @Override
        public void onClick(AdmDivision admDivision, String region, boolean isJustLevel) {
        	// The one fixed code shows the region text as given. Any other code removes every
        	// occurrence of the division's name from the region and shows the rest in dark grey,
        	// with the name in red after it. Example: region "X市Y区" and name "Y区" show "X市" in
        	// grey, then "Y区" in red.
        	if(admDivision.getCode().equals("150000000000")){
        		tv_division.setText(region);
        	}else{
        		String addr = region.replace(admDivision.getName(), "");
        		tv_division.setText(Html.fromHtml("<font color=\"#333333\">" + addr
    					+ "</font><font color=\"#F04431\">" + admDivision.getName() + "</font>"));
        	}
        	String divisionCode = admDivision.getCode();
        	if(allowRequest(divisionCode)){
        		selectDivision = divisionMap.get(divisionCode);
        		baffle_layout.setVisibility(View.VISIBLE);
        		if (selectDivision != null) {
					// Updating the code makes a main-view tap open the newly chosen division.
					baseDivisionInfo.setCode(selectDivision.getCode());
					
					divisionName.setText(selectDivision.getName());
					sendRequest(divisionCode);
					
				}
        	}else{
        		// A code outside rangeDivMap sends no request and shows the no-permission text
        		// instead of the content.
        		baffle_layout.setVisibility(View.GONE);
        		main.setVisibility(View.GONE);
				nodataLayout.setVisibility(View.VISIBLE);
        		noDataView.setNoDataTvText("没有查看数据的权限");
        	}
        }
    }

}
