/*
 * Shows a breadcrumb row of administrative divisions above a collapsible, scrollable flow of the
 * current division's child buttons, built from the division tables held by FPApp. setCode (or
 * setDivisions) seeds the root, and initData(AdmDivision) draws it. Tapping a child that has
 * children calls updateData, which appends it to the breadcrumb and redraws the child row. Tapping
 * an earlier breadcrumb entry redraws that level and trims everything after it.
 * updateSelectDivision instead rebuilds the whole path for a given division through setParents.
 * parentDivisions is shared by all of these and must stay in step with the breadcrumb buttons, and
 * every tap reports a division code to the registered listener.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaView extends RelativeLayout {

	/**
	 * Number of child rows that fit before setMaxHeight(Button) caps the scroll view (contexts
	 * other than HelpCostPandectActivity); setMaxCount changes it for later measurements.
	 */
	private int MAX_LINE_COUNT = 3;
	private Context mContext;

	private LinearLayout parent;
	private FlowLayout child;
	private RelativeLayout clickBtn;
	private View hide;

	/**
	 * Mirrors whether child_scrollview is collapsed; only handleHideShow and setIsHide change it
	 * together with the view's visibility and arrow.
	 */
	private boolean isHide = true;
	private RelativeLayout parent_lay;
	private ScrollView scrollview;
	private ScrollView child_scrollview;
	/**
	 * Path from the top division down to the current one, root first; breadcrumb click handlers in
	 * updateData read it by button position, so entries are added and removed in step with the
	 * buttons in parent.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
	/**
	 * List given to setDivisions, root first; getChildDivs searches it before falling back to
	 * allDivisions, which limits the children shown to those reachable from these entries.
	 */
	private ArrayList<AdmDivision> divisions;

	private OnDivisionClickListener listener;
	/**
	 * Set by setCode; setSelectedDivision calls equals on it directly, so setCode must run before
	 * that method.
	 */
	private String rootCode;

	private ArrayList<AdmDivision> allDivisions;
	private HashMap<String, AdmDivision> divisionHashMap;
	private HashMap<String, Integer> divisionLevelMap;

	private LayoutProportion proportion;
	/**
	 * When 1, updateData and initData() give new child buttons the areaview_selector background,
	 * as a HelpCostPandectActivity context does.
	 */
	private int select_type = 0;

	public AreaView(final Context context) {
		this(context, null);
	}

	public AreaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AreaView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		proportion = FPApp.getInstance().getProportion();
		divisionHashMap = FPApp.getInstance().getDivisionMap();
		divisionLevelMap = FPApp.getInstance().getDivisionLevelMap();
		allDivisions = FPApp.getInstance().getDivisions();
		// The shared division list from FPApp is passed to DivisionSort.sort here, so the fallback
		// lookup in getChildDivs walks it in that sorted order.
		DivisionSort.sort(allDivisions);

		View view = LayoutInflater.from(context).inflate(
				R.layout.area_layout, null);
		parent_lay = (RelativeLayout) view.findViewById(R.id.navbar);
		parent = (LinearLayout) view.findViewById(R.id.parent_nav);
		child = (FlowLayout) view.findViewById(R.id.child_node);
		child_scrollview = (ScrollView) view.findViewById(R.id.child_scrollview);
		hide = view.findViewById(R.id.hide_child);
		// Both ScrollView fields come from the same id, so visibility, height and touch handling
		// all act on a single view.
		scrollview = (ScrollView) view.findViewById(R.id.child_scrollview);
		clickBtn = (RelativeLayout) view.findViewById(R.id.nav_tag);
		clickBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleHideShow();
			}

		});
		scrollview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops ancestors such as an outer ScrollView from taking the gesture, so the
				// child list scrolls itself; returning false lets the ScrollView still handle the
				// event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		initData();

		addView(view);
	}

	public void setParentScroll(ScrollView parentScroll) {
		parentScroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the outer ScrollView clears the flag set by the inner one's touch
				// handler, so the outer view can intercept and scroll again.
				scrollview.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	}

	/**
	 * 处理隐藏与打开
	 */
	private void handleHideShow() {
		// Flips between shown (up arrow) and collapsed (down arrow) and keeps isHide in step with
		// the visible state.
		if (isHide) {
			child_scrollview.setVisibility(View.VISIBLE);
			hide.setBackgroundResource(R.drawable.uparrow);

			isHide = false;
		} else {
			child_scrollview.setVisibility(View.GONE);
			hide.setBackgroundResource(R.drawable.downarrow);

			isHide = true;
		}
	}

	/**
	 * @param divisions
	 *            行政区划列表，第一个为根节点
	 */
	public void setDivisions(ArrayList<AdmDivision> divisions) {
		this.divisions = divisions;
		// The list must be non-empty, since get(0) is the root; parent and parentDivisions are not
		// cleared first, so each call appends another root entry and button.
		initData(divisions.get(0));
	}

	/**
	 * @param code
	 * @param parentCode
	 */
	public void setSelectedDivision(String code, String parentCode) {
		// Nothing happens for the root code; divisionHashMap must hold an entry for any other
		// code.
		if(!rootCode.equals(code)) {
			if(divisionHashMap.get(code).getChilds()!=null&& divisionHashMap.get(code).getChilds().size()>0) {
				// Pushing the division first makes updateData's contains check true, so no
				// breadcrumb button is added for it; only the child row is redrawn.
				parentDivisions.add(divisionHashMap.get(code));
				updateData(divisionHashMap.get(code));
			}else {
				// For a leaf, updateData finds no children, so it only clears selections and
				// remeasures before setCodeSelection marks the leaf.
				if(parentCode!=null) {
					updateData(divisionHashMap.get(code));
					setCodeSelection(code);
				}else {
					// Without a parent code, the parent level is drawn first so the leaf's
					// siblings fill the child row; the second updateData on the leaf then only
					// clears selections.
					updateData(divisionHashMap.get(code).getParentDivision());
					updateData(divisionHashMap.get(code));
					setCodeSelection(code);
				}
			}
		}
	}

	public void setSelectCode(String parentCode) {
		updateSelectDivision(FPApp.getInstance().getDivisionMap()
				.get(parentCode));
	}

	public void setCode(String parentCode) {
		this.rootCode = parentCode;
		// A code missing from divisionHashMap leaves the view unchanged, and rootCode keeps the
		// new code.
		AdmDivision parentAdmDivision = divisionHashMap.get(parentCode);
		if (parentAdmDivision != null) {
			ArrayList<AdmDivision> list = new ArrayList<>();
			list.add(parentAdmDivision);
			// Only a top-level division (empty or null parent code) gets its children and
			// grandchildren added; any other root is passed on alone, and its children are then
			// found in allDivisions.
			if (parentAdmDivision.getParentCode() == null
					|| parentAdmDivision.getParentCode().equals("")) {//第一层级

				// getChildDivs still reads the divisions from any earlier setDivisions call; on
				// the first call that field is null, so the children come from allDivisions.
				ArrayList<AdmDivision> childAdmDivisionsTemp = getChildDivs(parentAdmDivision);
				DivisionSort.sort(childAdmDivisionsTemp);
				for (int j = 0; j < childAdmDivisionsTemp.size(); j++) {
					AdmDivision childAdmDivision = childAdmDivisionsTemp.get(j);
					list.add(childAdmDivision);
					if (!(childAdmDivision.getChilds() == null|| childAdmDivision.getChilds().size() == 0)) {
						ArrayList<AdmDivision> sChildAdmDivisionsTemp = childAdmDivision.getChilds();
						DivisionSort.sort(sChildAdmDivisionsTemp);
						for (int k = 0; k < sChildAdmDivisionsTemp.size(); k++) {
							AdmDivision sChildAdmDivision = sChildAdmDivisionsTemp.get(k);
							list.add(sChildAdmDivision);
						}
					}
				}
			}
			setDivisions(list);
		}
	}

	/**
	 *
	 * @param divis
	 * @return 子节点列表
	 */
	private ArrayList<AdmDivision> getChildDivs(AdmDivision divis) {
		ArrayList<AdmDivision> list = new ArrayList<>();
		if(divisions!=null&&divisions.size()>0) {		//是否是子节点的管理
			for (int i = 0; i < divisions.size(); i++) {
				if (divis.getCode()
						.equals(divisions.get(i).getParentCode())) {
					list.add(divisions.get(i));
				}else{
					AdmDivision admDivision = isParentIncludePerssion(
							divisions.get(i).getCode(), divis.getCode());
					if (admDivision != null && !list.contains(admDivision)) {
						list.add(admDivision);
					}
				}
			}
		}
		if(list.size()==0) {
			for(int i=0;i<allDivisions.size();i++) {
				if(allDivisions.get(i).getParentCode().equals(divis.getCode()))
					list.add(allDivisions.get(i));
			}
		}
		return list;
	}

	/**
	 *
	 * @param childCode
	 *            子节点的code
	 * @param parentCode
	 *            上级管理的code
	 * @return
	 */
	private AdmDivision isParentIncludePerssion(String childCode,
			String parentCode) {
		if (!StringUtil.isEmpty(childCode)) {
			AdmDivision admDivision = FPApp.getInstance().getDivisionMap()
					.get(childCode);
			String patentcode = admDivision.getParentCode();
			if (StringUtil.isEmpty(patentcode)) {
				return null;
			} else if (patentcode.equals(parentCode)) {
				return FPApp.getInstance().getDivisionMap().get(childCode);
			} else {
				return isParentIncludePerssion(patentcode, parentCode);
			}

		} else {
			return null;
		}

	}

	/**
	 * Casts every child of both rows to Button, so only Buttons may be added to parent and child.
	 */
	private void clearSelectTags() {
		if (parent != null && parent.getChildCount() > 0) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				Button childAt = (Button) parent.getChildAt(i);
				childAt.setSelected(false);
				childAt.setTextColor(Color.parseColor("#393939"));
			}
		}
		if (child != null && child.getChildCount() > 0) {
			for (int i = 0; i < child.getChildCount(); i++) {
				Button childAt = (Button) child.getChildAt(i);
				childAt.setSelected(false);
				childAt.setTextColor(Color.parseColor("#393939"));
			}
		}
	}

	/**
	 * Resets the child row and pushes admDivision as the selected breadcrumb entry, then adds one
	 * sorted button per child. Nothing is drawn unless divisions has been set.
	 */
	private void initData(AdmDivision admDivision) {
		child.removeAllViews();
		if (divisions != null) {
			parentDivisions.add(admDivision);
			LayoutInflater inflater = LayoutInflater.from(mContext);

			Button tmpBtn = (Button) inflater.inflate(R.layout.fl_tv,
					parent, false);
			tmpBtn.setText(admDivision.getName());
			tmpBtn.setTag(admDivision.getCode());

			tmpBtn.setBackgroundResource(R.drawable.areaview_selector);
			tmpBtn.setTextColor(mContext.getResources().getColor(R.color.text1));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lpParent = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so only the left margin is converted from dp; the right and
			// bottom values are raw pixels.
			lpParent.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);
			tmpBtn.setSelected(true);
			parent.addView(tmpBtn, lpParent);

			if(mContext instanceof HelpCostPandectActivity){
				lp.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, DensityUtil.dip2px(mContext, 10));
			}else{
				lp.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 10);
			}
			ArrayList<AdmDivision> childs = getChildDivs(admDivision);

			DivisionSort.sort(childs);
			if (childs != null && childs.size() > 0){
				for (final AdmDivision division : childs) {
					Button childButton = (Button) inflater.inflate(
							R.layout.fl_tv, child, false);
					childButton.setText(division.getName());
					childButton.setTag(division.getCode());
					childButton.setBackgroundResource(R.drawable.areaview_selector);
					childButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A leaf is marked selected without clearing other buttons; a division
							// with children is drilled into through updateData. In both cases the
							// listener then receives the code.
							if(division.getChilds()==null || division.getChilds().size()<=0){
								v.setBackgroundResource(R.drawable.areaview_selector);
								((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
								v.setSelected(true);
							}else {
								updateData(division);
							}

							if (listener != null) {
								listener.onClick(division.getCode());
							}
						}
					});
					child.addView(childButton, lp);
				}
			}else{
				// With no children the toggle becomes INVISIBLE, which still keeps its space in
				// the layout.
				clickBtn.setVisibility(INVISIBLE);
			}


			setMaxHeight(tmpBtn);
		}
	}

	/**
	 * Selections are cleared even when admDivision turns out to have no children; in that case
	 * only the remeasure follows. A division with children replaces the child row and is appended
	 * to the breadcrumb once.
	 */
	private void updateData(final AdmDivision admDivision) {
		if (admDivision != null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			final Button tmpBtn = (Button) inflater.inflate(
					R.layout.fl_tv, parent, false);
			tmpBtn.setText(admDivision.getName());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			clearSelectTags();
			tmpBtn.setTextColor(mContext.getResources().getColor(R.color.text1));
			tmpBtn.setBackgroundResource(R.drawable.areaview_selector);
			tmpBtn.setSelected(true);
			tmpBtn.setTag(admDivision.getCode());

			LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			lp.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);
			ArrayList<AdmDivision> childDivs = getChildDivs(admDivision);
			if(childDivs !=null && childDivs.size()>0) {
				child.removeAllViews();
				if (!parentDivisions.contains(admDivision)) {
					parentDivisions.add(admDivision);
					parent.addView(tmpBtn, lp);
				}
				// Every breadcrumb handler is rebound on each call, so the captured position
				// matches the current button order.
				if (parent != null && parent.getChildCount() > 0) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						final int pos = i;
						View view = parent.getChildAt(i);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the last entry only reselects it. Tapping an earlier one
								// redraws its children and then removes later buttons along with
								// the parentDivisions entries whose code matches their tag.
								// Example: [R, A, a1] with A tapped removes a1, leaving [R, A].
								if (pos == (parent.getChildCount() - 1)) {
									clearSelectTags();
									final Button btn = ((Button) v);
									btn.setSelected(true);
									btn.setBackgroundResource(R.drawable.areaview_selector);
									btn.setTextColor(mContext.getResources().getColor(R.color.text1));

								} else {
									clearSelectTags();
									updateData(parentDivisions.get(pos));
									final Button btn = ((Button) v);
									btn.setSelected(true);
									btn.setBackgroundResource(R.drawable.areaview_selector);
									btn.setTextColor(mContext.getResources().getColor(R.color.text1));
									for (int j = (parent.getChildCount() - 1); j > pos; j--) {

										View view = parent.getChildAt(j);
										parent.removeViewAt(j);
										String con = (String) view.getTag();
										if (!TextUtils.isEmpty(con)) {
											for(int k=0; k < parentDivisions.size(); k++){
												if(con.equals(parentDivisions.get(k).getCode())) {
													parentDivisions.remove(k);
													break;
												}
											}
										}
									}
								}
								if (listener != null) {
									listener.onClick(parentDivisions.get(pos)
											.getCode());
								}
							}
						});
					}
				}
				for (final AdmDivision divisio : childDivs) {
					final Button childButton = (Button) inflater.inflate(
							R.layout.fl_tv, child, false);
					childButton.setText(divisio.getName());
					if(select_type == 1 || mContext instanceof HelpCostPandectActivity){
						childButton.setBackgroundResource(R.drawable.areaview_selector);
					}
					// A freshly inflated button carries whatever selected state fl_tv defines, so
					// that state alone picks the text colour.
					if (childButton.isSelected()) {
						childButton.setTextColor(Color.parseColor("#ffE8352C"));
					} else {
						childButton.setTextColor(Color.parseColor("#393939"));
					}
					childButton.setTag(divisio.getCode());
					childButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (divisio.getChilds() != null
									&& divisio.getChilds().size() > 0) {
								updateData(divisio);
							} else {
								clearSelectTags();
								v.setSelected(true);
								v.setBackgroundResource(R.drawable.areaview_selector);
								((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
							}
							if (listener != null) {
								listener.onClick(divisio.getCode());
							}
						}
					});
					// All child buttons share lpChild, so the margins are set to the same value on
					// each pass.
					lpChild.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));
					child.addView(childButton, lpChild);
				}

			}
			// tmpBtn is used for measuring one row's height even when it was not added to the
			// breadcrumb.
			setMaxHeight(tmpBtn);
		}

	}

	/**
	 * 递归查找父节点
	 *
	 * @param admDivision
	 */
	private void setParents(AdmDivision admDivision) {
		if (admDivision != null) {
			AdmDivision admDiv = null;
			if (admDivision.getParentDivision() != null) {
				admDiv = admDivision.getParentDivision();
			} else if (!TextUtils.isEmpty(admDivision.getParentCode())) {
				for (int i = 0; i < allDivisions.size(); i++) {
					if (admDivision.getParentCode().equals(
							allDivisions.get(i).getCode())) {
						admDiv = allDivisions.get(i);
						break;
					}
				}
			}
			if (admDiv != null) {
				parentDivisions.add(0, admDiv);
				setParents(admDiv);
			}
		}
	}

	/**
	 * 选中行政区划
	 *
	 * @param admDiv
	 */
	private void updateSelectDivision(final AdmDivision admDiv) {
		if (admDiv != null) {
			parent.removeAllViews();//添加之前清空
			parentDivisions.clear();
			parentDivisions.add(admDiv);
			setParents(admDiv);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			for (int i = 0; i < parentDivisions.size(); i++) {
				final AdmDivision div = parentDivisions.get(i);
				if(div.getLevel()!=0) {
					Button tmpBtn = (Button) inflater.inflate(
							R.layout.fl_tv, parent, false);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					tmpBtn.setBackgroundResource(R.drawable.areaview_selector);
					clearSelectTags();
					if(div.getCode().equals(admDiv.getCode())){
						tmpBtn.setTextColor(mContext.getResources().getColor(R.color.text1));
						tmpBtn.setSelected(true);
					}else{
						tmpBtn.setTextColor(mContext.getResources().getColor(R.color.text3));
						tmpBtn.setSelected(false);
					}

					tmpBtn.setTag(div.getCode());
					lp.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);
					parent.addView(tmpBtn, lp);
					tmpBtn.setText(div.getName());
				}
			}
			child.removeAllViews();//添加之前清空

			//为选中父节点绑定onclick事件
			if (parent != null && parent.getChildCount() > 0) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					final int pos = i;
					View view = parent.getChildAt(i);
					AdmDivision tagDiv = null;
					for (AdmDivision d : parentDivisions) {
						// Because of that gap, each button finds its division by matching its tag
						// against parentDivisions instead of using its index.
						if (d.getCode().equals(view.getTag())) {
							tagDiv = d;
							break;
						}
					}
					final AdmDivision posDiv = tagDiv;
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pos == (parent.getChildCount() - 1)) {
								clearSelectTags();
								final Button btn = ((Button) v);
								btn.setSelected(true);
								btn.setBackgroundResource(R.drawable.areaview_selector);
								btn.setTextColor(mContext.getResources().getColor(R.color.text1));

							} else {
								clearSelectTags();
								updateData(posDiv);
								final Button btn = ((Button) v);
								btn.setSelected(true);
								btn.setBackgroundResource(R.drawable.areaview_selector);
								btn.setTextColor(mContext.getResources().getColor(R.color.text1));
								for (int j = (parent.getChildCount() - 1); j > pos; j--) {
									parent.removeViewAt(j);
								}
								// Divisions after the tapped one are dropped, including any without a button.
								int divPos = parentDivisions.indexOf(posDiv);
								while (parentDivisions.size() > divPos + 1) {
									parentDivisions.remove(parentDivisions.size() - 1);
								}
							}
							if (listener != null) {
								listener.onClick(posDiv.getCode());
							}
						}
					});
				}
			}

			// 级别为0时展示其父节点下的子节点，否则展示当前节点下的子节点
				AdmDivision div;
				// A level-0 target shows its siblings, taking its parent from getParentDivision or
				// by code from the map; any other level shows its own children.
				if(admDiv.getLevel() == 0){
					div = admDiv.getParentDivision();
					if (div == null) {
						div = divisionHashMap.get(admDiv.getParentCode());
					}
				} else {
					div = admDiv;
				}

				if(div!=null){
					ArrayList<AdmDivision> childDivs = getChildDivs(div);
						for (final AdmDivision chDiv : childDivs) {
							final Button childButton = (Button) inflater.inflate(
									R.layout.fl_tv, child, false);
							childButton.setText(chDiv.getName());
							childButton.setBackgroundResource(R.drawable.areaview_selector);
							if(chDiv.getCode().equals(admDiv.getCode())){
								childButton.setTextColor(mContext.getResources()
										.getColor(R.color.text1));
								childButton.setSelected(true);
							}else{
								childButton.setTextColor(mContext.getResources()
										.getColor(R.color.text3));
							}
							childButton.setTag(chDiv.getCode());
							childButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									if (chDiv.getChilds() != null
											&& chDiv.getChilds().size() > 0) {
										//设置子节点
										updateData(chDiv);
									} else {
										clearSelectTags();
										view.setSelected(true);
										view.setBackgroundResource(R.drawable.areaview_selector);
										((Button) view)
												.setTextColor(mContext.getResources()
														.getColor(R.color.text1));
									}
									if (listener != null) {
										listener.onClick(chDiv.getCode());
									}
								}
							});
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));
							child.addView(childButton, lp);
						}
				}

			// This button is never added to the layout; its text only gives it a height for one
			// row's measurement.
			Button tmpBtn = (Button) inflater.inflate(
					R.layout.fl_tv, parent, false);
			tmpBtn.setText("占位");
			setMaxHeight(tmpBtn);
		}
	}

	/**
	 * Measures the child flow at screen width (AT_MOST) with an unspecified height, sets the nav
	 * bar to one button's height, and caps the scroll view. Example: with 40px buttons, 10dp at
	 * 30px and three lines, the cap is 3×40 + 2×30 = 180, so content 250px tall gets 180.
	 */
	private void setMaxHeight(Button tmpBtn) {
		int screenWidth = DensityUtil.getScreenWidth(mContext);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				screenWidth, View.MeasureSpec.AT_MOST);
		child.measure(makeMeasureSpec, 0);
		tmpBtn.measure(makeMeasureSpec, 0);

		int measuredHeight = tmpBtn.getMeasuredHeight();
		int maxHeight ;
		if(mContext instanceof HelpCostPandectActivity){
			// In HelpCostPandectActivity the cap is three quarters of the screen width, e.g. 810px
			// on a 1080px-wide screen, whatever the row count.
			maxHeight = screenWidth * 3/4;
		}else{
			maxHeight = MAX_LINE_COUNT
					* measuredHeight
					+ (MAX_LINE_COUNT - 1) * DensityUtil.dip2px(mContext, 10);
		}

		int measuredHeight1 = child.getMeasuredHeight();

		parent_lay.getLayoutParams().height = measuredHeight;
		child_scrollview.getLayoutParams().height = (measuredHeight1 <= maxHeight) ? measuredHeight1
				: maxHeight;
	}

	/**
	 * Builds the breadcrumb root and child buttons straight from divisions.get(0).getChilds();
	 * these buttons get no tags or click handlers.
	 */
	private void initData() {
		if (divisions != null && divisions.size() > 0) {
			AdmDivision admDiv = divisions.get(0);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			Button tmpBtn = (Button) inflater.inflate(
					R.layout.fl_tv, parent, false);
			tmpBtn.setText(admDiv.getName());
			if(select_type == 1 || mContext instanceof HelpCostPandectActivity){
				tmpBtn.setBackgroundResource(R.drawable.areaview_selector);
			}

			tmpBtn.setSelected(true);
			parent.addView(tmpBtn);

			ArrayList<AdmDivision> childs = admDiv.getChilds();
			if (childs != null && childs.size() > 0) {
				for (AdmDivision division : childs) {
					Button childButton = (Button) inflater.inflate(
							R.layout.fl_tv, child, false);

					if(select_type == 1 || mContext instanceof HelpCostPandectActivity){
						childButton.setBackgroundResource(R.drawable.areaview_selector);
					}
					childButton.setText(division.getName());
					child.addView(childButton);

				}
			}
		}
	}

	public void setListener(OnDivisionClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the code of every division button tapped, whether it is a leaf, a drill-down or a
	 * breadcrumb entry.
	 */
	public interface OnDivisionClickListener {
		public void onClick(String code);
	}

	/**
	 * Sets visibility and arrow directly, so a later toggle continues from this state.
	 */
	public void setIsHide(boolean ishide) {
		isHide = ishide;
		if (ishide) {
			child_scrollview.setVisibility(View.GONE);
			hide.setBackgroundResource(R.drawable.downarrow);
		} else {
			child_scrollview.setVisibility(View.VISIBLE);
			hide.setBackgroundResource(R.drawable.uparrow);
		}
	}

	/**
	 * Matches buttons by display name, not code, so every child button whose text equals that
	 * division's name is selected. Other selections are left as they are, and the code must be in
	 * divisionHashMap.
	 */
	public void setCodeSelection(String code) {
		for (int i = 0; i < child.getChildCount(); i++) {
			Button childAt = (Button) child.getChildAt(i);
			String name = childAt.getText().toString();
			if (name.equals(divisionHashMap.get(code).getName())) {
				childAt.setSelected(true);
				if (mContext instanceof HelpCostPandectActivity) {
					childAt.setTextColor(Color.parseColor("#ffE8352C"));
				} else {
					childAt.setTextColor(Color.parseColor("#393939"));
				}
			}

		}
	}

	/**
	 * Replaces the built-in toggle listener on clickBtn, so handleHideShow no longer runs on tap.
	 */
	public void sethandleHideShow(OnClickListener onClickListener) {
		clickBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Measures as setMaxHeight(Button) does but only caps the scroll view, at three quarters of
	 * the screen width, and leaves the nav bar height alone.
	 */
	public void setMaxHeight(int maxHeight, Button tmpBtn){
		int screenWidth = DensityUtil.getScreenWidth(mContext);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				screenWidth, View.MeasureSpec.AT_MOST);
		child.measure(makeMeasureSpec, 0);
		tmpBtn.measure(makeMeasureSpec, 0);

		tmpBtn.getMeasuredHeight();
		maxHeight  = screenWidth * 3/4;
		int measuredHeight1 = child.getMeasuredHeight();
		child_scrollview.getLayoutParams().height = (measuredHeight1 <= maxHeight) ? measuredHeight1
				: maxHeight;
	}

	public void setMaxCount(int max){
		this.MAX_LINE_COUNT = max;
	}
	/**
	 * Read only when updateData and initData() create buttons, so it must be set before the rows
	 * are built to affect them.
	 */
	public void setSelect_type(int select_type){
		this.select_type = select_type;
	}
}
