/*
 * Shows the loan details for one id in three collapsible sections. onCreateView binds the views,
 * reads the id from the arguments, starts MicrofinanceDetailByPoorCodeTask with a
 * HelpFamilyDetailHandler, then clicks each header once so all three sections open. The handler
 * takes the MicrofinanceDetailByPoorCodeBean from the message bundle, hides the loading overlay
 * and toggles the empty-state view. It then appends one key/value row per ShowInfoBean into the
 * matching section through visiblePoorDetailData. runRequest and isClickRequestType are shared
 * with the list listener to block overlapping requests and to skip the overlay on refresh or load
 * more.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailByPoorCodeBean;
import com.cyvonia.nmgfp.android.phone.microfinance.task.MicrofinanceDetailByPoorCodeTask;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpFamilyDetailFragment extends Fragment implements View.OnClickListener {

    protected String poorId = "";
    private String areaCode = "";
    /**
     * True from the moment getMicrofinanceList starts a task until the handler's what == 0 branch
     * clears it; the list listener checks it to avoid starting a second request.
     */
    private boolean runRequest = false;
    // 起始下标
    private int startIndex = 0;
    /**
     * True only for the first request from onCreateView, which shows the loading overlay; the
     * listener callbacks set it false first, so refresh and load more run without the overlay.
     */
    private boolean isClickRequestType = true;
    private LinearLayout noDataLayout;
    private RelativeLayout baffle_layout;
    private LinearLayout dataListLayout;
    private boolean isRequestType;
    private LayoutInflater layoutInflater;

    private RelativeLayout overdueItemBtn;
    private RelativeLayout thirtyDaysItemBtn;
    private RelativeLayout sixtyDaysItemBtn;
    private ImageView overdueArrowImg;
    private ImageView thirtyArrowImg;
    private ImageView sixtyArrowImg;
    private LinearLayout overdueRowLayout;
    private LinearLayout thirtyDaysRowLayout;
    private LinearLayout sixtyDaysRowLayout;

    /**
     * Each flag is true while its section is collapsed, meaning the next click expands it; all
     * start true, so the performClick calls in onCreateView open every section.
     */
    private boolean overdueItemClickType = true;
    private boolean thirtyDaysItemClickType = true;
    private boolean sixtyDaysItemClickType = true;

    private MicrofinanceDetailByPoorCodeBean microfinanceDetailByPoorCodeBean;

    protected Poor poor;
    protected DrawUtil drawUtil;

    // 详情页面所有行对象
    private List<MicrofinanceDetailByPoorCodeBean.InfoBean> infoBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_help_family_detail, container, false);

        layoutInflater = LayoutInflater.from(getContext());
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_logo_LLayout);
        dataListLayout = (LinearLayout) view.findViewById(R.id.data_list_layout);
        baffle_layout = (RelativeLayout) view.findViewById(R.id.leavestats_baffle_layout);
        // The waiting indicator lives inside baffle_layout, and the overlay is switched on and off
        // by showing or hiding that layout.
        WaitingForView mWaitView = new WaitingForView(getContext());
        baffle_layout.addView(mWaitView);

        // 小额贷款逾期
        overdueItemBtn = (RelativeLayout) view.findViewById(R.id.item_overdue);
        // 贷款逾期
        thirtyDaysItemBtn = (RelativeLayout) view.findViewById(R.id.item_thirtydays);
        // 逾期贷款
        sixtyDaysItemBtn = (RelativeLayout) view.findViewById(R.id.item_sixtydays);

        overdueArrowImg = (ImageView) view.findViewById(R.id.img_overdue_arrow);
        thirtyArrowImg = (ImageView) view.findViewById(R.id.img_thirtydays_arrow);
        sixtyArrowImg = (ImageView) view.findViewById(R.id.img_sixtydays_arrow);

        overdueRowLayout = (LinearLayout) view.findViewById(R.id.help_family_detai_overdue_row_layout);
        thirtyDaysRowLayout = (LinearLayout) view.findViewById(R.id.help_family_detai_thirtydays_row_layout);
        sixtyDaysRowLayout = (LinearLayout) view.findViewById(R.id.help_family_detai_sixtydays_row_layout);

        // Listeners must be set before the performClick calls below, since performClick only runs
        // a registered listener.
        overdueItemBtn.setOnClickListener(this);
        thirtyDaysItemBtn.setOnClickListener(this);
        sixtyDaysItemBtn.setOnClickListener(this);

        Bundle mBundle = getArguments();
        // getArguments() must be non-null here or this throws. This overwrites any id set through
        // setPoorId.
        poorId = mBundle.getString("extra_poor_id");
        //请求贷款详情
        getMicrofinanceList(poorId);

        //小额贷款逾期、贷款逾期、逾期贷款  默认点击进行展开
        overdueItemBtn.performClick();
        thirtyDaysItemBtn.performClick();
        sixtyDaysItemBtn.performClick();

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case flips its section's flag. From true it shows arrow_up and the rows; from false
        // it shows arrow_family and hides them. Two clicks therefore return a section to where it
        // started.
        switch (view.getId()) {
            case R.id.item_overdue:
                if (overdueItemClickType) {
                    overdueItemClickType = false;
                    overdueArrowImg.setImageResource(R.drawable.arrow_up);
                    overdueRowLayout.setVisibility(View.VISIBLE);
                } else {
                    overdueItemClickType = true;
                    overdueArrowImg.setImageResource(R.drawable.arrow_family);
                    overdueRowLayout.setVisibility(View.GONE);

                }
                break;
            case R.id.item_thirtydays:
                if (thirtyDaysItemClickType) {
                    thirtyDaysItemClickType = false;
                    thirtyArrowImg.setImageResource(R.drawable.arrow_up);
                    thirtyDaysRowLayout.setVisibility(View.VISIBLE);
                } else {
                    thirtyDaysItemClickType = true;
                    thirtyArrowImg.setImageResource(R.drawable.arrow_family);
                    thirtyDaysRowLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.item_sixtydays:
                if (sixtyDaysItemClickType) {
                    sixtyDaysItemClickType = false;
                    sixtyArrowImg.setImageResource(R.drawable.arrow_up);
                    sixtyDaysRowLayout.setVisibility(View.VISIBLE);
                } else {
                    sixtyDaysItemClickType = true;
                    sixtyArrowImg.setImageResource(R.drawable.arrow_family);
                    sixtyDaysRowLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 按贫困户编码请求小额贷款详情
     *
     * @param poorcode
     */
    private void getMicrofinanceList(String poorcode) {
        // The overlay change is posted through runOnUiThread, which needs getActivity() to be
        // non-null at call time.
        if (isClickRequestType) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baffle_layout.setVisibility(View.VISIBLE);
                }
            });
        }
        // Set before the task starts, so a refresh arriving while this request is in flight is
        // ignored.
        runRequest = true;
        // The Handler is built with its no-arg constructor on the calling thread; when called from
        // onCreateView it binds to the main thread's Looper, so handleMessage runs there and may
        // touch views.
        MicrofinanceDetailByPoorCodeTask microfinanceDetailByPoorCodeTask = new MicrofinanceDetailByPoorCodeTask(getContext(), new HelpFamilyDetailHandler(), null);
        microfinanceDetailByPoorCodeTask.getMicrofinanceDetailList(poorcode);
    }

    /**
     * 将要展示的基本信息动态生成View
     *
     * @param rosterInfoRowLayout
     */
    private void visiblePoorDetailData(LinearLayout rosterInfoRowLayout, List<MicrofinanceDetailByPoorCodeBean.InfoBean> infoBeans) {
        // Appends one inflated row per key/value pair, in order, across all beans: two beans of
        // four pairs each add eight rows.
        if (infoBeans.size() > 0) {
            for (MicrofinanceDetailByPoorCodeBean.InfoBean bean : infoBeans) {
                // 每个Bean中的一组key，value
                List<MicrofinanceDetailByPoorCodeBean.InfoBean.ShowInfoBean> infoBeanList = bean.getShowinfo();
                for (int i = 0; i < infoBeanList.size(); i++) {
                    // Inflated with a null parent, so the row root's own layout_ attributes are
                    // not applied; addView then gives it the parent's default layout params.
                    View childView = layoutInflater.inflate(R.layout.item_loan_detail_key_value, null);
                    TextView keyTextView = (TextView) childView.findViewById(R.id.loan_detail_key_tv);
                    TextView valueTextView = (TextView) childView.findViewById(R.id.loan_detail_value_tv);
                    keyTextView.setText(infoBeanList.get(i).getKey());
                    valueTextView.setText(infoBeanList.get(i).getValue());
                    rosterInfoRowLayout.addView(childView);
                }
            }
        }
    }

    /**
     * 查询小额贷款信息Handle
     */
    private class HelpFamilyDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden for every message, whatever its what value, before the switch
            // runs.
            super.handleMessage(msg);
            // 隐藏加载动画
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0: {
                    Bundle data = msg.getData();
                    // The task must store the result under this exact key; a missing key yields
                    // null and ends handling below.
                    microfinanceDetailByPoorCodeBean = (MicrofinanceDetailByPoorCodeBean) data.getSerializable("microfinanceDetailByPoorCodeBean");

                    runRequest = false;

                    // 判断数据是否为空
                    if (microfinanceDetailByPoorCodeBean == null) {
                        return;
                    }

                    //判断数据是否全部为空
                    if (microfinanceDetailByPoorCodeBean.getOverduelist().size() == 0
                            && microfinanceDetailByPoorCodeBean.getThirtydayslist().size() == 0
                            && microfinanceDetailByPoorCodeBean.getSixtydayslist().size() == 0) {
                        // Shown only when all three lists are empty; any non-empty list hides it.
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }

                    //展示浏览内容
                    // 小额贷款逾期布局
                    if (microfinanceDetailByPoorCodeBean.getOverduelist().size() > 0) {
                        // Each section is filled only from its own list, so an empty list leaves
                        // that section's rows untouched.
                        visiblePoorDetailData(overdueRowLayout, microfinanceDetailByPoorCodeBean.getOverduelist());
                    }

                    // 贷款逾期布局
                    if (microfinanceDetailByPoorCodeBean.getThirtydayslist().size() > 0) {
                        visiblePoorDetailData(thirtyDaysRowLayout, microfinanceDetailByPoorCodeBean.getThirtydayslist());
                    }
                    if (microfinanceDetailByPoorCodeBean.getSixtydayslist().size() > 0) {
                        visiblePoorDetailData(sixtyDaysRowLayout, microfinanceDetailByPoorCodeBean.getSixtydayslist());
                    }
                    break;
                }
            }
        }
    }

    /**
     * XListView监听事件
     */
    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Cleared before the runRequest check, so even an ignored refresh leaves later
            // requests without the overlay.
            isClickRequestType = false;
            if (!runRequest) {
                startIndex = 0;
                getMicrofinanceList(poorId);
                isRequestType = false;
            }
        }

        @Override
        public void onLoadMore() {
            isClickRequestType = false;
            if (!runRequest) {
                startIndex = HelpFamilyDetailFragment.this.infoBeanList.size();
                getMicrofinanceList(poorId);
                isRequestType = true;
            }
        }
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
        // drawUtil may be null, in which case only the field changes.
        if (drawUtil != null) {
            drawUtil.setPoorId(poorId);
        }
    }

    public void setPoor(Poor poor) {
        this.poor = poor;
    }
}
