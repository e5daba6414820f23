/*
 * Lets the user pick poor households to support, confirm them with a server check, and submit the
 * final set. onCreate builds the division tree and starts QueryPoorTask. Its reply on queryHandler
 * starts InitDivision, which loads and groups the households. That task then shows the division
 * list, preselects the households already affirmed, and builds the search indexes on a worker
 * thread. Typing filters households through those indexes, limited to the current division's
 * subtree. The confirm button runs CheckPoorTask, then a dialog, then AffirmPoorTask. The selected
 * list, the chips in selectPoorLay, each Poor's select flag and the current division are state
 * shared by all these steps.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.nmgfp.android.phone.contact.view.SideBar;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.GetDivisionInfo;
import com.cyvonia.nmgfp.android.phone.helperpoor.adapter.DivisionAdapter;
import com.cyvonia.nmgfp.android.phone.helperpoor.adapter.SelectPoorAdapter;
import com.cyvonia.nmgfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.nmgfp.android.phone.helperpoor.bean.DivisionPoors;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.helperpoor.task.AffirmPoorTask;
import com.cyvonia.nmgfp.android.phone.helperpoor.task.CheckPoorTask;
import com.cyvonia.nmgfp.android.phone.helperpoor.task.QueryPoorTask;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.CreIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.JudgeSearchType;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.PoorComparator;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.PoorSearchUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.PoorSet;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.SearchByType;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.VersionUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.view.AffirmPoorDialog;
import com.cyvonia.nmgfp.android.phone.helperpoor.view.PoorView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SelectPoorActivity extends Activity {
	
	/**
	 * Intent extra key read in onCreate into from; affirmHandler compares that value with
	 * FROM_POORACTIVITY.
	 */
	public final static String EXTRA_FORM = "extra_from";

	/**
	 * Shown only while selected is non-empty; setTitleRigthText switches it.
	 */
	private ImageView scrollViewTop;// 滑块top值
	private RelativeLayout navBar;// titlebar
	private BaffleView bafflerBean;// 加载框
	private LinearLayout nav_unit;// 切换单位条
	private RelativeLayout noDataLayout;// 无数据
	private ImageView leftArrow, rigthArrow;
	private HorizontalScrollView hScrollView;// 已选对象的滚动容器
	private RelativeLayout baffLerLay, scrollLay;// 遮罩层、已选对象区域
	private LinearLayout selectPoorLay;// 已经选择的小块stickPoor
	private LinearLayout nav_divisions;// 切换分组条
	private HorizontalScrollView scrollView;// 切换分组条容器
	private SideBar sideBar;
	private ListView listView;
	
	private EditText search_edt;
	private ImageView delImg;
	private LayoutProportion lp;
	private NavigationViewCommon viewCommon;
	
	/**
	 * Overwritten in onCreate with FPApp.selectFamilyNum; being static, the last value written is
	 * shared by every instance.
	 */
	public static int SELECT_MAX = 20;
	private FPApp app;

	/**
	 * When from equals this value, a successful cancel-all also sets RESULT_OK.
	 */
	public final static int FROM_POORACTIVITY = 1;
	private int from;

	/**
	 * Constants compared with the value JudgeSearchType.judgeType returns, choosing the search
	 * branch in afterTextChanged.
	 */
	private final int TYPE_CHINESE = 0;
	private final int TYPE_PHONETIC = 1;
	private final int TYPE_MOBILE = 2;
	private final int TYPE_OTHER = 3;
	
	/**
	 * Per-division household groups built by initTreeDatas on the background thread; passed to
	 * DivisionAdapter and cleared in onDestroy.
	 */
	private ArrayList<DivisionPoors> cons;
	
	/**
	 * Both indexes are assigned inside createIndex on a worker thread, so they stay null until
	 * that thread runs.
	 */
	private Index4Str index4name;
	private Index4phonetic index4phonetic;

	private final String MAP_CONTENT = "content";
	private final String MAP_LIST = "list";
	/**
	 * Maps a division code to the households carrying that code; rebuilt on each initTreeDatas
	 * call.
	 */
	private HashMap<String, ArrayList<Poor>> poormap;
	/**
	 * Starts empty so the size() check in afterTextChanged works before any division switch; later
	 * replaced by the path sent to handler.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
	private UnitBean currUnitBean;
	private ArrayList<Poor> poors;
	/**
	 * division is the current division: initSelect sets it to the first tree entry, handler and
	 * breadcrumb clicks replace it, and getLast scopes searches to its subtree.
	 */
	private AdmDivision parentDivision, division;
	private ArrayList<AdmDivision> divisionList;
	private HashMap<String, AdmDivision> admDivisionMap;
	private DivisionAdapter divisionAdapter;
	private SelectPoorAdapter poorAdapter;
	
	/**
	 * True from onCreate until InitDivision finishes; while true, the confirm button only shows a
	 * loading toast.
	 */
	private boolean updating;
	/**
	 * CheckPoorTask result keyed by poor id; affirm drops any selected household that has an entry
	 * here.
	 */
	private HashMap<String, CheckPoorBean> checkMap;
	/** 确认帮扶对象ids */
	private ArrayList<String> affirmIds;
	/**
	 * Households currently chosen; kept in step with the chips in selectPoorLay and each Poor's
	 * select flag.
	 */
	private ArrayList<Poor> selected;
	/**
	 * Count preselected by initSelect; lets confirm proceed with an empty selection so earlier
	 * affirmations can be cancelled.
	 */
	private int oldSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor_list);
		// Only the static limit is updated here; no instance field holds it.
		SELECT_MAX = FPApp.getInstance().selectFamilyNum;
		app = (FPApp) getApplication();
		lp = app.getProportion();
		admDivisionMap = app.getDivisionMap();
		// 区域树：各区域关联上级，顶级区域在前
		divisionList = GetDivisionInfo.buildChildsTree(app.getDivisions());
		selected = new ArrayList<Poor>();
		updating = true;
		// Defaults to 0 when the extra is absent, which is not FROM_POORACTIVITY.
		from = getIntent().getIntExtra(EXTRA_FORM, 0);
		// Order matters: initView adds viewCommon to navBar, so initTitle must come first.
		// initEvent attaches listeners to views found in initView. query shows baffLerLay, so it
		// runs last.
		initTitle();
		initView();
		initEvent();
		query();
	}
	
	/**
	 * 查询
	 */
	private void query(){
		// The mask stays up until InitDivision's onPostExecute hides it.
		baffLerLay.setVisibility(View.VISIBLE);
		// The stored household version from VersionUtil goes with the query; replies arrive on
		// queryHandler.
		new QueryPoorTask(FPApp.getInstance(), queryHandler, null).query(new VersionUtil(this, FPApp.getInstance().getPoorVersionKey()).getVersion());
	}
	
	private Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the list of affirmed poor ids, what 1 an error text, and what 2 a
			// progress text for the mask.
			switch (msg.what) {
			case 0:
				affirmIds = (ArrayList<String>) msg.obj;
				new InitDivision(true).execute("");
				break;
			case 1:
				// On failure affirmIds stays null, so households still load locally but none are
				// preselected.
				new InitDivision(true).execute("");
				T.showShort(SelectPoorActivity.this, (String) msg.obj);
				break;
			case 2:
				bafflerBean.setProgressTextVisible();
				bafflerBean.setProgressText((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 构建索引
	 */
	private void createIndex() {
		// Failures are swallowed, so an index can be left empty or partial and later searches
		// simply find less.
		try {
			index4phonetic = new Index4phonetic();
			index4name = new Index4Str();
			// The CreIndex constructor fills both indexes from poors; the object itself is not
			// kept.
			new CreIndex(poors, index4phonetic, index4name);
		} catch (Exception e) {
		}
	}

	/**
	 * For each affirmed id, a linear scan finds the first household with that poor id, flags it,
	 * adds it to selected and adds its chip. For example, affirmIds [a, b] with only b among poors
	 * gives selected [b], oldSize 1 and the title "确认(1)".
	 */
	private void initSelect() {
		if (affirmIds != null && affirmIds.size() > 0
				&& poors != null && poors.size() > 0) {
			Poor poor = null;
			String code = null;
			for (int i = 0; i < affirmIds.size(); i++) {
				code = affirmIds.get(i);
				for (int j = 0; j < poors.size(); j++) {
					poor = poors.get(j);
					if (code.equals(poor.getPoorId())) {
						poor.setSelect(true);
						selected.add(poor);
						addPoor(poor);
						break;
					}
				}
			}
		}
		// Snapshot taken after preselection; later compared with selected.size() to tell a cancel
		// from a confirm.
		oldSize = selected.size();
		setTitleRigthText();
		// Makes the first tree entry the current division; getLast and the search path depend on
		// division being non-null.
		if (divisionList != null && divisionList.size() > 0) {
			division = divisionList.get(0);
		}
	}

	private void initEvent() {
		sideBar.setOnTouchingLetterChangedListener(new SliderbarListener());
		search_edt.addTextChangedListener(new TextChangeListener());
		delImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with an empty string, which restores
				// the division list.
				search_edt.setText("");
			}
		});
	}

	private void initTitle() {
		// finishHandler receives the bar's messages: what 1 closes the screen and what 2 starts
		// the confirm flow.
		viewCommon = new NavigationViewCommon(SelectPoorActivity.this, finishHandler, "", "确认帮扶对象");
		viewCommon.showRightTv("确认");
	}

	private void initView() {
		noDataLayout = (RelativeLayout) findViewById(R.id.select_poor_no_data);
		navBar = (RelativeLayout) findViewById(R.id.selec_poor_title);
		nav_unit = (LinearLayout) findViewById(R.id.select_poor_nav_unit);
		scrollViewTop = (ImageView) findViewById(R.id.select_poor_nav_division_top);
		search_edt = (EditText) findViewById(R.id.et_search_text);
		sideBar = (SideBar) findViewById(R.id.select_poor_side_bar);
		scrollView = (HorizontalScrollView) findViewById(R.id.select_poor_nav_division);
		nav_divisions = (LinearLayout) findViewById(R.id.select_poor_sel_divisions);
		selectPoorLay = (LinearLayout) findViewById(R.id.select_poor_Lay);
		scrollLay = (RelativeLayout) findViewById(R.id.poor_scroll_inner_lay);
		baffLerLay = (RelativeLayout) findViewById(R.id.select_poor_baffler);
		hScrollView = (HorizontalScrollView) findViewById(R.id.poor_scroll);
		leftArrow = (ImageView) findViewById(R.id.poor_scroll_left_img);
		rigthArrow = (ImageView) findViewById(R.id.poor_scroll_rigth_img);
		delImg = (ImageView) findViewById(R.id.search_del_img);

		// The loading view fills the whole mask layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bafflerBean = new BaffleView(SelectPoorActivity.this);
		baffLerLay.addView(bafflerBean, params);

		listView = (ListView) findViewById(R.id.select_poor_list);
		navBar.addView(viewCommon);

		// Scroll arrows are 8 by 15 dp; the clear icon is a square 30% of the layout item height.
		int padding = DensityUtil.dip2px(this, 8);
		int padding1 = DensityUtil.dip2px(this, 15);
		leftArrow.getLayoutParams().height = padding1;
		leftArrow.getLayoutParams().width = padding;
		rigthArrow.getLayoutParams().height = padding1;
		rigthArrow.getLayoutParams().width = padding;
		delImg.getLayoutParams().height = (int) (0.3 * lp.itemH);
		delImg.getLayoutParams().width = (int) (0.3 * lp.itemH);
	}

	/**
	 * Besides the title, it toggles the chip area and the marker. For example, 3 selected
	 * households give "确认(3)" with the chip area visible, and 0 give plain "确认" with it hidden.
	 */
	public void setTitleRigthText() {
		if (selected != null && selected.size() > 0) {
			scrollViewTop.setVisibility(View.VISIBLE);
		} else {
			scrollViewTop.setVisibility(View.GONE);
		}
		if (selected.size() > 0) {
			scrollLay.setVisibility(View.VISIBLE);
			viewCommon.showRightTv("确认(" + selected.size() + ")");
		} else {
			scrollLay.setVisibility(View.GONE);
			viewCommon.showRightTv("确认");
		}
	}

	/**
	 * 延时滚动到最右端
	 */
	public void slideScrollView() {
		// The Timer fires once after 100 ms on its own thread, so the scroll is posted back to the
		// UI thread. The delay lets a newly added chip be laid out before the view scrolls to the
		// right end.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		}, 100);
	}

	/**
	 * 从集合中取出属于当前区域下级区域的贫困户
	 */
	public ArrayList<Poor> getLast(ArrayList<Poor> pitems) {

		// This local list shadows the poors field; the result keeps the input order.
		ArrayList<Poor> poors = new ArrayList<Poor>();
		// 根据当前选择区域获取所有子区域
		ArrayList<AdmDivision> childDivisions = new ArrayList<AdmDivision>();
		// Collects the divisions under the current division's code; requires division to be
		// non-null.
		PoorSearchUtil.getSubDivision(divisionList, division.getCode(), childDivisions);
		boolean flag = false;
		// A household is kept when its code equals the code of any collected division. For
		// example, with collected codes Y and Z and input codes Y, W, Z, the result is Y, Z.
		for (int i = 0; i < pitems.size(); i++) {
			Poor poor = pitems.get(i);
			for (int j = 0; j < childDivisions.size(); j++) {
				AdmDivision sub = childDivisions.get(j);
				if (poor.getCode().equals(sub.getCode())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				poors.add(poor);
				// The flag is reset after each match so the next household starts unmatched.
				flag = false;
			}
		}
		return poors;
	}
	/**
	 * 将贫困户按区域分组
	 */
	private ArrayList<DivisionPoors> initTreeDatas(ArrayList<AdmDivision> divisions, ArrayList<Poor> allCons) {
		// If either argument is null, the result is an empty list.
		ArrayList<DivisionPoors> divisionPoors = new ArrayList<DivisionPoors>();
		if (divisions != null && allCons != null) {
			Poor item = null;
			poormap = new HashMap<String, ArrayList<Poor>>();
			for (int j = 0; j < allCons.size(); j++) {
				item = allCons.get(j);
				// Null households or ones with an empty code are left out of every group.
				if (item == null || StringUtil.isEmpty(item.getCode()))
					continue;
				// The first household of a code creates its list; later ones are added unless an
				// equal one is already there, so duplicates are dropped.
				if (!poormap.containsKey(item.getCode())) {
					poormap.put(item.getCode(), new ArrayList<Poor>());
					poormap.get(item.getCode()).add(item);
				} else {
					if (poormap.get(item.getCode()).size() > 0 && !poormap.get(item.getCode()).contains(item))
						poormap.get(item.getCode()).add(item);
				}
			}
			AdmDivision division = null;
			// One group per division in tree order, with an empty list when no household has that
			// code. Households whose code matches no division appear in no group.
			for (int i = 0; i < divisions.size(); i++) {
				division = divisions.get(i);
				DivisionPoors cdb = new DivisionPoors();
				ArrayList<Poor> field_cons = null;
				if (poormap.get(division.getCode()) == null) {
					field_cons = new ArrayList<Poor>();
				} else {
					field_cons = poormap.get(division.getCode());
				}
				cdb.setAdmDivision(division);
				// Sorts in place, so the list held in poormap is sorted as well, since it is the
				// same object.
				Collections.sort(field_cons, new PoorComparator());
				cdb.setChildContacts(field_cons);
				divisionPoors.add(cdb);
			}
		}
		return divisionPoors;
	}
	/**
	 * 初始化机构和人员的显示视图
	 */
	private void initDivisionPoorView() {
		nav_unit.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
		// With no divisions or no households, the empty-state layout replaces the list and no
		// adapter is set.
		if (divisionList == null || divisionList.size() == 0 || poors == null || poors.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		// 当前区域为顶级区域时不再处理
		if (division != null && (division.getParentCode() == null || division.getParentCode().equals(""))) {
			return;
		} else {
			if (division != null && (division.getParentCode() != null && !division.getParentCode().equals(""))) {
				scrollView.setVisibility(View.VISIBLE);
			}
			if (divisionAdapter == null && division == null) {
				divisionAdapter = new DivisionAdapter(SelectPoorActivity.this, divisionList, this.poors, handler, cons);
				if (parentDivision != null)
					divisionAdapter.setCurrDivision(parentDivision);
			} else {
				if (division != null) {
					divisionAdapter.setCurrDivision(division);
					divisionAdapter.notifyDataSetChanged();
				}
			}
		}
		// The adapter was built with handler, which receives its division-switch messages.
		listView.setAdapter(divisionAdapter);
	}

	/**
	 * 切换不同区域的handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
			nav_unit.setVisibility(View.GONE);
			Bundle data = msg.getData();
			division = (AdmDivision) data.getSerializable("currDivision");
			parentDivisions = (ArrayList<AdmDivision>) data.getSerializable("parent_divisions");
			/** 如果当前选择为直属下级则更新滑动按钮为折叠状态 */
			if (division.getParentCode() != null
					&& (division.getParentDivision().getParentCode() == null || division.getParentDivision()
							.getParentCode().equals(""))) {// 分级更新
				nav_divisions.removeAllViews();
				scrollView.setVisibility(View.VISIBLE);
				final AdmDivision parentDivision = division.getParentDivision();
				// i 0 builds the parent entry and i 1 the current one, so j is 0 inside the click
				// listener.
				for (int i = 0; i < 2; i++) {
					final int j = i;
					TextView textview = new TextView(SelectPoorActivity.this);
					ImageView imv = new ImageView(SelectPoorActivity.this);
					imv.setImageResource(R.drawable.right_arrow_large);
					int p_x = DensityUtil.dip2px(SelectPoorActivity.this, 8);
					int p_y = DensityUtil.dip2px(SelectPoorActivity.this, 15);
					imv.setLayoutParams(new LinearLayout.LayoutParams(p_x, p_y));
					int p1 = DensityUtil.dip2px(SelectPoorActivity.this, 5);
					textview.setPadding(p1, 0, p1, 0);
					textview.setTextSize(15);
					if (i == 0) {
						textview.setText((parentDivision).getName());
						textview.setTextColor(Color.parseColor("#2366A0"));
						textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
								nav_divisions.removeAllViews();
								// With j 0, the adapter drops parentDivisions.get(1) and shows the
								// parent again; the breadcrumb is emptied first.
								if (parentDivisions.size() > 0) {
									division = parentDivisions.get(0);
								}
								divisionAdapter.removeDivision(parentDivisions.get(j + 1));
								if (parentDivisions.size() == 1) {
									scrollView.setVisibility(View.GONE);
								}
								divisionAdapter.setCurrDivision(parentDivision);
								divisionAdapter.notifyDataSetChanged();
							}
						});
						nav_divisions.addView(textview);
						nav_divisions.addView(imv);
					} else {
						textview.setText(division.getName());
						textview.setTextColor(Color.parseColor("#6B6B6B"));
						nav_divisions.addView(textview);
					}
				}
			} else {/** 如果当前选择为非直属下级，则更新滑动按钮为展开状态 */
				// Builds one entry per path element. The last is grey, with no arrow and no
				// listener; each earlier one is blue, with an arrow and a click listener.
				nav_divisions.removeAllViews();
				scrollView.setVisibility(View.VISIBLE);
				if (parentDivisions != null && parentDivisions.size() > 0) {
					TextView textview;
					for (int i = 0; i < parentDivisions.size(); i++) {
						final int j = i;
						textview = new TextView(SelectPoorActivity.this);
						ImageView imv = new ImageView(SelectPoorActivity.this);
						imv.setImageResource(R.drawable.right_arrow_large);
						int p_x = DensityUtil.dip2px(SelectPoorActivity.this, 8);
						int p_y = DensityUtil.dip2px(SelectPoorActivity.this, 15);
						imv.setLayoutParams(new LinearLayout.LayoutParams(p_x, p_y));
						textview.setTextSize(15);
						int p1 = DensityUtil.dip2px(SelectPoorActivity.this, 5);
						textview.setPadding(p1, 0, p1, 0);
						if (i == parentDivisions.size() - 1) {
							textview.setTextColor(Color.parseColor("#6B6B6B"));
						} else {
							textview.setTextColor(Color.parseColor("#2366A0"));
						}
						textview.setText(parentDivisions.get(i).getName());
						nav_divisions.addView(textview);
						if (i != parentDivisions.size() - 1) {
							nav_divisions.addView(imv);
							textview.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
									// A click makes path entry j the current division.
									AdmDivision parentDivision = parentDivisions.get(j);
									division = parentDivision;
									// For a non-top-level entry, the adapter drops every path
									// element after j, last first. The parentDivisions list itself
									// is not trimmed here.
									if (parentDivision.getParentCode() != null
											&& !parentDivision.getParentCode().equals("")) {
										for (int i = parentDivisions.size() - 1; i > j; i--) {
											divisionAdapter.removeDivision(parentDivisions.get(i));
										}
										if (parentDivisions.size() == 1) {
											scrollView.setVisibility(View.GONE);
										} else {
											scrollView.setVisibility(View.VISIBLE);
										}
										// Breadcrumb children alternate text and arrow, so entry j
										// sits at index 2j and its arrow at 2j+1. Every view from
										// the arrow of entry j onwards is removed.
										nav_divisions.removeViews(j * 2 + 1, nav_divisions.getChildCount() - (j * 2 + 1));
										// For example, path [A, B, C, D] gives children A > B > C
										// > D, 7 views. Clicking B (j 1) calls removeViews(3, 4),
										// which leaves A > B, and B at index 2 turns grey as the
										// new end.
										TextView tview = (TextView) nav_divisions.getChildAt(j * 2);
										if (tview != null) {
											tview.setTextColor(Color.parseColor("#6B6B6B"));
										}
										divisionAdapter.setCurrDivision(parentDivision);
										divisionAdapter.notifyDataSetChanged();
									} else {
										// A top-level entry resets everything: breadcrumb cleared
										// and hidden, and the adapter's parent path cleared.
										nav_divisions.removeAllViews();
										scrollView.setVisibility(View.GONE);
										divisionAdapter.clearParentDivisions();
										divisionAdapter.setCurrDivision(parentDivision);
										divisionAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				}
			}
		}
	};

	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
				// Confirming is refused until InitDivision has finished loading.
				if (updating) {
					T.showShort(SelectPoorActivity.this, "正在加载数据");
				} else {
					// Proceeds when something is selected or something was preselected. For
					// example, with oldSize 2 and both chips removed, the check still runs and the
					// empty submission counts as a cancel.
					if (selected.size() > 0 || oldSize > 0) {
						baffLerLay.setVisibility(View.VISIBLE);
						// The check result arrives on checkHandler; the mask stays up until then.
						new CheckPoorTask(SelectPoorActivity.this, checkHandler, null).check(selected);
					} else {
						T.showShort(SelectPoorActivity.this, "请选择帮扶对象");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The mask is hidden first so the dialog or error toast is not covered.
			baffLerLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				checkMap = (HashMap<String, CheckPoorBean>) msg.obj;
				showDialog(checkMap);
				break;
			case 1:
				T.showShort(SelectPoorActivity.this, (String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog shows the live selected list with the check results; confirming shows the mask
	 * without progress text and submits through affirm.
	 */
	private void showDialog(final HashMap<String, CheckPoorBean> mapMap) {
		final AffirmPoorDialog updateDialog = new AffirmPoorDialog(SelectPoorActivity.this);
		updateDialog.setTitle("提示");
		updateDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.setPositiveButton("确认", new OnClickListener() {
			@Override
			public void onClick(View v) {
				baffLerLay.setVisibility(View.VISIBLE);
				bafflerBean.setProgressTextGone();
				affirm();
				updateDialog.dismiss();
			}
		});
		updateDialog.setList(selected, mapMap);
		updateDialog.showDialog();
	}

	/**
	 * Households that have an entry in checkMap are unflagged, lose their chip and are left out.
	 * With no check results, every selected household is submitted.
	 */
	private void affirm() {
		ArrayList<Poor> selectedItems = new ArrayList<Poor>();
		if (checkMap != null && checkMap.size() > 0) {
			Poor poor = null;
			for (int i = 0; i < selected.size(); i++) {
				poor = selected.get(i);
				CheckPoorBean checkPoorBean = checkMap.get(poor.getPoorId());
				if (checkPoorBean != null) {
					poor.setSelect(false);
					removerPoor(poor);
				} else {
					selectedItems.add(poor);
				}
			}
			// selected is rebuilt after the loop because removing while indexing would skip
			// elements.
			selected.clear();
			selected.addAll(selectedItems);
			setTitleRigthText();
		} else {
			selectedItems.addAll(selected);
		}
		// The reply arrives on affirmHandler.
		new AffirmPoorTask(SelectPoorActivity.this, affirmHandler, null).affirm(selectedItems);
	}

	private Handler affirmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty selection after a non-empty preselection counts as a cancel and sets
				// RESULT_OK only when opened from FROM_POORACTIVITY. Every other success sets
				// RESULT_OK.
				if (selected.size() <= 0 && oldSize > 0) {
					T.showShort(SelectPoorActivity.this, "取消成功");
					if (from == FROM_POORACTIVITY) {
						setResult(RESULT_OK);
					}
				} else {
					setResult(RESULT_OK);
					T.showShort(SelectPoorActivity.this, "确认成功");
				}
				// oldSize is refreshed before the activity finishes with a slide-out transition.
				oldSize = selected.size();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case 1:
				T.showShort(SelectPoorActivity.this, (String) msg.obj);
				break;
			}
			// Runs for both success and error, so a failed submit leaves the screen usable.
			baffLerLay.setVisibility(View.GONE);

		}
	};

	/**
	 * 主要起异步加载机构和人员的作用
	 */
	class InitDivision extends AsyncTask<String, Integer, String> {
		/**
		 * Both calls in this class pass true; with false, onPostExecute would leave the view and
		 * the mask untouched.
		 */
		boolean show;

		InitDivision(boolean show) {
			this.show = show;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The poors and cons fields are written on the background thread and read in
				// onPostExecute on the UI thread.
				poors = FPApp.getInstance().getPoors();
				if (poors != null && poors.size() > 0) {
					PoorSet.sort(poors);
					cons = initTreeDatas(divisionList, poors);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (show) {
				// initDivisionPoorView must run before initSelect, which assigns division and
				// would change the adapter branch taken.
				initDivisionPoorView();
				initSelect();
				// Indexing runs on a plain thread; searches made before it ends see null or
				// partial indexes.
				new Thread(new Runnable() {
					@Override
					public void run() {
						createIndex();
					}
				}).start();
				// Confirming is allowed as soon as the list is shown, even if indexing is still
				// running.
				updating = false;
				baffLerLay.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	private class SliderbarListener implements SideBar.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Acts only after a search has created poorAdapter. "#" jumps to the top; other
			// letters jump to their section start, and -1 means no such section.
			if (poorAdapter != null) {
				if (s.equals("#") && listView != null) {
					listView.setSelection(0);
				} else {
					int position = poorAdapter.getPositionForSection(s.charAt(0));
					if (position != -1 && listView != null) {
						listView.setSelection(position);
					}
				}
			}
		}
	}

	/**
	 * 根据输入的文本动态进行过滤
	 */
	private class TextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().toLowerCase();
			// An empty query hides the clear icon and puts the division adapter back in place of
			// the search results.
			if (text == null || text.length() == 0) {
				delImg.setVisibility(View.GONE);
				sideBar.setVisibility(View.GONE);
				if (divisionAdapter != null) {
					if (division != null && division.getCode() == divisionList.get(0).getCode()) {
						scrollView.setVisibility(View.GONE);
						nav_unit.setVisibility(View.GONE);
						if (parentDivisions.size() > 0) {
							divisionAdapter.setCurrDivision(division);
						}
						divisionAdapter.notifyDataSetChanged();
					} else {
						scrollView.setVisibility(View.VISIBLE);
						if (division.getChilds().size() > 0) {
							divisionAdapter.setCurrDivision(division);
						}
						divisionAdapter.notifyDataSetChanged();
					}
					listView.setAdapter(divisionAdapter);
				}
				return;
			}
			delImg.setVisibility(View.VISIBLE);
			// The detected input type picks which index is searched.
			int type = new JudgeSearchType().judgeType(text);
			SearchByType searchUtil = new SearchByType(poors);
			ArrayList<Poor> filterDateList = null;
			switch (type) {
			case TYPE_CHINESE:
				filterDateList = searchUtil.getByName(text, index4name);
				break;
			case TYPE_PHONETIC:
				// Pinyin input is split into syllables for the phonetic index. If that finds
				// nothing, the name index is used alone; otherwise name matches are appended and
				// duplicates removed, keeping first occurrences.
				filterDateList = searchUtil.getByPhonetic(PinYin.splitConsecutiveSpell(text), index4phonetic);
				if (filterDateList == null) {
					filterDateList = searchUtil.getByName(text, index4name);
				} else {
					ArrayList<Poor> names = searchUtil.getByName(text, index4name);
					if (names != null && names.size() > 0) {
						filterDateList.addAll(names);
						PoorSearchUtil.removeDuplicateWithOrder(filterDateList);
					}
				}
				break;
			// Mobile input is matched against the name index too; TYPE_OTHER leaves the result
			// null, which shows an empty list.
			case TYPE_MOBILE:
				filterDateList = searchUtil.getByName(text, index4name);
				break;
			case TYPE_OTHER:
				break;
			}
			nav_unit.setVisibility(View.GONE);
			sideBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			// A null result gets a fresh adapter on an empty list. Other results are narrowed to
			// the current division's subtree by getLast, and the existing adapter is reused.
			if (filterDateList == null) {
				filterDateList = new ArrayList<Poor>();
				poorAdapter = new SelectPoorAdapter(filterDateList, SelectPoorActivity.this, listView);
				poorAdapter.notifyDataSetChanged();
				listView.setAdapter(poorAdapter);
			} else {
				filterDateList = getLast(filterDateList);
				if (poorAdapter != null) {
					poorAdapter.setContacts(filterDateList);
				} else {
					poorAdapter = new SelectPoorAdapter(filterDateList, SelectPoorActivity.this, listView);
				}
				poorAdapter.notifyDataSetChanged();
				listView.setAdapter(poorAdapter);
			}
		}
	}

	/**
	 * Removing a chip unflags its household, updates the title, and refreshes both adapters so
	 * their checkmarks update.
	 */
	private class RemovePoorListener implements PoorView.RemoveListener {
		@Override
		public void onRemove(PoorView view, Poor bean) {
			selectPoorLay.removeView(view);
			selected.remove(bean);
			bean.setSelect(false);
			setTitleRigthText();
			if (divisionAdapter != null) {
				divisionAdapter.notifyDataSetChanged();
			}
			if (poorAdapter != null) {
				poorAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加已选对象
	 */
	public void addPoor(Poor cHItem) {
		PoorView pv = new PoorView(SelectPoorActivity.this, new RemovePoorListener(), cHItem, admDivisionMap);
		pv.setTag(cHItem.getPoorId());
		selectPoorLay.addView(pv);
		int p = DensityUtil.dip2px(this, 5);
		int p1 = DensityUtil.dip2px(this, 3);
		pv.setPadding(p, 0, p1, 0);
	}

	/**
	 * 删除已选对象
	 */
	public void removerPoor(Poor p_bean) {
		// Removes only the first chip whose tag equals the poor id; the loop stops there because
		// removal shifts later indices. Each child is cast to RelativeLayout.
		int childCount = selectPoorLay.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RelativeLayout view = (RelativeLayout) selectPoorLay.getChildAt(i);
			if (view.getTag().equals(p_bean.getPoorId())) {
				selectPoorLay.removeView(view);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the groups, indexes and map lists, then the application's household list.
		// Throwable is caught so super.onDestroy still runs.
		try {
			if (cons != null) {
				for (DivisionPoors divisionContactsBean : cons) {
					if (divisionContactsBean != null) {
						for (Poor bean : divisionContactsBean.getChildContacts()) {
						}
					}
				}
				cons.clear();
				cons = null;
			}
			if (index4name != null) {
				index4name.clear();
				index4name = null;
			}
			if (index4phonetic != null) {
				index4phonetic.clear();
				index4phonetic = null;
			}
			if (poormap != null) {
				ArrayList<Poor> poors = null;
				Poor poor = null;
				Iterator<String> iterator = poormap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					poors = poormap.get(key);
					if (poors != null) {
						for (int i = 0; i < poors.size(); i++) {
							poor = poors.get(i);
						}
					}
					// These lists are the same objects given to the cons entries, so clearing them
					// empties those groups too.
					poors.clear();
				}
				poormap.clear();
				poormap = null;
			}
			// Drops the household list held by FPApp; the next InitDivision run reads whatever
			// getPoors then returns.
			FPApp.getInstance().clearPoors();
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Returns the live list, so callers see and affect later changes.
	 */
	public ArrayList<Poor> getSelected() {
		return selected;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down closes the screen at once and consumes the event; other keys and
		// actions go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
