/*
 * Shows a list of ChooseBean items as toggle buttons in a flow layout and keeps each button's
 * selected state in step with the bean's isSelect flag. Click handling depends on the mode:
 * multi-select toggles freely, single-select clears all others first, and with isNotNull set a
 * single-select tap can never leave nothing chosen. Buttons are added in list order, and
 * clearSelect relies on child i matching datas entry i. Callers read the result back with
 * getSelectChooseBean or getSelectChooseBeans.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helplog.bean.ChooseBean;

import java.util.ArrayList;

/**
 * 选择多标签流布局
 */
public class ChooseFlowView extends RelativeLayout {
    /**
     * 单选
     */
    public static final int MODEL_SINGLE = 0;

    /**
     * 多选
     */
    public static final int MODEL_MULTI = 1;

    /**
     * Any value other than MODEL_SINGLE is treated as multi-select by the click handler.
     */
    private int model = MODEL_SINGLE;

    /**
     * 单选的情况下，是否不能全为空
     */
    private boolean isNotNull;

    private ArrayList<ChooseBean> datas = new ArrayList<>();

    private FlowLayout flowLayout;

    private LayoutInflater mInflater;

    private Context context;

    /**
     * @param model        单选还是多选
     * @param isNotNull    单选的情况下，是否不能全为空
     */
    public ChooseFlowView(Context context, int model, boolean isNotNull) {
        // Chains to the XML constructor to inflate the layout, then sets the mode and flag.
        this(context, null);
        this.model = model;
        this.isNotNull = isNotNull;
    }

    public ChooseFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.choose_flow_view, null);
        flowLayout = (FlowLayout) view.findViewById(R.id.choose_flow_lay);
        addView(view);
    }

    /**
     * Keeps the caller's list itself, not a copy, so taps write isSelect straight into the
     * caller's beans. All buttons are rebuilt, each 35dp high with 10dp top and 8dp right margins;
     * a null list leaves the current buttons and data as they are.
     */
    public void setData(ArrayList<ChooseBean> data) {
        if (data != null) {
            this.datas = data;
            flowLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                mInflater = LayoutInflater.from(context);
                Button bv = (Button) mInflater.inflate(R.layout.fl_tv, null);
                bv.setText(data.get(i).name);
                if (data.get(i).isSelect) {
                    bv.setSelected(true);
                } else {
                    bv.setSelected(false);
                }
                MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 35));
                layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 8), 0);
                bv.setOnClickListener(new ButtonLitener(bv, data.get(i)));
                flowLayout.addView(bv, layoutParams);
            }
        }
    }

    /**
     * Marks every bean whose id equals newBean.id as selected without clearing the others, then
     * rebuilds the buttons. With no data nothing happens, and each stored bean's id must be
     * non-null because equals is called on it.
     */
    public void setSelected(ChooseBean newBean){
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).id.equals(newBean.id)) {
                    datas.get(i).isSelect = true;
                }
            }
            setData(datas);
        }
    }

    /**
     * 功能：获取选择的项目
     */
    public ChooseBean getSelectChooseBean() {
        // Returns the first selected bean in list order, or null when none is selected.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ChooseBean bean = datas.get(i);
                if (bean.isSelect) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 获取选中项目的集合
     */
    public ArrayList<ChooseBean> getSelectChooseBeans() {
        // Never returns null; an empty list means nothing is selected.
        ArrayList<ChooseBean> beans = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ChooseBean bean = datas.get(i);
                if (bean.isSelect) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    private class ButtonLitener implements OnClickListener {
        private Button button;
        private ChooseBean chooseBean;

        public ButtonLitener(Button button, ChooseBean chooseBean) {
            this.button = button;
            this.chooseBean = chooseBean;
        }

        @Override
        public void onClick(View v) {
            // In single mode with isNotNull, tapping the chosen item keeps it chosen; without
            // isNotNull, the same tap deselects it and leaves none chosen.
            if (model == MODEL_SINGLE) {
                if (isNotNull) {
                    clearSelect();
                    button.setSelected(true);
                    chooseBean.isSelect = true;
                } else {
                    if (chooseBean.isSelect) {
                        button.setSelected(false);
                        chooseBean.isSelect = false;
                    } else {
                        clearSelect();
                        button.setSelected(true);
                        chooseBean.isSelect = true;
                    }
                }
            } else {
                if (chooseBean.isSelect) {
                    button.setSelected(false);
                    chooseBean.isSelect = false;
                } else {
                    button.setSelected(true);
                    chooseBean.isSelect = true;
                }
            }
        }
    }

    private void clearSelect() {
        // Index i addresses both the button and the bean, which holds because setData adds exactly
        // one button per bean, in order.
        if (flowLayout != null && flowLayout.getChildCount() > 0) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                Button button = (Button) flowLayout.getChildAt(i);
                button.setSelected(false);
                datas.get(i).isSelect = false;
            }
        }
    }
}
