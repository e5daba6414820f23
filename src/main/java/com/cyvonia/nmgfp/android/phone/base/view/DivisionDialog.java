/*
 * A bottom-anchored dialog for picking an administrative division by drilling down a tree.
 * setDivisions copies the permitted divisions, works out their top level and calls initData, which
 * builds a breadcrumb row (navFLayout) from the ancestor chain that setParent collects into
 * parentDivisions, ending in a "choose" tab, and fills childFLayout with buttons from
 * getChildDivs. Tapping a child that has children calls updateData, which trims and extends the
 * breadcrumb and parentDivisions together. Tapping a leaf, or submit, dismisses and hands the
 * division, a getNavStr label and the switch state to the listener. setDivisions must run before
 * setDivision, showDialog or any tap, since most paths read divisions.get(0).
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DivisionDialog extends Dialog {
    private View mView;
    private Context mContext;
    private LayoutProportion lp;
    private FPApp app;
    private HashMap<String, AdmDivision> divisionHashMap;
    private ArrayList<AdmDivision> allDivisions;
    private FlowLayout navFLayout;
    private FlowLayout childFLayout;
    private ArrayList<AdmDivision> divisions;
    private OnDivisionClickListener listener;
    private RelativeLayout justlevelLay;
    private SlipButton justlevelSbtn;
    private RelativeLayout bodyLayout;
    public static final String HTML_COLOR_333333 = "<font color=\"#333333\">";
    public static final String HTML_COLOR_F04431 = "<font color=\"#F04431\">";
    public static final String HTML_FONT_END = "</font>";
    /**
     * Kept as an instance field because the constructor can swap in a shorter label; it names the
     * ALL_CODE entries that getChildDivs and initData create.
     */
    public String ALL = "全内蒙古自治区";
    /**
     * Root code that setDivisions, setDivision, getNavStr, setParent and the initial child buttons
     * each treat as a special case.
     */
    public static final String ALL_CODE = "150000000000";
    public static final String CONTRY = "国家";
    /**
     * Code of the entry that getChildDivs adds at level 4; initData lists ALL_CODE's children in
     * its place, and breadcrumb building skips it.
     */
    public static final String CONTRY_CODE = "-1";
    public static final String CHOOSE = "请选择";
    /**
     * Tag of the trailing breadcrumb tab; the breadcrumb click handlers and updateData use it to
     * tell that tab apart from real divisions.
     */
    public static final String CHOOSE_CODE = "choose_code";
    /**
     * Higher levels sit higher in the tree, so 4 is the root level and 0 the deepest; setDivisions
     * replaces this with the highest permitted level, and setParent uses it to decide where
     * climbing stops.
     */
    private int divsTopLevel = 4;// 地区树的顶级区划
	/**
	 * Ordered root first; breadcrumb click handlers turn a tab position into an entry of this list
	 * by index, so tabs and entries must be added and removed in step.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();// 当前节点的面包屑内容集
	/**
	 * Current drill-down node; submit refuses to finish while it is null.
	 */
	private AdmDivision selectDivision = null;

	private boolean isShowContry = false; // 是否显示国家选项
    /**
     * 内蒙古自治区行政区域筛选对话框
     *
     * @param context 上下文
     */
    public DivisionDialog(Context context,boolean isShowContry) {
        super(context, R.style.dialog);
        this.isShowContry=isShowContry;
        // With the country entry shown, ALL becomes the label without the leading 全.
        if(isShowContry){
            ALL="内蒙古自治区";
        }
        mContext = context;
        app = FPApp.getInstance();
        lp = app.getProportion();
        divisionHashMap = app.getDivisionMap();
        allDivisions = app.getDivisions();
        // Sorted once so that the fallback child list in getChildDivs comes out in sorted order.
        DivisionSort.sort(allDivisions);
        // Tapping outside dismisses without calling the listener.
        setCanceledOnTouchOutside(true);
        // Views are built here once; their content is filled later by setDivisions and
        // setDivision.
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_division, null);
        bodyLayout = (RelativeLayout) mView.findViewById(R.id.bodyLayout);
        TextView tv_title=(TextView) mView.findViewById(R.id.tv_title);
        tv_title.setTextSize(14);
        TextView justlevelTv=(TextView) mView.findViewById(R.id.justlevelTv);
        justlevelTv.setTextSize(14);
        TextView submitTv = (TextView) mView.findViewById(R.id.tv_submit);
        submitTv.setTextSize(14);
        navFLayout = (FlowLayout) mView.findViewById(R.id.navFLayout);
        childFLayout = (FlowLayout) mView.findViewById(R.id.childFLayout);
        justlevelLay = (RelativeLayout) mView.findViewById(R.id.justlevelLay);
        justlevelSbtn = (SlipButton) mView.findViewById(R.id.justlevelSbtn);
        // SlipButton sizes are given in pixels, converted from dp for the current screen.
        justlevelSbtn.setHW(DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 30));
        // The whole row toggles the switch, so tapping the label flips it too.
        justlevelLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                justlevelSbtn.setStatus(!justlevelSbtn.getStatus());
            }
        });
        // With a listener and no selection a short message is shown and the dialog stays open;
        // with no listener the dialog just closes.
        submitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (selectDivision == null) {
                        T.showShort(mContext, "请选择地区");
                        return;
                    }
                    listener.onClick(selectDivision, getNavStr(selectDivision), justlevelSbtn.getStatus());
                }
                dismiss();
            }
        });
    }

    /**
     * Builds the label passed to the listener: ancestor tab names joined by two spaces, prefixed
     * with the root name when the first permitted division is ALL_CODE. The ALL_CODE selection
     * returns the fixed full label, unaffected by the constructor's change to ALL.
     */
    private String getNavStr(AdmDivision selectBean) {
        if (ALL_CODE.equals(selectBean.getCode())) {
            return "全内蒙古自治区";
        }
        String navStr = "";

        // divisions.get(0) requires setDivisions to have run with a non-empty list.
        if (divisions.get(0).getCode().equals(ALL_CODE)) {
            navStr = divisions.get(0).getName();
        } else {
            navStr = "";
        }

        // Walks tabs left to right and keeps only those whose division is above the selected
        // level; it stops at the first tab that is not, so with tabs at levels 3 and 2 and a
        // level-2 selection only the level-3 name is added.
        if (navFLayout != null && navFLayout.getChildCount() > 0) {
            for (int i = 0; i < navFLayout.getChildCount(); i++) {
                View view = navFLayout.getChildAt(i);
                TextView navTv = (TextView) view.findViewById(R.id.tv_nav);
                String div = (String) navTv.getTag();
                AdmDivision bean = divisionHashMap.get(div);
                if (bean != null && selectBean.getLevel() < bean.getLevel()) {
                    if (!CHOOSE_CODE.equals(div)) {
                        if (TextUtils.isEmpty(navStr)) {
                            navStr = navTv.getText().toString();
                        } else {
                            navStr += "  " + navTv.getText().toString();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(navStr)) {
                        navStr += "  ";
                    }
                    break;
                }
            }
        }
        // Only a level-0 node adds its own name; higher nodes appear only through ancestor tabs.
        if(selectBean.getLevel() == 0){
            if (TextUtils.isEmpty(navStr)) {
                navStr = selectBean.getName();
            } else {
                navStr += "  " + selectBean.getName();
            }
        }
        return navStr;
    }

    /**
     * Takes a shallow copy, so later changes to the caller's list do not change this.divisions,
     * while the AdmDivision objects stay shared.
     */
    public void setDivisions(ArrayList<AdmDivision> divisions) {
        this.divisions = (ArrayList<AdmDivision>) divisions.clone();

        AdmDivision  div = null;
        // If any entry is ALL_CODE the top level is fixed at 4; otherwise the highest level wins,
        // e.g. levels 2, 3, 2 give divsTopLevel 3. An empty list makes the final divisions.get(0)
        // throw.
        for (int i = 0; i < divisions.size(); i++) {
            if(ALL_CODE.equals(divisions.get(i).getCode())){
                divsTopLevel = 4;
                // Starts from the first entry, whichever index held ALL_CODE.
                initData(divisions.get(0));
                return;
            }
            // -1 lets the first entry win against any non-negative level.
            int level = (div == null) ? -1 : div.getLevel();
            if(level < divisions.get(i).getLevel()) {
                div = divisions.get(i);
            }
        }
        if(div != null) {
            divsTopLevel = div.getLevel();
        }
        initData(divisions.get(0));
    }

    /**
     * Preselects a division and rebuilds the breadcrumb and children around it; null is ignored
     * and ALL_CODE maps to the first permitted division.
     */
    public void setDivision(AdmDivision bean) {
        if (bean == null) {
            return;
        }
        if (ALL_CODE.equals(bean.getCode())) {
        	selectDivision = divisions.get(0);
        } else {
        	selectDivision = bean;
        }
        initData(selectDivision);
    }

    /**
     * The content view is set on every show; any Throwable from show() is printed and swallowed,
     * so the dialog just does not appear.
     */
    public void showDialog() {

        setContentView(mView);
        initDialogSize();
        try {
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * isJustSelf presets the switch; mItemType 3 hides the switch row and every other value shows
     * it.
     */
    public void showDialog(boolean isJustSelf, int mItemType) {
        setContentView(mView);
        justlevelSbtn.setStatus(isJustSelf);
        if (mItemType == 3) {
            justlevelLay.setVisibility(View.GONE);
        } else {
            justlevelLay.setVisibility(View.VISIBLE);
        }
        initDialogSize();
        try {
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnDivisionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Full screen width, bottom gravity, body height 474/667 of screen height, e.g. 1334 px tall
     * gives 1334 * 474 / 667.0 = 948 px.
     */
    private void initDialogSize() {
        int pixels = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = pixels;
        bodyLayout.getLayoutParams().height = (int) (height * 474 / 667.0F);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Receives the chosen division, its getNavStr label and the switch state.
     */
    public interface OnDivisionClickListener {
        public void onClick(AdmDivision bean, String navStr, boolean isJustSelf);
    }

    /**
     * Rebuilds everything from scratch: setParent refills parentDivisions root first, one tab is
     * added per ancestor, then the "choose" tab, then the children of bean.
     */
    private void initData(AdmDivision bean) {
        navFLayout.removeAllViews();
        childFLayout.removeAllViews();
		parentDivisions.clear();
		setParent(bean);

        if (divisions != null) {
            ArrayList<AdmDivision> list = new ArrayList<AdmDivision>();

            int flag = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(flag, flag);
            LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(flag, flag);
            LayoutInflater inflater = LayoutInflater.from(mContext);

				for (int i = 0; i < parentDivisions.size(); i++) {
					// Level-0 and country entries get no tab, so tab positions can run behind
					// parentDivisions indexes.
					if(parentDivisions.get(i).getLevel()>0 && !parentDivisions.get(i).getCode().equals("-1")) {
						View nav = inflater.inflate(R.layout.division_dialog_nav, navFLayout, false);
						TextView navTv = (TextView) nav.findViewById(R.id.tv_nav);
						View navLine = nav.findViewById(R.id.line);
						navLine.setVisibility(View.INVISIBLE);
						navTv.setTextColor(mContext.getResources().getColor(R.color.poor_name));
						navTv.setText(parentDivisions.get(i).getName());
						navTv.setTag(parentDivisions.get(i).getCode());
						navFLayout.addView(nav, layoutParentParams);
					}
				}
				View nav = inflater.inflate(R.layout.division_dialog_nav,
						navFLayout, false);
				TextView navTv = (TextView) nav.findViewById(R.id.tv_nav);
				View navLine = nav.findViewById(R.id.line);
				// The "choose" tab starts underlined as the current position.
				navLine.setVisibility(View.VISIBLE);
				navTv.setText(CHOOSE);
				navTv.setTag(CHOOSE_CODE);
				navFLayout.addView(nav, layoutParentParams);

            // 地区面包屑
            if (navFLayout != null && navFLayout.getChildCount() > 0) {
                for (int i = 0; i < navFLayout.getChildCount(); i++) {
                    View nav1 = navFLayout.getChildAt(i);
                    TextView navTv1 = (TextView) nav1.findViewById(R.id.tv_nav);
                    final int pos = i;
                    navTv1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	if(pos < parentDivisions.size()) {
								updateData(parentDivisions.get(pos), true);
							} else {
								AdmDivision bean = new AdmDivision();
								bean.setCode(CHOOSE_CODE);
								bean.setName(CHOOSE);
								updateData(bean, true);
							}
                        }
                    });
                }
            }

            // Child buttons get 10 dp left and bottom margins.
            layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));

            // A level-0 node has no children, so its parent's children (its siblings) are listed;
            // if the parent is not in the map nothing is listed, though the breadcrumb is already
            // built.
            if (bean.getLevel() == 0) {
                bean = divisionHashMap.get(bean.getParentCode());
            }
            if (bean == null) {
                return;
            }
            list = getChildDivs(bean);
            // The country entry lists the region-wide children instead of its own.
            if("-1".equals(bean.getCode())) {
                AdmDivision div = new AdmDivision();
                div.setCode(ALL_CODE);
                div.setName(ALL);
                div.setLevel(4);
                list = getChildDivs(div);
            }
            if (list != null && list.size() > 0) {
            	DivisionSort.sort(list);
                for (final AdmDivision childBean : list) {
                    Button childBtn = (Button) inflater.inflate(R.layout.division_dialog_child, childFLayout, false);
                    childBtn.setText(childBean.getName());
                    childBtn.setTag(childBean.getCode());

                    // A child is highlighted when it lies on the ancestor chain or matches the
                    // current selection.
                    if(parentDivisions.contains(childBean) || (selectDivision != null && childBean.getCode().equals(selectDivision.getCode()))) {
						childBtn.setTextColor(mContext.getResources().getColor(R.color.underline_selected));
					} else {
						childBtn.setTextColor(mContext.getResources().getColor(R.color.poor_name));
					}
                    childBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A node with children drills down and becomes the selection; a leaf
                            // or the ALL_CODE entry finishes at once, dismissing before the
                            // listener is called.
                            if (childBean.getChilds().size() > 0 && !ALL_CODE.equals(childBean.getCode())) {
                            	selectDivision = childBean;
                                updateData(childBean, false);
                            } else {
                                dismiss();
                                if (listener != null) {
                                    listener.onClick(childBean, getNavStr(childBean), justlevelSbtn.getStatus());
                                }
                            }
                        }
                    });
                    childFLayout.addView(childBtn, layoutParams);
                }
            }

        }

    }

    /**
     * isNavClick false means a child button drilled into bean; true means a breadcrumb tab was
     * tapped and only the child list and highlight change.
     */
    private void updateData(AdmDivision bean, boolean isNavClick) {
        if (bean == null) {
            return;
        }
        clearSelectTags();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParentParems = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        childFLayout.removeAllViews();
        // Defaults to the last tab, which is the "choose" tab.
        int index = navFLayout.getChildCount() - 1;
        ArrayList<AdmDivision> list = new ArrayList<AdmDivision>();
        if (!isNavClick) {
            // Finds the first tab at bean's level, so picking a sibling replaces that tab and
            // everything after it.
            for (int i = 0; i < navFLayout.getChildCount(); i++) {
                View currentView = navFLayout.getChildAt(i);
                TextView currentTv = (TextView) currentView.findViewById(R.id.tv_nav);
                AdmDivision currentBean = divisionHashMap.get(currentTv.getTag());
                if (currentBean == null) {
                    continue;
                }
                if (bean.getLevel() == currentBean.getLevel()) {
                    index = i;
                    break;
                }
            }

            // Replacing the first tab drops the whole ancestor chain.
            if (index == 0) {
            	parentDivisions.clear();
            }
            // Removes tabs from the end down to index and cuts parentDivisions from any removed
            // code onward. E.g. tabs A(3), B(2), choose and a pick of sibling C(2): index 1, the
            // last two tabs go, parentDivisions becomes [A], then C and a new "choose" tab are
            // appended.
            for (int i = navFLayout.getChildCount() - 1; i >= index; i--) {
                View clearView = navFLayout.getChildAt(i);
                TextView currentTv = (TextView) clearView.findViewById(R.id.tv_nav);
                final String currentDiv = (String) currentTv.getTag();
                navFLayout.removeViewAt(i);

                if(TextUtils.isEmpty(currentDiv)){
                    continue;
                }
				for (int j = 0; j < parentDivisions.size(); j++) {
					if(currentDiv.equals(parentDivisions.get(j).getCode())) {
						for(int k = parentDivisions.size() -1; k >= j; k--) {
							parentDivisions.remove(k);
						}
						break;
					}
				}
            }

            list = getChildDivs(bean);
        } else {
            // The "choose" tab lists children of the selection, or of the first permitted division
            // if none is selected; any other tab lists its parent's children, i.e. its siblings.
            if (CHOOSE_CODE.equals(bean.getCode())) {
            	if(selectDivision == null ) {
            		list = getChildDivs(divisions.get(0));
            	} else {
            		list = getChildDivs(selectDivision);
            	}
            } else {
            	list = getChildDivs(divisionHashMap.get(bean.getParentCode()));
            }
        }

        boolean b = false;
        // A bean already on the chain, or the "choose" tab, is only highlighted; a new bean is
        // appended to parentDivisions with its own tab followed by a fresh "choose" tab.
        if(parentDivisions.contains(bean) || CHOOSE_CODE.equals(bean.getCode())) {
        	b = true;
        }
        if(b) {
        	clearSelectTags();
        	for (int i = 0; i < navFLayout.getChildCount(); i++) {
        		View cview = navFLayout.getChildAt(i);
        		TextView ctv = (TextView) cview.findViewById(R.id.tv_nav);
        		if(bean.getCode().equals(ctv.getTag())) {
        			TextView navTv = (TextView) cview.findViewById(R.id.tv_nav);
        			navTv.setTextColor(mContext.getResources().getColor(R.color.underline_selected));
        			View v = cview.findViewById(R.id.line);
        			v.setVisibility(View.VISIBLE);
        			break;
        		}
        	}

        } else {
        	parentDivisions.add(bean);
			View nav = inflater.inflate(R.layout.division_dialog_nav, navFLayout, false);
			TextView navTv = (TextView) nav.findViewById(R.id.tv_nav);
			View navLine = nav.findViewById(R.id.line);
			navTv.setTextColor(Color.parseColor("#333333"));
			navLine.setVisibility(View.INVISIBLE);
			navTv.setText(bean.getName());
			navTv.setTag(bean.getCode());
			navFLayout.addView(nav, layoutParams);

        	// Drops any older "choose" tab before adding the new one, so exactly one trails the
        	// row.
        	clearChooseView();
			final View chv = inflater.inflate(R.layout.division_dialog_nav, navFLayout, false);
			TextView chntv = (TextView) chv.findViewById(R.id.tv_nav);
			chntv.setText(CHOOSE);
			chntv.setTag(CHOOSE_CODE);
			navFLayout.addView(chv, layoutParams);
        }

        // 地区面包屑
        if (navFLayout != null && navFLayout.getChildCount() > 0) {
            for (int i = 0; i < navFLayout.getChildCount(); i++) {
                View nav1 = navFLayout.getChildAt(i);
                TextView navTv1 = (TextView) nav1.findViewById(R.id.tv_nav);
                final int pos = i;
                navTv1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	if(pos < parentDivisions.size()) {
							updateData(parentDivisions.get(pos), true);
						} else {
							AdmDivision bean = new AdmDivision();
							bean.setCode(CHOOSE_CODE);
							bean.setName(CHOOSE);
							updateData(bean, true);
						}
                    }
                });
            }
        }
        if (list != null && list.size() > 0) {
            for (final AdmDivision childBean : list) {
                Button childBtn = (Button) inflater.inflate(R.layout.division_dialog_child, childFLayout, false);
                childBtn.setText(childBean.getName());
                // Here only ancestors are highlighted, not the current selection.
                if(parentDivisions.contains(childBean)) {
					childBtn.setTextColor(mContext.getResources().getColor(R.color.underline_selected));
				} else {
					childBtn.setTextColor(mContext.getResources().getColor(R.color.poor_name));
				}
                childBtn.setTag(childBean.getCode());
                childBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the initial buttons, a null child list counts as a leaf and
                        // ALL_CODE gets no special case.
                        if (childBean.getChilds() != null && childBean.getChilds().size() > 0) {
                        	selectDivision = childBean;
                            updateData(childBean, false);
                        } else {
                            dismiss();
                            if (listener != null) {
                                listener.onClick(childBean, getNavStr(childBean), justlevelSbtn.getStatus());
                            }
                        }
                    }
                });
                layoutParentParems.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));
                childFLayout.addView(childBtn, layoutParentParems);
            }
        }
    }

    /**
     * 查找子节点集合
     */
    private ArrayList<AdmDivision> getChildDivs(AdmDivision bean) {
    	if(bean == null){
    		bean = divisions.get(0);
    	}
        ArrayList<AdmDivision> arrayList = new ArrayList<AdmDivision>();
        // At level 4 with ALL_CODE permitted, the list opens with a country entry and then a root
        // entry labelled ALL.
        if(bean.getLevel() == 4 && divisions != null && divisions.size() > 0){
             for(int i =0 ; i < divisions.size() ; i++){
                 if(ALL_CODE.equals(divisions.get(i).getCode())){
                     AdmDivision div = new AdmDivision();
                     div.setCode(ALL_CODE);
                     div.setName(ALL);
                     arrayList.add(div);
                     AdmDivision admDivision1 = new AdmDivision();
                     admDivision1.setCode(CONTRY_CODE);
                     admDivision1.setName(CONTRY);
                     admDivision1.setLevel(4);
                     arrayList.add(0,admDivision1);
                     break;
                 }
             }
        }
        // A permitted division directly under bean is added; otherwise isParentIncludePerssion
        // finds its ancestor that sits directly under bean. E.g. permitted town T under county C
        // under city X, with bean X: C is listed. contains() relies on AdmDivision's equals to
        // avoid duplicates.
        if (divisions != null && divisions.size() > 0) {
            for (int i = 0; i < divisions.size(); i++) {
                if (divisions.get(i).getParentCode().equals(bean.getCode())) {
                    if (!arrayList.contains(divisions.get(i))) {
                        arrayList.add(divisions.get(i));
                    }
                } else {
                	AdmDivision tbean = isParentIncludePerssion(divisions.get(i).getCode(), bean.getCode());
                	if (tbean != null && !arrayList.contains(tbean)) {
                		arrayList.add(tbean);
                	}
                }
            }
        }
        // If nothing permitted lies under bean, falls back to all known divisions whose parent is
        // bean.
        if (arrayList.size() == 0) {
            for (int i = 0; i < allDivisions.size(); i++) {
                if (allDivisions.get(i).getParentCode().equals(bean.getCode())) {
                    arrayList.add(allDivisions.get(i));
                }
            }
        }
        return arrayList;
    }

	/**
	 * 根据权限地区获取当前父级节点
	 */
	private void setParent(AdmDivision bean) {
		if (bean == null) {
			return;
		} else if (ALL_CODE.equals(bean.getCode())) {
			return;
		}
		parentDivisions.add(0, bean);
        // At the top permitted level it climbs only if another permitted division shares that
        // level or bean's parent is itself permitted, so a lone top-level division becomes the
        // breadcrumb root.
        if(bean.getLevel() == divsTopLevel) {
        	if(divisions != null && divisions.size() > 0) {
        		for (int i = 0; i < divisions.size(); i++) {
        			AdmDivision mBean = divisions.get(i);
        			if (!bean.getCode().equals(mBean.getCode()) && bean.getLevel() == mBean.getLevel()) {
        				if (!TextUtils.isEmpty(bean.getParentCode())) {
        					AdmDivision pBean = divisionHashMap.get(bean.getParentCode());
        					setParent(pBean);
        				}
        				break;
        			}

        			if (!TextUtils.isEmpty(bean.getParentCode()) && bean.getParentCode().equals(mBean.getCode())) {
        				AdmDivision pBean = divisionHashMap.get(bean.getParentCode());
        				setParent(pBean);
        			}
        		}
        	}
        } else {
        	// Below the top level it always climbs while a parent code exists.
        	if(!TextUtils.isEmpty(bean.getParentCode())) {
        		AdmDivision pBean = divisionHashMap.get(bean.getParentCode());
        		setParent(pBean);
        	}
        }
	}

    /**
     * 判断地区及其父级地区是否包含在权限地区中
     *
     * @param code       地区code
     * @param powerCode  权限地区code
     */
    private AdmDivision isParentIncludePerssion(String code, String powerCode) {
        if (!StringUtil.isEmpty(code)) {
        	String parentCode = FPApp.getInstance().getDivisionMap()
        			.get(code).getParentCode();
        	if (StringUtil.isEmpty(parentCode)) {
        		return null;
        	} else if (parentCode.equals(powerCode)) {
        		return FPApp.getInstance().getDivisionMap().get(code);
        	} else {
        		return isParentIncludePerssion(parentCode, powerCode);
        	}
        } else {
        	return null;
        }
    }

    /**
     * Resets every tab to plain colour with no underline before one tab is highlighted.
     */
    private void clearSelectTags() {

        if (navFLayout != null && navFLayout.getChildCount() > 0) {
            for (int i = 0; i < navFLayout.getChildCount(); i++) {
                View nav1 = navFLayout.getChildAt(i);
                View line = nav1.findViewById(R.id.line);
                TextView navTv1 = (TextView) nav1.findViewById(R.id.tv_nav);
                navTv1.setTextColor(Color.parseColor("#333333"));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Removes the first "choose" tab found and the first CHOOSE_CODE entry in parentDivisions;
     * every tab needs a non-null tag for the equals call.
     */
    private void clearChooseView() {
        if (navFLayout != null && navFLayout.getChildCount() > 0) {
            for (int i = 0; i < navFLayout.getChildCount(); i++) {
                View nav1 = navFLayout.getChildAt(i);
                TextView navTv1 = (TextView) nav1.findViewById(R.id.tv_nav);
                if(navTv1.getTag().equals(CHOOSE_CODE)) {
                	navFLayout.removeViewAt(i);
                	break;
                }
            }
        }
        for (int j = 0; j < parentDivisions.size(); j++) {
			if(parentDivisions.get(j).getCode().equals(CHOOSE_CODE)) {
				parentDivisions.remove(j);
				break;
			}
		}
    }
    /**
     * 判断是否包含全区编码
     */
    public static boolean isIncludeAllDiv(ArrayList<String> codeArray){
        boolean isIncludeAllDiv = false;
        for (int i = 0; i < codeArray.size(); i++) {
            if(ALL_CODE.equals(codeArray.get(i))){
                isIncludeAllDiv = true;
            }
        }
        return  isIncludeAllDiv;
    }

    /**
     * Shows the switch row again after showDialog with mItemType 3 has hidden it.
     */
    public void showJustlevelSbtn(){
        justlevelLay.setVisibility(View.VISIBLE);
    }
}
