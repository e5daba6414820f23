package com.cyvonia.nmgfp.android.phone.office.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.office.adapter.ChooseUserAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.ChooseUBean;
import com.cyvonia.nmgfp.android.phone.office.bean.DeptBean;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.office.task.GetOaUsersTask;
import com.cyvonia.nmgfp.android.phone.office.task.TodoHandleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChooseUserActivity extends Activity {

    /**
     * Static, so a filled list outlives this activity within the process; a later visit skips the
     * network load and builds its rows straight from this cache.
     */
    public static ArrayList<DeptBean> DeptBeans;

    private LayoutProportion lp;
    private ChooseUserAdapter adapter;
    private LinearLayout deptLayout, nodataLayout, selectLayout;
    private RelativeLayout baffleLay;
    private View lineTop;
    private Button btn_submit;
    private XListView listView;
    private HorizontalScrollView scrollView, selectScrollLayout;
    private FPApp app;
    private TodosBean bean;
    /**
     * Selected user ids, stored with the id as both key and value. Its size drives the submit
     * counter and the empty-selection check, and its values become the submitted ids.
     */
    private HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * Breadcrumb path of entered departments. Index 0 is always the ALL sentinel, because the
     * breadcrumb click logic and the view-index arithmetic both depend on that.
     */
    private ArrayList<ChooseUBean> selectedDepts = new ArrayList<>();
    /**
     * Selected users in the order they were picked, kept beside selectedMap so the chip bar can
     * show names.
     */
    private ArrayList<ChooseUBean> selectedUsers = new ArrayList<>();

    public static final String ALL_NAME = "全部"; // 默认为全部单位
    public static final String ALL_CODE = "all_code"; // 默认为全部code
    private String id;
    /**
     * Rows currently in the list. Selection toggles mutate these same objects before the adapter
     * is told to refresh.
     */
    private ArrayList<ChooseUBean> list = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the activity, so the load result is applied on
     * the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what == 0 carries the loaded department list; any other value is a failure whose obj
            // may hold a message.
            if (msg.what == 0) {
                DeptBeans = (ArrayList<DeptBean>) msg.obj;
                if (DeptBeans != null && DeptBeans.size() > 0) {
                    // A fresh load always starts at the root departments.
                    list = getListByDeptCode(null);
                    baffleLay.setVisibility(View.GONE);
                    if (list.size() > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.updateList(list);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    baffleLay.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                baffleLay.setVisibility(View.GONE);
                nodataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // The toast only appears when the task supplied a non-empty message.
                if (!TextUtils.isEmpty((CharSequence) msg.obj)) {
                    T.showShort(ChooseUserActivity.this, (String) msg.obj);
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oachooseuser);
        app = FPApp.getInstance();
        lp = app.getProportion();
        bean = (TodosBean) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        initView();
        // Seeds the breadcrumb with the ALL sentinel before any drill-down can add entries after
        // it.
        ChooseUBean selectedBean = new ChooseUBean();
        selectedBean.name = ALL_NAME;
        selectedBean.id = ALL_CODE;
        selectedDepts.add(selectedBean);
        // A network load happens only when the static cache is null or empty; otherwise the roots
        // are shown at once.
        if (DeptBeans == null || DeptBeans.size() == 0) {
            baffleLay.setVisibility(View.VISIBLE);
            new GetOaUsersTask(this, handler, null).getList();
        } else {
            list = getListByDeptCode(null);
            if (list.size() > 0) {
                nodataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.updateList(list);
            } else {
                nodataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds display rows from DeptBeans. With no code it returns the root departments, meaning
     * those with an empty parentid. With a code it returns that department's child departments
     * (type 0) followed by its users (type 1), and each user row is pre-marked from selectedMap so
     * earlier picks survive navigation.
     */
    private ArrayList<ChooseUBean> getListByDeptCode(String DeptCode) {
        ArrayList<ChooseUBean> list = new ArrayList<>();
        for (int i = 0; i < DeptBeans.size(); i++) {
            if (TextUtils.isEmpty(DeptCode)) {
                if (TextUtils.isEmpty(DeptBeans.get(i).parentid)) {
                    ChooseUBean chooseUBean = new ChooseUBean();
                    chooseUBean.id = DeptBeans.get(i).id;
                    chooseUBean.name = DeptBeans.get(i).name;
                    chooseUBean.num = DeptBeans.get(i).num;
                    chooseUBean.type = 0;
                    list.add(chooseUBean);
                }
            } else {
                // The parentid emptiness check keeps root departments out of every child listing.
                if (!TextUtils.isEmpty(DeptBeans.get(i).parentid) && DeptCode.equals(DeptBeans.get(i).parentid)) {
                    ChooseUBean chooseUBean = new ChooseUBean();
                    chooseUBean.id = DeptBeans.get(i).id;
                    chooseUBean.name = DeptBeans.get(i).name;
                    chooseUBean.num = DeptBeans.get(i).num;
                    chooseUBean.type = 0;
                    list.add(chooseUBean);
                }
            }
        }
        // Users are appended only after all sub-departments, so department rows always come first
        // in the list.
        if (!TextUtils.isEmpty(DeptCode)) {
            for (int i = 0; i < DeptBeans.size(); i++) {
                if (DeptCode.equals(DeptBeans.get(i).id)) {
                    if (DeptBeans.get(i).users != null && DeptBeans.get(i).users.size() > 0) {
                        for (UserBean userBean : DeptBeans.get(i).users) {
                            ChooseUBean chooseUBean = new ChooseUBean();
                            chooseUBean.id = userBean.id;
                            chooseUBean.name = userBean.name;
                            chooseUBean.type = 1;
                            // A user counts as selected when selectedMap maps its id to a
                            // non-empty value.
                            if (TextUtils.isEmpty(selectedMap.get(userBean.id))) {
                                chooseUBean.isSelected = false;
                            } else {
                                chooseUBean.isSelected = true;
                            }
                            list.add(chooseUBean);
                        }
                    }
                    // Stops at the first department whose id matches. If no department matches,
                    // only the child departments found above are returned.
                    return list;
                }
            }
        }
        return list;
    }

    private void initView() {
        RelativeLayout title = findViewById(R.id.rl_title);
        title.getLayoutParams().height = lp.titleH;
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        // The list is a plain scroll here; the pull-to-refresh and load-more gestures are turned
        // off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        nodataLayout = findViewById(R.id.layout_error);
        baffleLay = findViewById(R.id.baffle_lay);
        WaitingForView waits = new WaitingForView(this);
        baffleLay.addView(waits);
        tv_title.setText("选择人员");
        // Starts with no rows. The adapter reports row taps as Messages to adapterHandler with the
        // row bean in obj.
        adapter = new ChooseUserAdapter(ChooseUserActivity.this, new ArrayList<ChooseUBean>(), adapterHandler);
        listView.setAdapter(adapter);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a prompt and never calls the task.
                if (selectedMap.size() == 0) {
                    T.showShort(ChooseUserActivity.this, "请选择人员");
                } else {
                    baffleLay.setVisibility(View.VISIBLE);
                    ArrayList<String> ids = new ArrayList<>();
                    // The map values are the user ids, so this collects every selected id in the
                    // map's iteration order.
                    Iterator<Map.Entry<String, String>> it = selectedMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        ids.add(entry.getValue());
                    }
                    // The overlay stays up until submitHandler hides it.
                    new TodoHandleTask(ChooseUserActivity.this, submitHandler, null).submit(bean, id, ids);
                }
            }
        });
        scrollView = findViewById(R.id.nav_division);
        deptLayout = findViewById(R.id.deptLayout);
        selectScrollLayout = findViewById(R.id.selectScrollLayout);
        selectLayout = findViewById(R.id.selectLayout);
        lineTop = findViewById(R.id.lineTop);
    }

    private Handler adapterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            final ChooseUBean bean = (ChooseUBean) msg.obj;
            int type = bean.type;
            // type 0 is a department row: it replaces the list with that department's contents and
            // appends it to the breadcrumb.
            if (type == 0) {
                list = getListByDeptCode(bean.id);
                baffleLay.setVisibility(View.GONE);
                if (list.size() > 0) {
                    nodataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.updateList(list);
                } else {
                    nodataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                selectedDepts.add(bean);
                scrollView.setVisibility(View.VISIBLE);
                deptLayout.setVisibility(View.VISIBLE);
                lineTop.setVisibility(View.VISIBLE);
                // The whole breadcrumb bar is rebuilt from selectedDepts on every drill-down.
                deptLayout.removeAllViews();

                for (int i = 0; i < selectedDepts.size(); i++) {
                    final ChooseUBean selectedBean = selectedDepts.get(i);
                    final TextView tv = new TextView(ChooseUserActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(2, 0, 7, 2);
                    tv.setLayoutParams(layoutParams);
                    // Crumb 0 is text only, and every later crumb is an arrow followed by text. So
                    // crumb i sits at child 2i and its arrow at 2i-1, which the truncation below
                    // relies on.
                    if (i == 0) {
                        tv.setTextSize(15);
                        tv.setTextColor(Color.parseColor("#2366A0"));
                    } else {
                        ImageView img = new ImageView(ChooseUserActivity.this);
                        img.setImageResource(R.drawable.right_arrow_large);
                        int imgWidth = DensityUtil.dip2px(ChooseUserActivity.this, 8);
                        int imgHeight = DensityUtil.dip2px(ChooseUserActivity.this, 15);
                        img.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
                        deptLayout.addView(img);
                        tv.setTextSize(15);
                        // The current (last) crumb is drawn grey and its ancestors blue.
                        if (i == selectedDepts.size() - 1) {
                            tv.setTextColor(Color.parseColor("#666666"));
                        } else {
                            tv.setTextColor(Color.parseColor("#2366A0"));
                        }
                    }
                    tv.setText(selectedBean.name);
                    deptLayout.addView(tv);
                    // Each listener keeps its crumb's index but compares it against
                    // selectedDepts.size() at click time.
                    final int finalI = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking ALL clears the path, re-seeds the sentinel, hides the bar
                            // and shows the root departments again.
                            if (finalI == 0) {
                                scrollView.setVisibility(View.GONE);
                                lineTop.setVisibility(View.GONE);
                                deptLayout.removeAllViews();
                                selectedDepts.clear();
                                ChooseUBean selectedBean = new ChooseUBean();
                                selectedBean.name = ALL_NAME;
                                selectedBean.id = ALL_CODE;
                                selectedDepts.add(selectedBean);
                                list = getListByDeptCode(null);
                                if (list.size() > 0) {
                                    nodataLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    adapter.updateList(list);
                                } else {
                                    nodataLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            } else {
                                // Clicking the current crumb only recolors it and does not reload.
                                if (finalI == selectedDepts.size() - 1) {
                                    ((TextView) v).setTextColor(Color.parseColor("#666666"));
                                } else {
                                    // Drops every path entry deeper than the clicked crumb.
                                    for (int m = selectedDepts.size() - 1; m > finalI; m--) {
                                        selectedDepts.remove(m);
                                    }
                                    // Removes views from index 2i+1 onward. For example, clicking
                                    // crumb 1 of 0..3 keeps children 0–2 (ALL, arrow, crumb 1) and
                                    // removes the arrows and text of crumbs 2 and 3.
                                    for (int m = deptLayout.getChildCount() - 1; m >= finalI * 2 + 1; m--) {
                                        deptLayout.removeViewAt(m);
                                    }
                                    // selectedBean is the crumb captured for this listener, so the
                                    // list shows the contents of the clicked department.
                                    list = getListByDeptCode(selectedBean.id);
                                    if (list.size() > 0) {
                                        nodataLayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        adapter.updateList(list);
                                    } else {
                                        nodataLayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // A user row toggles membership. On removal, only the first matching entry in
                // selectedUsers is dropped.
                if (selectedMap.containsValue(bean.id)) {
                    selectedMap.remove(bean.id);
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        if (bean.id.equals(selectedUsers.get(i).id)) {
                            selectedUsers.remove(i);
                            break;
                        }
                    }
                } else {
                    selectedMap.put(bean.id, bean.id);
                    selectedUsers.add(bean);
                }
                // Flips the matching row's flag rather than setting it, so it depends on the row
                // already agreeing with selectedMap, which getListByDeptCode ensures when it
                // builds rows.
                for (int i = 0; i < list.size(); i++) {
                    if (bean.id.equals(list.get(i).id)) {
                        list.get(i).isSelected = !list.get(i).isSelected;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The chip bar and counter are redrawn after every toggle.
                setBottmButton();
            }
            return true;
        }
    });

    /**
     * Redraws one chip per selected user, or hides the bar when none remain, and refreshes the
     * counter on the submit button.
     */
    private void setBottmButton() {
        if (selectedUsers.size() > 0) {
            selectScrollLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            // Chips are rebuilt from scratch each time, so their order follows selectedUsers.
            selectLayout.removeAllViews();
            for (int i = 0; i < selectedUsers.size(); i++) {
                final ChooseUBean bean = selectedUsers.get(i);
                View view = View.inflate(ChooseUserActivity.this, R.layout.item_btnwhite, null);
                Button btn = (Button) view.findViewById(R.id.btn_name);
                btn.setText(bean.name);
                selectLayout.addView(view);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip deselects its user. The matching row is cleared only if
                        // it is in the rows now shown; rows elsewhere pick up the change from
                        // selectedMap when they are rebuilt.
                        selectedMap.remove(bean.id);
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            if (bean.id.equals(selectedUsers.get(i).id)) {
                                selectedUsers.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (bean.id.equals(list.get(i).id)) {
                                list.get(i).isSelected = false;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Recursion redraws the bar without the removed chip and updates the
                        // counter.
                        setBottmButton();
                    }
                });
            }
        } else {
            selectScrollLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
            selectLayout.removeAllViews();
        }
        // The button label shows the current selection count, e.g. three picks give "确认提交（3）".
        btn_submit.setText("确认提交（" + selectedMap.size() + "）");
    }

    /**
     * Receives the submit result. what == 0 means success; otherwise obj is shown as the error
     * text.
     */
    private Handler submitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLay.setVisibility(View.GONE);
            if (msg.what == 0) {
                T.showShort(ChooseUserActivity.this, "提交成功");
                // -1 is Activity.RESULT_OK, which tells the caller the submission went through
                // before this screen closes.
                setResult(-1);
                finish();
            } else {
                T.showShort(ChooseUserActivity.this, (String) msg.obj);
            }
            return true;
        }
    });
}
