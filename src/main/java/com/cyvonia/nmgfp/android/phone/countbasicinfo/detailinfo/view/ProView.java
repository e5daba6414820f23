/*
 * Shows a funding summary for a set of units, with a search box that filters the units' projects.
 * setData stores a UnitSum, fills the unit list and total, then flattens every unit's projects
 * into proAll 200 ms later. Typing in the search box filters proAll through SearchUtil and swaps
 * the list to a project adapter with its own total. Clearing the text, or pressing the clear icon,
 * swaps the unit adapter back and shows the stored summary's total again. setHasEditPower and the
 * editable flag from setData are pushed into whichever adapters exist.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Unit;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.UnitSum;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.ProAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.UnitAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.SearchUtil;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;

/**
 * 类描述：项目类-包含了搜索输入框、资金总额信息。ListView为UnitAdapter，存储了Unit列表
 */
public class ProView extends RelativeLayout {

    /**
     * Field initializers run after super(context) returns, so this holds the context given to the
     * constructor.
     */
    private Context mContext = getContext();

    private EditText searchEdt = null;

    private ImageView searchClear;
    private ImageView searchImg;

    private TextView sumTv = null;
    private ListView xListView;
    private RelativeLayout waitLay;
    private RelativeLayout nodataLay;

    private UnitAdapter adapter;
    private ProAdapter proAdapter;

    private Handler mHandler;

    /**
     * 所有单位下的项目列表
     */
    private ArrayList<Project> proAll = null;

    private UnitSum unitSum = null;

    private String areaCode = null;

    /**
     * Applied to the unit adapter on each setData, to the project adapter when it is built, and to
     * both existing adapters by setHasEditPower.
     */
    private boolean hasEditPower = false;
    /**
     * Stored on each setData call and handed to the ProAdapter on every search.
     */
    private boolean isEditable = false;

    public ProView(Context context, Handler mainHandler) {
        super(context);
        mHandler = mainHandler;

        initView();
        setListener();
    }

    public ProView(Context context) {
        super(context);
        initView();
        setListener();
    }

    /**
     * The inflated layout is added as a child first, so the findViewById calls below search it.
     * setListener runs after this and relies on these fields being set.
     */
    private void initView() {
        FPApp app = FPApp.getInstance();
        app.getProportion();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout newView = (RelativeLayout) inflater.inflate(R.layout.view_pro, null);
        addView(newView);

        sumTv = (TextView) findViewById(R.id.tv_water_safe);

        RelativeLayout searchLay = (RelativeLayout) findViewById(R.id.search_lay);
        TextView bottomLien = (TextView) findViewById(R.id.search_underline);
        searchImg = (ImageView) findViewById(R.id.search_icon);
        searchEdt = (EditText) findViewById(R.id.search);
        searchClear = (ImageView) findViewById(R.id.search_clear);

        searchLay.setVisibility(View.VISIBLE);
        bottomLien.setVisibility(View.VISIBLE);
        xListView = (ListView) findViewById(R.id.poor);
        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView waitingForView = new WaitingForView(getContext(), null);
        waitLay.addView(waitingForView);
        nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
    }

