/*
 * A centred modal dialog built from one inflated layout and set up through setters before it is
 * shown. The constructor inflates the layout, looks up its views and wires the select toggle, so
 * callers can set the title, text, input, body and buttons straight after construction. showDialog
 * then attaches the view and sizes the window from the screen size. The fields longContent,
 * longTitle and des are read at that point to decide whether the body and title are capped in
 * height, so they must be set before showing. Buttons dismiss the dialog by default, and the
 * baffle overlay makes them unclickable while it is visible.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

public class CornerDialog extends Dialog {
    private TextView titleTv;
    private RelativeLayout bodyScroll;
    private RelativeLayout titleScroll;
    private RelativeLayout bodyLay;
    private TextView negaTv;
    private TextView posiTv;
    private RelativeLayout negLay;
    private RelativeLayout posiLay;
    private TextView content;
    private EditText inputEt;
    private LinearLayout btnLay;
    private RelativeLayout baffleLay;
    private int screanH;// 屏幕高度
    private View mView;
    private Context mContext;
    private LinearLayout selectLayout;
    private ImageView selectImg;
    /**
     * Flipped by each tap on selectLayout and read through isSelect(); it starts false, which
     * matches the unselected image.
     */
    private boolean isSelect = false;
    /**
     * Written only by the two-argument setTextContent. The one-argument overload leaves it empty,
     * so text set that way never triggers the height cap in initDialogSize.
     */
    private String longContent = "";
    /**
     * Written only by setLongTitle. setTitle does not touch it, so only a title set through
     * setLongTitle makes initDialogSize cap the title area.
     */
    private String longTitle = "";
    private TextView progerssTv;
    private LinearLayout poorBottomLay; // 底部布局
    private LinearLayout bottom;// 底部 view
    /**
     * Kept so that initDialogSize can tell that the body holds hint text, even when longContent is
     * empty.
     */
    private ArrayList<String> des;// 放大图片提示语

    // 升级图标
    private ImageView updateTitleLeftImg;
    private ImageView updateTitleHornImg;
    private ImageView updateTitleRigthImg;
    // 升级进度条
    private ProgressBar progressBar;

    /**
     * Touching outside the dialog does not cancel it. Views are ready on return, so setters work
     * before any show call.
     */
    public CornerDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        initViews();
        initEvent();
    }

    private void initEvent() {
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag and swaps the image to match, so the picture and
                // isSelect() stay in step.
                if (isSelect) {
                    isSelect = !isSelect;
                    selectImg.setBackgroundResource(R.drawable.item_unselect);
                } else {
                    isSelect = !isSelect;
                    selectImg.setBackgroundResource(R.drawable.item_selected);
                }
            }
        });
    }

    private void initViews() {
        // Inflated without a parent. It is attached to the window only by setContentView in
        // showDialog, so every show call reuses this same view tree.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_corner,
                null);
        titleTv = (TextView) mView.findViewById(R.id.title);
        bodyScroll = (RelativeLayout) mView.findViewById(R.id.body_all);
        titleScroll = (RelativeLayout) mView.findViewById(R.id.title_all);
        bodyLay = (RelativeLayout) mView.findViewById(R.id.body);
        negaTv = (TextView) mView.findViewById(R.id.negative);
        posiTv = (TextView) mView.findViewById(R.id.positive);
        negLay = (RelativeLayout) mView.findViewById(R.id.negative_lay);
        content = (TextView) mView.findViewById(R.id.dialog_content);
        inputEt = (EditText) mView.findViewById(R.id.dialog_et);
        posiLay = (RelativeLayout) mView.findViewById(R.id.positive_lay);
        btnLay = (LinearLayout) mView.findViewById(R.id.bottom);
        selectLayout = (LinearLayout) mView
                .findViewById(R.id.updatedialog_updatepass_layout);
        poorBottomLay = (LinearLayout) mView.findViewById(R.id.poor_bottom);

        // The overlay starts hidden; only showOrHideBaffle makes it visible.
        baffleLay = (RelativeLayout) mView.findViewById(R.id.dialog_baffle);
        baffleLay.setVisibility(View.GONE);

        selectImg = (ImageView) mView.findViewById(R.id.updatedialog_updatepass);
        // 升级图标
        updateTitleLeftImg = (ImageView) mView.findViewById(R.id.title_left_img);
        updateTitleHornImg = (ImageView) mView.findViewById(R.id.title_horn_img);
        updateTitleRigthImg = (ImageView) mView.findViewById(R.id.title_rigth_img);
        // 进度条
        progressBar = (ProgressBar) mView.findViewById(R.id.update_progress);
        progerssTv = (TextView) mView.findViewById(R.id.update_tv);
        // With a maximum of 100, a value passed to setProgress reads as a percent. For example, 45
        // fills 45% of the bar and shows "45%".
        progressBar.setMax(100);

        // This 50dp height is only a starting value, because initDialogSize overwrites both button
        // heights each time the dialog is shown.
        negaTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50);
        posiTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50);

        bottom = (LinearLayout) mView.findViewById(R.id.dialog_bottom);

    }

    public void setTextContent(String content) {
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(content);
    }


    public void setInput(String text) {
        this.inputEt.setVisibility(View.VISIBLE);
        this.inputEt.setHint(text);
    }

    public String getInput() {
        return this.inputEt.getText().toString();
    }

    /**
     * Gravity codes: 0 is left, 1 is centre, 2 is right, and any other value falls back to left.
     * Both the position within the parent and the text gravity are set, so wrapped lines line up
     * with the block.
     */
    public void setTextContent(String text, int gravity) {
        longContent = text;
        // A 20dp gap under the body. The text itself gets 20dp margins on both sides below.
        bodyScroll.setPadding(0, 0, 0,
                DensityUtil.dip2px(mContext, 20));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);


        lp.setMargins(DensityUtil.dip2px(mContext, 20), 0,
                DensityUtil.dip2px(mContext, 20), 0);

        switch (gravity) {
            case 0:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                content.setGravity(Gravity.LEFT);
                break;
            case 1:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                content.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                content.setGravity(Gravity.RIGHT);
                break;
            default:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                content.setGravity(Gravity.LEFT);
                break;
        }

        // The text view's own padding is cleared, so only the margins above space it from the
        // edges.
        this.content.setPadding(0, 0, 0, 0);
        this.content.setLayoutParams(lp);
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(longContent);
    }



    /**
     * The content view is set again on every call. A Throwable from show() is caught and ignored,
     * so the call returns normally and the dialog just does not appear.
     */
    public void showDialog() {
        setContentView(mView);
        initDialogSize();
        try {
            this.show();
        } catch (Throwable t) {

        }
    }

    /**
     * Runs exactly the same steps as showDialog.
     */
    public void showDialogSmall() {
        setContentView(mView);
        initDialogSize();
        try {
            this.show();
        } catch (Throwable t) {

        }
    }

    @SuppressWarnings("deprecation")
    private void initDialogSize() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        screanH = metrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 11/13 of the screen width in integer pixels. For example, 1080 px gives
        // 11880 / 13 = 913.
        params.width = metrics.widthPixels * 11 / 13;

        // 内容不超过0.3
        int w = View.MeasureSpec.makeMeasureSpec(params.width,
                View.MeasureSpec.AT_MOST);
        bodyScroll.measure(w, 0);
        titleScroll.measure(w, 0);
        // The body cap applies unless both des and longContent are empty. A body at or above 30%
        // of screen height is clamped to it, e.g. 1920 px gives 576 px. The cap only shrinks the
        // body; it never grows it.
        if (!((des == null || des.size() <= 0) && StringUtil.isEmpty(longContent))) {
            if (bodyScroll.getMeasuredHeight() >= (int) (metrics.heightPixels * 0.3)) {
                ViewGroup.LayoutParams lp = bodyScroll.getLayoutParams();
                lp.height = (int) (metrics.heightPixels * 0.3);
            }
        }

        // The title area gets the same 30% cap, but only when setLongTitle supplied a non-empty
        // title.
        if (!StringUtil.isEmpty(longTitle)) {
            if (titleScroll.getMeasuredHeight() >= (int) (metrics.heightPixels * 0.3)) {
                ViewGroup.LayoutParams lp = titleScroll.getLayoutParams();
                lp.height = (int) (metrics.heightPixels * 0.3);
            }
        }

        // Setting the attributes back is what makes the computed width take effect on the window.
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);

        // Each button is 36% of the dialog width, and its height is 37% of that width. At 913 px
        // this gives 328 px wide and 121 px high, which replaces the 50dp from initViews.
        ViewGroup.LayoutParams negaLp = negaTv.getLayoutParams();
        negaLp.width = (int) ((metrics.widthPixels * 11 / 13) * 0.36);

        ViewGroup.LayoutParams posiLp = posiTv.getLayoutParams();
        posiLp.width = (int) ((metrics.widthPixels * 11 / 13) * 0.36);

        ViewGroup.LayoutParams negaHeightLp = negaTv.getLayoutParams();
        negaHeightLp.height = (int) ((metrics.widthPixels * 11 / 13) * 0.36 * 0.37);

        ViewGroup.LayoutParams posiHeightLp = posiTv.getLayoutParams();
        posiHeightLp.height = (int) ((metrics.widthPixels * 11 / 13) * 0.36 * 0.37);

    }

    /**
     * A null or empty title leaves the layout's default text as it is. The return value allows
     * chained calls.
     */
    public CornerDialog setTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        return this;
    }

    public CornerDialog setLongTitle(String title) {
        longTitle = title;
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        return this;
    }

    /**
     * An empty title changes nothing. Otherwise the three title icons appear and the title is
     * drawn in a fixed red.
     */
    public CornerDialog setUpdateTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            updateTitleLeftImg.setVisibility(View.VISIBLE);
            updateTitleHornImg.setVisibility(View.VISIBLE);
            updateTitleRigthImg.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            titleTv.setTextColor(Color.parseColor("#D94442"));
        }
        return this;
    }

    /**
     * The view replaces what the body held before, so a dialog whose body is rebuilt on each
     * open shows it once. Null is ignored.
     */
    public CornerDialog setBody(View v) {
        if (v != null) {
            bodyLay.removeAllViews();
            bodyLay.addView(v);
        }
        return this;
    }

    public void showSelectLay(boolean show) {
        if (show) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
    }

    public void showContentLay(boolean show) {
        if (show) {
            bodyLay.setVisibility(View.VISIBLE);
        } else {
            bodyLay.setVisibility(View.GONE);
        }
    }
    /**
     * 是否可以取消
     *
     * @param flag
     */
    public void Cancelable(boolean flag) {
        this.setCancelable(flag);
    }

    //设置进度条进度
    public void setProgress(int progress) {
        // The bar clamps the value to 0..100, but the label shows the raw number, so 120 gives a
        // full bar labelled "120%".
        progressBar.setProgress(progress);
        progerssTv.setText(progress + "%");
    }

    //显示进度条
    public void showProgress() {
        // The text and both buttons are hidden, so while progress shows, the buttons cannot
        // dismiss the dialog.
        content.setVisibility(View.GONE);
        btnLay.setVisibility(View.GONE);
        progerssTv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * 设置取消监听
     *
     * @param text
     * @param onClickListener
     */
    public CornerDialog setNegativeButton(String text,
                                          android.view.View.OnClickListener onClickListener) {
        // The listener is installed first. A null listener becomes one that just dismisses, while
        // a non-null listener replaces that and must dismiss the dialog itself if needed.
        initNegativeButton(onClickListener);
        negaTv.setText(text);
        return this;
    }

    public CornerDialog setPositiveButton(String text,
                                          android.view.View.OnClickListener onClickListener) {
        initPositiveButton(onClickListener);
        posiTv.setText(text);
        return this;
    }

    private void initNegativeButton(android.view.View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            negaTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            negaTv.setOnClickListener(onClickListener);
        }
    }

    private void initPositiveButton(android.view.View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            posiTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            posiTv.setOnClickListener(onClickListener);
        }
    }

    /**
     * The whole wrapper layout is hidden, not only the text view.
     */
    public void hidePositiveButton() {
        posiLay.setVisibility(View.GONE);
    }

    public void hideNegativeButton() {
        negLay.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleScroll.setVisibility(View.GONE);
    }

    /**
     * Shrinks the bottom view to a 10dp strip rather than removing it.
     */
    public void hideBottom(){
        bottom.getLayoutParams().height = DensityUtil.dip2px(mContext, 10);
    }

    public void setTitleTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException when the string is not a colour it can
        // parse.
        titleTv.setTextColor(Color.parseColor(color));
    }

    public void isShowPoorBottomLayout(boolean isShow){
        if(isShow){
            poorBottomLay.setVisibility(View.VISIBLE);
        }else{
            poorBottomLay.setVisibility(View.GONE);
        }
    }

    // 用于放大图片，带文字提示看大图
    public void showDesText(ArrayList<String> des) {
        this.des = des;
        String desString = "";
        if(des != null && des.size() > 0){
            for(int i = 0; i < des.size(); i++){
                if(i != des.size() - 1){
                    desString += des.get(i) + "\n";
                }else{
                    desString += des.get(i);
                }
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right margin is 15dp here, against 20dp in setTextContent.
        lp.setMargins(DensityUtil.dip2px(mContext, 20), 0,
                DensityUtil.dip2px(mContext, 15), 0);
        bodyScroll.setPadding(0, 0, 0,
                DensityUtil.dip2px(mContext, 20));

        this.content.setPadding(0, 0, 0, 0);
        this.content.setLayoutParams(lp);
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(desString);
    }

    public void showOrHideBaffle(boolean isshow){
        // While the overlay shows, both buttons are made unclickable, so taps reach neither the
        // caller's listener nor the default dismiss.
        if(baffleLay != null){
            if(isshow){
                baffleLay.setVisibility(View.VISIBLE);//显示遮挡
                negaTv.setClickable(false);
                posiTv.setClickable(false);
            }else{
                baffleLay.setVisibility(View.GONE);
                negaTv.setClickable(true);
                posiTv.setClickable(true);
            }
        }

    }

    public void hideSoftInput(){
        if(inputEt != null){
            Helper.hideInputMethod(mContext, inputEt);
        }
    }
}
