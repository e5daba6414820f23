/*
 * Shows a full-screen picker for base-data entries, in a flat list or a tree, and hands the picked
 * entries to a ResultListener. The constructor reads its options from a Bundle, builds the views
 * and fills selectMap from the preselected items. It then either uses a supplied option list (id
 * -100) or loads data, through the local division conversion or GetBaseDataTask, and both of these
 * report to updateHandler. The adapter shares selectMap and is given viewHandler, whose
 * MSG_SELECTED and MSG_SELECT_LEVEL messages toggle a selection or rebuild the breadcrumb bar.
 * Callers construct the dialog, set the listener, then call showDialog; single mode finishes on
 * the first tap, while multiple mode waits for the confirm button.
 */
package com.cyvonia.nmgfp.android.phone.poor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.BaseDataListAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.task.GetBaseDataTask;
import com.cyvonia.nmgfp.android.phone.poor.util.BaseDataUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseDataChooseDialog extends Dialog {
    /**
     * Selection modes read from EXTRA_BASEDATA_MODEL, defaulting to radio: radio hides the confirm
     * button and finishes on the first tap, multiple toggles items until confirm is pressed.
     */
    public static final int MODE_RADIO = 0;//单选
    public static final int MODE_MULTIPLE = 1;//可多选
    /**
     * Bundle keys that viewHandler reads from a MSG_SELECT_LEVEL message: the level just entered
     * and the chain of parents leading to it.
     */
    public static final String SELECT_BASEDATA = "select_basedata";
    public static final String PARENT_BASEDATA = "parent_basedata";
    public static final String EXTRA_BASEDATA_MODEL = "extra_basedata_model";//选择模式
    public static final String EXTRA_SELECT_DATAS = "extra_select_datas";//已选基础数据
    /**
     * The default of -1 means no id, and requestData refuses to load; -100 makes the constructor
     * use the EXTRA_OPTIONS list instead of loading.
     */
    public static final String EXTRA_BASEDATAID = "extra_basedataid";//基础数据id
    public static final String EXTRA_OPTIONS = "extra_options";//选项列表
    public static final String EXTRA_ISDIVISION = "extra_isdivision";//是否行政区划
    public static final String EXTRA_PAGETITLE = "extra_pagetitle";//页面标题
    public static final String EXTRA_ISNOTNULL = "extra_isnotnull";//是否必填
    public static final String EXTRA_FILTER = "extra_filter";//过滤条件
    /**
     * Message codes handled by viewHandler: MSG_SELECTED carries the tapped bean in obj,
     * MSG_SELECT_LEVEL carries the level data in its Bundle.
     */
    public static final int MSG_SELECTED = 100;
    public static final int MSG_SELECT_LEVEL = 101;
    private Context mContext;
    private View mView;
    private ResultListener resultListener;
    private BaseDataListAdapter adapter;
    private RelativeLayout baffleLay;
    private LinearLayout noDataLay;
    private RelativeLayout rl_title;
    private TextView tv_confirm;
    private RelativeLayout rl_selectlay;
    private RelativeLayout rl_back;
    private LinearLayout ll_basedata;
    private HorizontalScrollView hs_basedata;
    private LinearLayout ll_selectdata;
    private HorizontalScrollView hs_selectdata;
    private int model;//数据模式：0单选，1多选
    private XListView listView;
    private ArrayList<BaseDataBean> dataList;
    private ArrayList<BaseDataBean> parentDatas;//父节点列表
    private BaseDataBean selectedData;//当前选择节点
    /**
     * Set from the "istree" flag of each result; addData shows selected-item chips only while it
     * is true.
     */
    private boolean isTree = false;
    private boolean isDivision = false;//是否行政区划
    /**
     * runRequest stops a pull-to-refresh from starting a second load; firstRequest decides whether
     * the loading overlay is shown.
     */
    private boolean runRequest = false;//是否在请求中
    private boolean firstRequest = true;//是否第一次请求
    private int basedatatype = -1;//基础数据id
    private String pagetitle;//页面标题
    /**
     * Taken from the result Bundle and compared with picked codes only when basedatatype is 0.
     */
    private String familyleadercode;//户主编码
    private boolean isnotnull = false;//是否必填项
    private ArrayList<BaseDataBean> selectlist;//已选基础数据
    /**
     * Keyed by code, so the same code picked twice is stored once; insertion order is kept, so
     * confirm returns items in the order they were picked.
     */
    private LinkedHashMap<String, BaseDataBean> selectMap = new LinkedHashMap<String, BaseDataBean>();//选中列表
    private LayoutProportion layoutProportion;
    /**
     * Receives load results: what 0 means success, with the list in obj and flags in the data
     * Bundle; any other value means failure, with an optional message string in obj.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Refresh and load-more indicators and the overlay are cleared on both success and
            // failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                // isTree must be set before the addData calls below, because addData decides from
                // it whether chips are shown.
                isTree = bundle.getBoolean("istree", false);
                familyleadercode = bundle.getString("familyleadercode");
                ArrayList<BaseDataBean> resultList = (ArrayList<BaseDataBean>) msg.obj;
                BaseDataUtil.buildBaseDataTree(resultList);
                // Chips for preselected items are only created here, so the EXTRA_OPTIONS path in
                // the constructor shows no chips even though selectMap holds them.
                if (selectlist != null && selectlist.size() > 0) {
                    for (BaseDataBean basedata : selectlist) {
                        addData(basedata);
                    }
                }
                updateList(resultList, false);

                // In multiple mode the label shows the count, for example three picks give the
                // count 3 in brackets; with no picks a required field hides confirm so an empty
                // result cannot be sent.
                if (model == MODE_MULTIPLE) {
                    if (selectMap.size() > 0) {
                        tv_confirm.setVisibility(View.VISIBLE);
                        tv_confirm.setText("确定" + "(" + selectMap.size() + ")");
                    } else {
                        tv_confirm.setVisibility(View.VISIBLE);
                        tv_confirm.setText("确定");
                        if (isnotnull) {
                            tv_confirm.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Failure path: shows the server text if there is any, otherwise a default
                // message, then swaps the list for the retry layout.
                String val = (String) msg.obj;
                if (TextUtils.isEmpty(val)) {
                    T.showShort(FPApp.getInstance(), "请求失败");
                } else {
                    T.showShort(FPApp.getInstance(), val);
                }
                tv_confirm.setVisibility(View.GONE);
                showView(noDataLay, true);
                showView(listView, false);
            }
            return false;
        }
    });
    private Handler viewHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // A tapped item is toggled in multiple mode or ends the dialog in radio mode, both
            // through changeSelView.
            if (msg.what == MSG_SELECTED) {
                BaseDataBean data = (BaseDataBean) msg.obj;
                changeSelView(data);
            } else if (msg.what == MSG_SELECT_LEVEL) {
                // Entering a new level starts the list at its top.
                listView.setSelection(0);
                Bundle bundle = msg.getData();
                selectedData = (BaseDataBean) bundle.getSerializable(SELECT_BASEDATA);
                parentDatas = (ArrayList<BaseDataBean>) bundle.getSerializable(PARENT_BASEDATA);
                if (selectedData != null) {
                    hs_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.removeAllViews();
                    // Builds the breadcrumb bar: the first parent is a lone label and each later
                    // one is an arrow image followed by a label, so parent i's label sits at child
                    // index 2i (0, 2, 4 ...) with its arrow at 2i-1.
                    for (int i = 0; i < parentDatas.size(); i++) {
                        final BaseDataBean bean = parentDatas.get(i);
                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(2, 0, 7, 2);
                        textView.setLayoutParams(params);
                        if (i == 0) {
                            textView.setTextSize(15);
                            textView.setTextColor(Color.parseColor("#2366A0"));
                            textView.setText(parentDatas.get(i).name);
                            ll_basedata.addView(textView);
                        } else {
                            ImageView imgView = new ImageView(mContext);
                            imgView.setImageResource(R.drawable.right_arrow_large);
                            int width = DensityUtil.dip2px(mContext, 8);
                            int height = DensityUtil.dip2px(mContext, 15);
                            imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                            ll_basedata.addView(imgView);
                            textView.setTextSize(15);
                            textView.setTextColor(Color.parseColor("#2366A0"));
                            textView.setText(parentDatas.get(i).name);
                            ll_basedata.addView(textView);
                        }
                        // Only crumbs before the last can be clicked; the last one is the current
                        // level and is drawn grey.
                        if (i < parentDatas.size() - 1) {
                            final int index = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adapter.setCurrData(bean);
                                    // Clicking the root crumb hides the whole bar and clears the
                                    // adapter's parent chain instead of trimming it.
                                    if (bean.isRoot()) {
                                        hs_basedata.setVisibility(View.GONE);
                                        selectedData = null;
                                        ll_basedata.removeAllViews();
                                        adapter.clearParentDatas();
                                    } else {
                                        selectedData = bean;
                                        // Keeps children 0 to 2*index, the clicked label; for
                                        // example, clicking index 1 of three crumbs (five
                                        // children) removes children 4 and 3.
                                        for (int i = ll_basedata.getChildCount() - 1; i >= index * 2 + 1; i--) {
                                            ll_basedata.removeViewAt(i);
                                        }
                                        // Asks the adapter to drop each parent from the clicked
                                        // index to the end of the chain, walking backwards.
                                        for (int i = parentDatas.size() - 1; i >= index; i--) {
                                            adapter.removeData(parentDatas.get(i));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    ((TextView) view).setTextColor(Color.parseColor("#666666"));
                                }
                            });
                        } else {
                            textView.setTextColor(Color.parseColor("#666666"));
                        }
                    }
                }
                // Waits 400 ms so the new crumbs are laid out, then scrolls the bar to its right
                // end; the Timer thread cannot touch views, so it only runs when the context is an
                // Activity that provides runOnUiThread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hs_basedata.fullScroll(View.FOCUS_RIGHT);
                                }
                            });
                        }
                    }
                }, 400);
            }
            return false;
        }
    });
    /**
     * Passed with the id to GetBaseDataTask to narrow the loaded list.
     */
    private String filter;

    /**
     * initView must run before updateList or requestData, since both use listView and the adapter
     * is created from it; all options must already be read from extras because initView reads
     * model and pagetitle.
     */
    public BaseDataChooseDialog(Context context, Bundle extras) {
        super(context, R.style.fullscreendialog);
        this.mContext = context;
        layoutProportion = FPApp.getInstance().getProportion();
        model = extras.getInt(EXTRA_BASEDATA_MODEL, MODE_RADIO);
        basedatatype = extras.getInt(EXTRA_BASEDATAID, -1);
        pagetitle = extras.getString(EXTRA_PAGETITLE);
        selectlist = (ArrayList<BaseDataBean>) extras.getSerializable(EXTRA_SELECT_DATAS);
        isDivision = extras.getBoolean(EXTRA_ISDIVISION, false);
        isnotnull = extras.getBoolean(EXTRA_ISNOTNULL, false);
        filter = extras.getString(EXTRA_FILTER);

        initView();
        initData();
        if (basedatatype == -100) {
            // With the fixed id -100 the caller's option list is used directly and no request is
            // made, so the result flags (isTree, familyleadercode) keep their defaults.
            ArrayList<BaseDataBean> resultList = (ArrayList<BaseDataBean>) extras.getSerializable(EXTRA_OPTIONS);
            BaseDataUtil.buildBaseDataTree(resultList);
            updateList(resultList, false);
        } else {
            requestData();
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void initView() {
        // Inflated without a parent; the view is only attached when showDialog calls
        // setContentView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_basedata_list, null);
        baffleLay = (RelativeLayout) mView.findViewById(R.id.baffle_lay);

        hs_basedata = (HorizontalScrollView) mView.findViewById(R.id.nav_basedata_view);
        ViewGroup.LayoutParams panlparams = hs_basedata.getLayoutParams();
        // Changes the height on the existing params object so the bar is 40 dp tall.
        panlparams.height = DensityUtil.dip2px(mContext, 40);
        ll_basedata = (LinearLayout) mView.findViewById(R.id.sel_basedata);

        rl_selectlay = (RelativeLayout) mView.findViewById(R.id.scroll_inner_lay);
        hs_selectdata = (HorizontalScrollView) mView.findViewById(R.id.select_scroll);
        ll_selectdata = (LinearLayout) mView.findViewById(R.id.select_lay);

        BaffleView baffleView = new BaffleView(mContext);
        baffleLay.addView(baffleView);

        noDataLay = (LinearLayout) mView.findViewById(R.id.layout_error);
        rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);
        ImageView img_back = (ImageView) mView.findViewById(R.id.img_back);
        Helper.setHeightAndWidth(img_back, layoutProportion.title_backH, layoutProportion.title_backW);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        if (!StringUtil.isEmpty(pagetitle)) {
            tv_title.setText(pagetitle);
        }
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        // Radio mode finishes on a tap, so it has no confirm button.
        if (model == MODE_RADIO) {
            tv_confirm.setVisibility(View.GONE);
        }
        listView = (XListView) mView.findViewById(R.id.listview);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setDividerHeight(0);
        // Pulling is off at start; updateList can enable load-more through its hasmore argument,
        // which every call here passes as false.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        // Tapping the error layout starts a new load with the overlay.
        noDataLay.setOnClickListener(new NodataOnClick());
        listView.setXListViewListener(new ListListener());
        tv_confirm.setOnClickListener(new BtnConfirmOnClick());
    }

    /**
     * Fills selectMap from the preselected list so the adapter shows those items as checked from
     * the start.
     */
    private void initData() {
        if (selectlist != null && selectlist.size() > 0) {
            for (BaseDataBean basedata : selectlist) {
                selectMap.put(basedata.code, basedata);
            }
        }
    }

    /**
     * setContentView and sizing happen here rather than in the constructor; any Throwable from
     * show is caught and ignored, so the caller is not told when showing fails.
     */
    public void showDialog() {
        setContentView(mView);
        initDialogSize();
        try {
            show();
        } catch (Throwable e) {
        }
    }

    /**
     * Sizes the window to the full screen width and height in pixels.
     */
    private void initDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }
    /**
     * 刷新数据
     */
    private void requestData() {
        // Division data is converted locally and sent to updateHandler as a tree result without a
        // familyleadercode, so that field becomes null.
        if (isDivision) {
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putBoolean("istree", true);
            msg.obj = BaseDataUtil.convertDivisions2BaseDatas();
            msg.setData(bundle);
            updateHandler.sendMessage(msg);
        } else {
            // Returns before runRequest is set, so a later refresh can still try again.
            if (basedatatype == -1) {
                T.showLong(FPApp.getInstance(), "基础数据标识为空");
                return;
            }
            runRequest = true;
            // The overlay is shown only on the first load or after a retry, not on
            // pull-to-refresh.
            if (firstRequest) {
                baffleLay.setVisibility(View.VISIBLE);
            }
            // The task reports its outcome to updateHandler.
            GetBaseDataTask task = new GetBaseDataTask(mContext, updateHandler, null);
            task.getBaseDataList(basedatatype,filter);
        }
    }

    /**
     * Adds a chip for the item only in tree mode and tags it with the code so removerData can find
     * it later; in flat mode the chip row is hidden instead.
     */
    private void addData(BaseDataBean data) {
        if (isTree) {
            rl_selectlay.setVisibility(View.VISIBLE);
            SelBaseDataView sv = new SelBaseDataView(mContext, new RemoveDataListener(), data, isDivision);
            sv.setTag(data.code);
            ll_selectdata.addView(sv);
            sv.setPadding(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 3), 0);
        } else {
            rl_selectlay.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 100 ms and then posts to the scroll view itself, so the scroll to the right end runs
     * on the UI thread after the new chip is laid out.
     */
    public void slideScrollView() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hs_selectdata.post(new Runnable() {
                    @Override
                    public void run() {
                        hs_selectdata.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }, 100);
    }

    /**
     * Removes the first chip whose tag equals the item's code; if no chip matches, nothing
     * changes.
     */
    private void removerData(BaseDataBean data) {
        int count = ll_selectdata.getChildCount();
        RelativeLayout layout = null;
        Object tag = null;
        for (int i = 0; i < count; i++) {
            layout = (RelativeLayout) ll_selectdata.getChildAt(i);
            tag = layout.getTag();
            if (tag.equals(data.code)) {
                ll_selectdata.removeView(layout);
                break;
            }
        }
    }

    private void changeSelView(BaseDataBean basedata) {
        // Multiple mode toggles the code in selectMap and its chip, then updates the confirm label
        // and hides the chip row once nothing is left.
        if (model == MODE_MULTIPLE) {
            if (selectMap.containsKey(basedata.code)) {
                selectMap.remove(basedata.code);
                removerData(basedata);
            } else {
                selectMap.put(basedata.code, basedata);
                addData(basedata);
                slideScrollView();
            }
            if (selectMap.size() > 0) {
                tv_confirm.setText("确定" + "(" + selectMap.size() + ")");
                tv_confirm.setVisibility(View.VISIBLE);
            } else {
                rl_selectlay.setVisibility(View.GONE);
                tv_confirm.setText("确定");
                if (isnotnull) {
                    tv_confirm.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Radio mode replaces any earlier pick with this one, reports it at once and closes.
            selectMap.clear();
            selectMap.put(basedata.code,basedata);
            addData(basedata);
            adapter.notifyDataSetChanged();

            ArrayList<BaseDataBean> dataList = new ArrayList<BaseDataBean>();
            dataList.add(basedata);

            boolean isfamilyleader = false;
            // The pick counts as the family leader only for id 0 when its code equals
            // familyleadercode.
            if (basedatatype == 0 && !StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(basedata.code)) {
                isfamilyleader = true;
            }

            boolean isConflict = false;
            // A conflict means the preselected list held the family leader, as reported by
            // BaseDataUtil.isCoatainFamilyLeader, and a different code has now been picked.
            if (basedatatype == 0 && BaseDataUtil.isCoatainFamilyLeader(familyleadercode, selectlist)) {
                if (!StringUtil.isEmpty(familyleadercode) && !familyleadercode.equals(basedata.code)) {
                    isConflict = true;
                }
            }
            if (resultListener != null) {
                String val;
                // Division picks are reported as a full path built from their codes; other data is
                // converted into a string from the bean list.
                if (isDivision) {
                    ArrayList<String> codeList = BaseDataUtil.getBaseDataCodeList(dataList);
                    val = BaseDataUtil.getDivisionAllPath(codeList, false);
                } else {
                    val = BaseDataUtil.convertBaseDataList2Str(dataList);
                }
                resultListener.onResult(dataList, val, isfamilyleader, isConflict);
            }
            dismiss();
        }
    }

    /**
     * Keeps only root entries and, when more than one remains, puts them under a synthetic "all"
     * root at index 0; the caller's list is changed in place.
     */
    private void updateList(ArrayList<BaseDataBean> data, boolean hasmore) {
        listView.setPullLoadEnable(hasmore);
        BaseDataBean root = new BaseDataBean("all", null, "全部");
        for (int i = 0; i < data.size(); i++) {
            // Null entries are kept; after a removal i is stepped back so the element that moves
            // into slot i is checked too, for example [rootA, childB, rootC] removes childB and
            // then checks rootC at index 1.
            if (data.get(i) != null && !data.get(i).isRoot()) {
                data.remove(i);
                i--;
            }
        }
        // A single root is shown as it is, without the synthetic parent.
        if (data.size() > 1) {
            for (BaseDataBean basedata : data) {
                basedata.parentcode = root.code;
                basedata.parentdata = root;
                root.childdatas.add(basedata);
            }
            data.add(0, root);
        }
        dataList = data;
        // The adapter is created once and shares selectMap and viewHandler; later loads only
        // replace its data.
        if (adapter == null) {
            adapter = new BaseDataListAdapter(mContext, dataList, selectMap, viewHandler, model);
            listView.setAdapter(adapter);
        } else {
            adapter.updateList(data);
        }
        if (dataList != null && dataList.size() > 0) {
            showView(noDataLay, false);
            showView(listView, true);
        } else {
            showView(noDataLay, true);
            showView(listView, false);
        }
    }

    /**
     * A null view is skipped; otherwise it is shown or fully removed from layout.
     */
    private void showView(View view, boolean isshow) {
        if (view != null) {
            if (isshow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 修改数据集合改变事件
     */
    private class RemoveDataListener implements SelBaseDataView.RemoveListener {
        @Override
        public void onRemove(SelBaseDataView sv, BaseDataBean basedata) {
            if (model == MODE_MULTIPLE) {
                ll_selectdata.removeView(sv);
                if (selectMap.containsKey(basedata.code)) {
                    selectMap.remove(basedata.code);
                    removerData(basedata);
                } else {
                    selectMap.put(basedata.code, basedata);
                    addData(basedata);
                    slideScrollView();
                }
                if (selectMap.size() > 0) {
                    tv_confirm.setText("确定" + "(" + selectMap.size() + ")");
                    tv_confirm.setVisibility(View.VISIBLE);
                } else {
                    rl_selectlay.setVisibility(View.GONE);
                    tv_confirm.setText("确定");
                    if (isnotnull) {
                        tv_confirm.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // In radio mode a chip can only be cleared when the field is not required; the
                // listener gets an empty list, an empty string and isClear true.
                if (!isnotnull) {
                    ll_selectdata.removeView(sv);
                    selectMap.clear();
                    rl_selectlay.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    ArrayList<BaseDataBean> dataList = new ArrayList<BaseDataBean>();
                    if (resultListener != null) {
                        resultListener.onResult(dataList, "", false, true);
                    }
                    dismiss();
                }
            }
        }
    }

    /**
     * 提交选中数据
     */
    private class BtnConfirmOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Collects every selected bean in the order it was picked and flags whether the family
            // leader is among them for id 0; isClear is reported as false.
            if (model == MODE_MULTIPLE) {
                ArrayList<BaseDataBean> dataList = new ArrayList<BaseDataBean>();
                boolean isContainLeader = false;
                for (Map.Entry<String, BaseDataBean> entry : selectMap.entrySet()) {
                    BaseDataBean basedata = entry.getValue();
                    if (basedatatype == 0 && !StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(basedata.code)) {
                        isContainLeader = true;
                    }
                    dataList.add(basedata);
                }
                if (resultListener != null) {
                    String val = "";
                    if (isDivision) {
                        ArrayList<String> codeList = BaseDataUtil.getBaseDataCodeList(dataList);
                        val = BaseDataUtil.getDivisionAllPath(codeList, false);
                    } else {
                        val = BaseDataUtil.convertBaseDataList2Str(dataList);
                    }
                    resultListener.onResult(dataList, val, isContainLeader, false);
                }
                dismiss();
            } else {
                // With nothing selected in radio mode a short message is shown and the dialog
                // stays open.
                if (selectMap.size() <= 0) {
                    T.showShort(FPApp.getInstance(), "请至少选择一项");
                    return;
                }
                for (Map.Entry<String, BaseDataBean> entry : selectMap.entrySet()) {
                    BaseDataBean basedata = entry.getValue();
                }
            }
        }
    }

    /**
     * 重试加载
     */
    private class NodataOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resetting firstRequest makes requestData show the overlay again for the retry.
            firstRequest = true;
            requestData();
        }
    }

    // 下拉刷新、上拉加载更多监听
    private class ListListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // A pull is ignored while a load is still running.
            if (!runRequest)
                requestData();
        }

        @Override
        public void onLoadMore() {
        }
    }

    /**
     * Receives the picked beans and their string form; isClear is true when a radio chip is
     * cleared, carries the conflict flag for a radio pick and is false on confirm.
     */
    public interface ResultListener {
        public void onResult(ArrayList<BaseDataBean> datas, String datastr, boolean isFamilyLeader, boolean isClear);
    }


}
