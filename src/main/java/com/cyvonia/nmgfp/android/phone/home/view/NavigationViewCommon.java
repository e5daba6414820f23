/*
 * A title bar that inflates its layout into itself and sizes its parts from the app-wide
 * LayoutProportion. Taps on the back area, the right area and the two right icons are not handled
 * here; they are posted to the Handler from the constructor as MESSAGE_GOBACK, MESSAGE_RIGHT or
 * MESSAGE_RIGHT2. If the handler is null, those taps do nothing. The show and set methods switch
 * the right area between text and icons, and none of them hides the other icon.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

public class NavigationViewCommon extends RelativeLayout {
    /**
     * Field initialisers run after super(context), so getContext() here already returns the
     * constructor's context.
     */
    private Context mContext = getContext();
    /**
     * Codes sent with sendEmptyMessage. MESSAGE_RIGHT comes from both the right icon and the right
     * area, so a receiver cannot tell those two taps apart.
     */
    public static final int MESSAGE_GOBACK = 1;
    public static final int MESSAGE_RIGHT = 2;
    public static final int MESSAGE_RIGHT2 = 3;
    private Handler mHandler;
    private TextView titleTv;
    private TextView rightTv;
    private ImageView rightIv;
    private ImageView rightIv2;
    private RelativeLayout rightLay;
    private RelativeLayout backLay;
    private RelativeLayout titleLay;
    private ImageView downArrow; //下箭头

    public NavigationViewCommon(Context context, Handler handler, String backText, String titleText) {
        super(context);
        this.mHandler = handler;
        initView(backText, titleText);
    }

    private void initView(String backText, String titleText) {
        LayoutProportion proportion = FPApp.getInstance().getProportion();
        View thisView = LayoutInflater.from(mContext).inflate(
                R.layout.view_navigation_common, null);
        this.addView(thisView);
        titleLay = (RelativeLayout) findViewById(R.id.navigation_title_layout);
        downArrow = (ImageView) findViewById(R.id.down_arrow);
        titleTv = (TextView) findViewById(R.id.title);
        if (!StringUtil.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }
        View backLayout = findViewById(R.id.title_lay);
        backLay = (RelativeLayout) findViewById(R.id.navigation_back_layout);
        ImageView leftIcon = (ImageView) findViewById(R.id.navigation_back_icon);
        TextView leftText = (TextView) findViewById(R.id.navigation_back_text);
        if (!StringUtil.isEmpty(backText)) {
            leftText.setText(backText);
        }
        rightLay = (RelativeLayout) findViewById(R.id.navigation_right_layout);
        rightTv = (TextView) findViewById(R.id.navigation_right_text);
        rightIv = (ImageView) findViewById(R.id.navigation_right_create);
        rightIv2 = (ImageView) findViewById(R.id.navigation_right_entry);

        // The title bar spans the screen width at the configured title height. The two right icons
        // are squares half that height, e.g. titleH 96 gives 48 by 48.
        titleLay.getLayoutParams().height = proportion.titleH;
        titleLay.getLayoutParams().width = proportion.screenW;
        leftIcon.getLayoutParams().height = proportion.title_backH;
        leftIcon.getLayoutParams().width = proportion.title_backW;
        Helper.setHeightAndWidth(rightIv, proportion.titleH / 2,
                proportion.titleH / 2);
        Helper.setHeightAndWidth(rightIv2, proportion.titleH / 2,
                proportion.titleH / 2);

        backLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_GOBACK);
                }
            }
        });
        rightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_RIGHT);
                }
            }
        });
        rightLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_RIGHT);
                }
            }
        });
        rightIv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_RIGHT2);
                }
            }
        });
    }

    public void setBackLayInVisisible(){
        backLay.setVisibility(GONE);
    }

    //是否显示下箭头
    public void showDownArrow(boolean isShow) {
        if (isShow) {
            downArrow.setVisibility(View.VISIBLE);
        } else {
            downArrow.setVisibility(View.GONE);
        }
    }


    //标题点击
    public void setOnTitleCilck(OnClickListener listener){
        titleLay.setOnClickListener(listener);
    }

    /**
     * 右边是一个文字
     *
     * @param rightTxt
     */
    public void showRightTv(String rightTxt) {
        // Only the text is made visible. Icons shown earlier by showRightIv or setRightIv stay
        // visible beside it.
        rightLay.setVisibility(VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(rightTxt);
    }

    /**
     * 右边没有内容
     */

    public void hideRightTv() {
        // Hides the whole right area, icons included, despite the method's name.
        rightLay.setVisibility(GONE);
    }

    public void showRightIv() {
        rightLay.setVisibility(VISIBLE);
        rightTv.setVisibility(View.GONE);
        rightIv.setVisibility(VISIBLE);
    }

    public void showRightIv2() {
        rightLay.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
        rightIv2.setVisibility(VISIBLE);
    }

    /**
     * Only the icon is hidden. rightLay stays visible, and a tap on it still sends MESSAGE_RIGHT.
     */
    public void hideRightIv() {
        rightIv.setVisibility(GONE);
    }

    /**
     * The icon is set as the background, so it stretches to the square size set in initView.
     */
    public void setRightIv(int iconRes) {
        rightIv.setBackgroundResource(iconRes);
        rightLay.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
    }

    public void setRightIv2(int iconRes) {
        rightIv2.setBackgroundResource(iconRes);
        rightLay.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
        rightIv2.setVisibility(VISIBLE);
    }

    /**
     * A null or empty name keeps the current title.
     */
    public void resetTitle(String name) {
        if (!StringUtil.isEmpty(name)) {
            titleTv.setText(name);
        }
    }

    public void hideBackLay(){
        // Has the same effect as setBackLayInVisisible, with a null check added.
        if(backLay != null){
            backLay.setVisibility(GONE);
        }
    }

    public void setTitleLayColor(){
        titleLay.setBackgroundColor( Color.parseColor("#00B7CD"));
    }
}