    private void setListener() {
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new SearchOnChangeListener());
            searchEdt.setOnKeyListener(onEnterKey);
        }
        if (searchClear != null) {
            // Setting the text to empty also fires afterTextChanged, which restores the unit list
            // and total. The click repeats those two steps and also hides the keyboard.
            searchClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (searchEdt != null) {
                        searchEdt.setText("");
                    }
                    hideKeyboard();
                    if (adapter != null) {
                        xListView.setAdapter(adapter);
                    }
                    setView(unitSum);
                }
            });
        }
    }

    /**
     * 刷新界面所需数据
     *
     * @param sum          单位总信息
     * @param isBaseEditor 是否可编辑
     * @param areaCode     区划代码
     */
    public void setData(final UnitSum sum, boolean isBaseEditor, String areaCode) {
        // Clearing the search first makes afterTextChanged restore the unit adapter and redraw the
        // total from the previous unitSum, before the new summary is stored below.
        if (!StringUtil.isEmpty(searchEdt.getText().toString())) {
            searchEdt.setText("");
        }
        unitSum = sum;
        isEditable = isBaseEditor;
        this.areaCode = areaCode;
        // The unit adapter is created only once, from the first summary that has a non-null unit
        // list. Later calls refill the same adapter through setcards.
        if (adapter == null) {
            initAdapter(sum);
        }
        if (sum != null && sum.units != null && adapter != null) {
            xListView.setAdapter(adapter);
            adapter.areaCode = areaCode;
            adapter.setcards(sum.units);
            adapter.setEditable(isBaseEditor);
            adapter.setHasEditPower(hasEditPower);
            adapter.notifyDataSetChanged();
        }
        setView(sum);
        // The new Handler posts to the calling thread's Looper. Until the 200 ms delay ends, a
        // search filters the previous proAll, or null on the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buildPros(sum);
            }
        }, 200);
    }

    public void initAdapter(UnitSum sum) {
        if (sum != null && sum.units != null) {
            adapter = new UnitAdapter(getContext(), sum.units);
        }
    }

    /**
     * 刷新资金总额信息
     *
     * @param dd 单位总信息
     */
    public void setView(UnitSum dd) {
        // A null summary leaves the previous total on screen. A zero sum is written directly
        // rather than passed to the formatter.
        if (dd != null) {
            if (dd.sum == 0) {
                sumTv.setText("0 元");
            } else {
                sumTv.setText(NumberFormatUtil.formatToCurrency(dd.sum) + " 元");
            }
        }
    }

    /**
     * 如果查询的时候重新初始化adapter
     *
     * @param pros 查询下来的项目值
     */
    public void initProAdapter(ArrayList<Project> pros) {
        // A null list builds nothing, so proAdapter stays null until a later call passes a list.
        if (pros != null) {
            proAdapter = new ProAdapter(getContext(), pros);
            proAdapter.setEditable(isEditable);
            proAdapter.setHasEditPower(hasEditPower);
            proAdapter.areaCode = areaCode;
        }

    }

    //显示查询结果
    public void disPlaySearchResult(ArrayList<Project> pros) {
        // Replacing null with an empty list lets the size check below run and show "0 元" for no
        // matches.
        if (pros == null) {
            pros = new ArrayList<>();
        }
        // The project adapter is built on the first search only. Later searches swap its list and
        // refresh its editable flag and area code.
        if (proAdapter == null) {
            initProAdapter(pros);
        }
        if (proAdapter != null) {
            proAdapter.setEditable(isEditable);
            proAdapter.areaCode = areaCode;
            proAdapter.setList(pros);
            proAdapter.notifyDataSetChanged();
        }
        // proAdapter is non-null at this point, because pros was made non-null before
        // initProAdapter could run.
        xListView.setAdapter(proAdapter);

        if (pros.size() == 0) {
            sumTv.setText("0 元");
        } else {
            // Costs of 1200.0, a null project and 300.5 add up to 1500.5, which is then passed to
            // the formatter.
            double sum = countSum(pros);
            if (sum == 0) {
                sumTv.setText("0 元");
            } else {
                sumTv.setText(NumberFormatUtil.formatToCurrency(sum) + " 元");
            }
        }
    }

    public double countSum(ArrayList<Project> pros) {
        double sum = 0;
        if (pros != null) {
            // Null projects are skipped, and a null or empty list returns 0.
            for (int i = 0; i < pros.size(); i++) {
                Project pro = pros.get(i);
                if (pro != null) {
                    sum += pro.cost;
                }
            }
        }
        return sum;
    }

    //汇总所有单位下的项目
    public void buildPros(UnitSum sum) {
        // The list is rebuilt on each call, so projects from an earlier summary never mix in.
        // Units with projects [A, B] and [C] give [A, B, C], and a null summary gives an empty
        // list.
        proAll = new ArrayList<>();
        if (sum != null && sum.units != null) {
            for (int i = 0; i < sum.units.size(); i++) {
                Unit unit = sum.units.get(i);
                if (unit != null && unit.projects != null) {
                    proAll.addAll(unit.projects);
                }
            }

        }
    }

    //编辑权限
    public void setHasEditPower(boolean power) {
        this.hasEditPower = power;
        if (proAdapter != null) {
            proAdapter.setHasEditPower(power);
        }
        if (adapter != null) {
            adapter.setHasEditPower(power);
        }
    }

    private class SearchOnChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // An empty query restores the full unit list and the stored summary's total, without
            // searching.
            if (StringUtil.isEmpty(text)) {
                searchClear.setVisibility(View.GONE);
                if (adapter != null) {
                    xListView.setAdapter(adapter);
                }
                setView(unitSum);
            } else {
                searchClear.setVisibility(View.VISIBLE);
                // Each change of non-empty text runs a new search over the flattened list and
                // redraws the list and total from the matches.
                ArrayList<Project> result = SearchUtil.searchPro(proAll, text.toString());
                disPlaySearchResult(result);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }

    OnKeyListener onEnterKey = new OnKeyListener() {

        public boolean onKey(View view, int keyCode, KeyEvent event) {

            // Only the key code is checked, so both the down and up events of Enter are consumed.
            // Returning true stops the EditText handling Enter itself, and clearing focus ends the
            // edit.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                searchEdt.clearFocus();
                return true;
            }

            return false;
        }
    };


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // mContext must be an Activity here, or the cast throws ClassCastException.
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow()
                .getDecorView().getWindowToken(), 0);
    }
}
