/*
 * Hosts a bottom tab bar and a content area that shows the window decor view of a child activity
 * started through the LocalActivityManager. onCreate reads the tab count from HomeUtil and builds
 * the per-tab arrays, icons and labels, then calls the subclass hooks initBottom and initBlank,
 * which can use initBottomBtn and initBlankLay with their own layout ids. A tab click goes to
 * switchTabs, which restyles the old and new tab, stores the index in the app, maps the index to a
 * child activity and starts a FunctionRedDotTask. pushType is handed to the next started activity
 * and then reset, and tasks registered in the map are cancelled on destroy.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactsActivity;
import com.cyvonia.nmgfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 主界面的父类
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

    /**
     * Static, so every instance shares it; initData replaces the default with
     * HomeUtil.getTabSize(), and switchContainerView and setContainerView branch on it being 3 or
     * 4.
     */
    protected static int tabSize = 3;

    public final static String EXTRA_HOME_INFO = "extra_home_info";
    private static final String CONTENT_ACTIVITY_NAME_0 = "HomeNewActivity";
    private static final String CONTENT_ACTIVITY_NAME_1 = "FucActivity";
    private static final String CONTENT_ACTIVITY_NAME_2 = "ContactsActivity";
    private static final String CONTENT_ACTIVITY_NAME_3 = "MoreActivity";

    private final String CURRENT_TAB_COLOR = "#E7342C";
    private final String OTHER_TAB_COLOR = "#979797";

    protected int currentView = 0;

    private ViewGroup container;
    private LocalActivityManager localActivityManager;

    /**
     * Fully transparent black, used to clear the background of the tab that loses selection.
     */
    private static int lucency = Color.argb(0x00, 0, 0, 0);

    private int[] images;
    private int[] pressedTabImages;
    private String[] texts;
    private RelativeLayout[] tabs;
    private ImageView[] tabIvs;
    private TextView[] tabTvs;
    /**
     * Static and public so other classes can reach the red dot views; it holds the views of the
     * most recently built tab bar.
     */
    public static TextView[] tabRed;
    private Handler delayPauseHandler;
    private Handler delayAddViewHandler;
    public static LinearLayout bottomLay;
    public static Button bottomBaffler;
    /**
     * Read once by initIntent and then set back to 0, so a value from setPushType reaches only the
     * next started child activity.
     */
    private int pushType;
    private final String TAG = "respone abstract";
    /**
     * Tasks keyed by UUID; callers add to it through getTaskMap, and onDestroy cancels every
     * entry.
     */
    protected HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map = new HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>>();

    private LayoutInflater inflater = null;
    private FPApp app = null;
    private LayoutProportion proportion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取数据
        app = (FPApp) this.getApplication();

        // 初始化底部栏
        initData();
        // initData must run first because initBottomBtn uses the arrays, inflater and proportion
        // it sets up.
        initBottom();
        initBlank();
    }

    protected abstract void initBottom();

    protected abstract void initBlank();

    /**
     * Adds one inflated tab per tabSize to the bottom bar; weight 1 gives each tab an equal share
     * of the width, and tab 0 starts selected to match lastDisplay's initial 0.
     */
    protected void initBottomBtn(int bottomID) {
        bottomLay = (LinearLayout) findViewById(bottomID);
        bottomLay.getLayoutParams().height = proportion.bottomH;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < tabSize; i++) {
            tabs[i] = (RelativeLayout) inflater.inflate(R.layout.view_fp_tab, null);
            tabIvs[i] = (ImageView) tabs[i].findViewById(R.id.tab_image);
            tabTvs[i] = (TextView) tabs[i].findViewById(R.id.tab_name);
            tabRed[i] = (TextView) tabs[i].findViewById(R.id.red_dot_host);

            // The red dot is a square 30% of itemH, e.g. itemH 100 gives a 30 by 30 dot; the icon
            // below is 50% of bottomH, so bottomH 120 gives 60 by 60.
            tabRed[i].getLayoutParams().height = (int) (proportion.itemH * 0.3);
            tabRed[i].getLayoutParams().width = (int) (proportion.itemH * 0.3);

            tabIvs[i].getLayoutParams().height = (int) (proportion.bottomH * 0.5);
            tabIvs[i].getLayoutParams().width = (int) (proportion.bottomH * 0.5);

            tabs[i].setLayoutParams(layoutParams);
            tabs[i].setOnClickListener(new ButtonOnclick(i));
            tabTvs[i].setText(texts[i]);
            // Only tab 0 gets the pressed image and highlight color; all others start with the
            // normal image and grey text.
            if (i != 0) {
                ImageView imageView2 = (ImageView) tabs[i].findViewById(R.id.tab_image);
                imageView2.setImageResource(images[i]);
                tabTvs[i].setTextColor(Color.parseColor(OTHER_TAB_COLOR));
            } else {
                ImageView imageView2 = (ImageView) tabs[i].findViewById(R.id.tab_image);
                imageView2.setImageResource(pressedTabImages[i]);
                tabTvs[i].setTextColor(Color.parseColor(CURRENT_TAB_COLOR));
            }

            bottomLay.addView(tabs[i]);
        }
    }

    protected void initBlankLay(int blankID) {
        bottomBaffler = (Button) findViewById(blankID);
        bottomBaffler.getLayoutParams().height = proportion.bottomH;

        // Alpha 0x3f is 63 of 255, leaving the blank button's background about a quarter opaque.
        bottomBaffler.getBackground().setAlpha(0x3f);
    }

    private void initData() {
        tabSize = HomeUtil.getTabSize();
        // Returns before any allocation, so the arrays, inflater and proportion stay null for a
        // count of zero or less.
        if (tabSize <= 0) {
            return;
        }

        images = new int[tabSize];
        pressedTabImages = new int[tabSize];
        texts = new String[tabSize];
        tabs = new RelativeLayout[tabSize];
        tabIvs = new ImageView[tabSize];
        tabTvs = new TextView[tabSize];
        tabRed = new TextView[tabSize];

        initImg();

        inflater = LayoutInflater.from(this);
        proportion = app.getProportion();

    }

    /**
     * Fills images, pressed images and labels only for 3 or 4 tabs; the 4-tab layout puts the
     * function tab at index 1 and shifts contacts and more one place right, and other sizes leave
     * the ints at 0 and the labels null.
     */
    private void initImg() {
        if (tabSize == 3) {
            images[0] = R.drawable.bottom_sy0;
            images[1] = R.drawable.bottom_txl0;
            images[2] = R.drawable.bottom_gd0;

            pressedTabImages[0] = R.drawable.bottom_sy1;
            pressedTabImages[1] = R.drawable.bottom_txl1;
            pressedTabImages[2] = R.drawable.bottom_gd1;

            texts[0] = getResources().getString(R.string.sy);
            texts[1] = getResources().getString(R.string.txl);
            texts[2] = getResources().getString(R.string.gd);

        } else if (tabSize == 4) {
            images[0] = R.drawable.bottom_sy0;
            pressedTabImages[0] = R.drawable.bottom_sy1;
            texts[0] = getResources().getString(R.string.sy);

            images[1] = R.drawable.bottom_gn0;
            pressedTabImages[1] = R.drawable.bottom_gn1;
            texts[1] = getResources().getString(R.string.gn);

            images[2] = R.drawable.bottom_txl0;
            pressedTabImages[2] = R.drawable.bottom_txl1;
            texts[2] = getResources().getString(R.string.txl);

            images[3] = R.drawable.bottom_gd0;
            pressedTabImages[3] = R.drawable.bottom_gd1;
            texts[3] = getResources().getString(R.string.gd);
        }

    }

    /**
     * Each tab gets its own listener holding its index, so a click passes that index to
     * switchTabs.
     */
    class ButtonOnclick implements OnClickListener {
        int type;

        public ButtonOnclick(int index) {
            super();
            this.type = index;
        }

        @Override
        public void onClick(View paramView) {
            switchTabs(type);
        }

    }

    private int lastDisplay = 0;

    /**
     * Builds the child intent with FLAG_ACTIVITY_SINGLE_TOP and the current pushType as an extra;
     * pushType 9 also sets the NOTIFICATION_WORKLOG action.
     */
    private Intent initIntent(Class<?> class1) {
        Intent intent = new Intent(this, class1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pushType", pushType);
        if (pushType == 9) {
            intent.setAction("NOTIFICATION_WORKLOG");
        }
        // 将数据push清零
        pushType = 0;
        return intent;
    }

    /**
     * Maps a tab index to a child activity: with 3 tabs index 0 is FucActivity, 1
     * ContactsActivity, 2 MoreActivity; with 4 tabs HomeNewActivity comes first and the rest shift
     * by one. Other tab counts start nothing.
     */
    public void switchContainerView(int i) {

        if (tabSize == 3) {
            switch (i) {
                case 0:
                    setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class);
                    break;
                case 1:
                    setContainerView(CONTENT_ACTIVITY_NAME_2, ContactsActivity.class);
                    break;
                case 2:
                    setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class);
                    break;
                default:
                    break;
            }
        } else if (tabSize == 4) {
            switch (i) {
                case 0:
                    setContainerView(CONTENT_ACTIVITY_NAME_0, HomeNewActivity.class);
                    break;
                case 1:
                    setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class);
                    break;
                case 2:
                    setContainerView(CONTENT_ACTIVITY_NAME_2, ContactsActivity.class);
                    break;
                case 3:
                    setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class);
                default:
                    break;
            }
        }

    }

    /**
     * The previous tab is reset before the new one is styled, so when i equals lastDisplay the tab
     * still ends up selected; the new tab is made unclickable so pressing it again does nothing
     * until another tab is chosen.
     */
    public void switchTabs(int i) {
        FPLog.i(TAG, "-----switchTabs i=----");
        tabs[lastDisplay].setBackgroundColor(lucency);
        tabIvs[lastDisplay].setImageResource(images[lastDisplay]);
        tabTvs[lastDisplay].setTextColor(Color.parseColor(OTHER_TAB_COLOR));

        tabIvs[i].setImageResource(pressedTabImages[i]);
        tabTvs[i].setTextColor(Color.parseColor(CURRENT_TAB_COLOR));
        tabIvs[lastDisplay].setEnabled(true);
        tabs[lastDisplay].setClickable(true);
        tabIvs[i].setEnabled(false);
        tabs[i].setClickable(false);

        currentView = i;
        app.setCurrentViewIndex(currentView);

        FPLog.i(TAG, "switchTabs lastDisplay=" + lastDisplay + "pushType=" + pushType);
        switchContainerView(i);
        // Red dot state is refreshed on every switch from the app's function list.
        ArrayList<Integer> fucArr = FPApp.getInstance().getFucArr();
        FunctionRedDotTask functionRedDotTask = new FunctionRedDotTask(this, null, null);
        functionRedDotTask.exe(fucArr);
        // Updated last so the next call can restore this tab's normal look.
        lastDisplay = i;
    }

    /**
     * Starts the activity under activityName, so returning to a tab reuses the instance kept by
     * the manager under that id, then replaces everything in the container with its decor view
     * filling the space.
     */
    protected void setContainerView(final String activityName, Class<?> activityClassTye) {

        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null) {
            container = getContainer();
        }
        localActivityManager.startActivity(activityName, initIntent(activityClassTye));
        container.removeAllViews();
        FPLog.d(TAG, "remove all views 0");
        View view = localActivityManager.getActivity(activityName).getWindow().getDecorView();
        container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FPLog.d(TAG, "add view 0");

    }

    /**
     * Variant that delays clearing the container: for any page other than the home page
     * (FucActivity's name with 3 tabs, HomeNewActivity's with 4) old views are removed 100 ms
     * later, while the home page clears them at once.
     */
    protected void setContainerView(final String activityName, Class<?> activityClassTye, boolean isNeedDelay) {

        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null) {
            container = getContainer();
        }
        localActivityManager.startActivity(activityName, initIntent(activityClassTye));

        if ((tabSize == 3 && !activityName.equals(CONTENT_ACTIVITY_NAME_1)) || (tabSize == 4 && !activityName.equals(CONTENT_ACTIVITY_NAME_0))) {
            // 非首页时延迟移除旧页面
            getDelayHandlerInstance().postDelayed(delayRemoveViewsRunnable, 100);
        } else {
            container.removeAllViews();
            FPLog.d(TAG, "remove all views 1");
        }

        final View view = localActivityManager.getActivity(activityName).getWindow().getDecorView();
        // If the decor view is still a child, for example because the removal is still pending, it
        // is added again 200 ms later, after the 100 ms removal has had time to run; exceptions
        // from addView are swallowed in both paths.
        if (!isExist(container, view)) {
            try {
                container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                FPLog.d(TAG, "add view");
            } catch (Exception e) {

            }

        } else {
            // 页面仍在容器中时，延迟后再添加
            getDelayAddViewHandlerInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        FPLog.d(TAG, "delay add view");
                    } catch (Exception e) {

                    }
                }
            }, 200);
        }

    }

    /**
     * Compares by reference, so only the same view object counts as present; a null container
     * gives false.
     */
    private boolean isExist(ViewGroup container2, View view) {
        if (container2 != null) {
            for (int i = 0; i < container2.getChildCount(); i++) {
                View view2 = container2.getChildAt(i);
                if (view2 == view) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Posted by the three-argument setContainerView to remove old pages after the new activity has
     * started; any exception is ignored.
     */
    private Runnable delayRemoveViewsRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.removeViewAt(i);
                }
                FPLog.d(TAG, "delay remove all views");
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Cancels each registered task with interruption allowed and empties the map before the
        // activity itself is torn down.
        for (AsyncTask<HttpJson, Integer, JSONObject> value : map.values()) {
            value.cancel(true);
        }
        map.clear();
        super.onDestroy();
    }
    /**
     * Returns the live map, so tasks put here by callers are the ones onDestroy cancels.
     */
    public HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> getTaskMap() {
        return map;
    }
    public int getPushType() {
        return pushType;
    }

    public void setPushType(int i) {
        pushType = i;
    }

    /**
     * Returns the whole tab layout for index, which callers can use as the anchor for a badge.
     */
    public View getShowBadgeView(int index) {
        return tabs[index];
    }

    /**
     * Supplied by the subclass; fetched lazily on the first setContainerView and then kept.
     */
    protected abstract ViewGroup getContainer();

    /**
     * Created lazily on the calling thread's looper; both handlers are first requested from
     * setContainerView.
     */
    private Handler getDelayHandlerInstance() {
        if (delayPauseHandler == null) {
            delayPauseHandler = new Handler();
        }
        return delayPauseHandler;
    }

    private Handler getDelayAddViewHandlerInstance() {
        if (delayAddViewHandler == null) {
            delayAddViewHandler = new Handler();
        }
        return delayAddViewHandler;
    }

}
