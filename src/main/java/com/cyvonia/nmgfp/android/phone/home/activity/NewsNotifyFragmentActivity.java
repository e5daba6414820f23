/*
 * Hosts a two-page pager holding a notice list fragment and a news list fragment, with two tab
 * headers and a title-bar action that marks everything read. The mark-read action sends two
 * SetReadedTask requests that both answer into refreshHandler. Two boolean flags track which
 * replies are still pending, and the loading overlay stays up until both are cleared. When a
 * detail screen returns RESULT_OK for FORRESULT_DETAIL, both fragments reload. Inside initUI, the
 * pager must be looked up before any existing fragments are searched for by their pager tags.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.fragment.NotifyFragment;
import com.cyvonia.nmgfp.android.phone.home.fragment.PoorNewsFragment;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollViewPager;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;
import java.util.List;

public class NewsNotifyFragmentActivity extends FragmentActivity {
    /**
     * Boolean intent extra; when true the screen opens on the news page instead of the notice
     * page.
     */
    public final static String EXTRA_ISPOORNEWS = "isPoorNews";
    /**
     * Request code that onActivityResult answers by reloading both lists; any result other than
     * RESULT_OK leaves them unchanged.
     */
    public final static int FORRESULT_DETAIL = 1001;

    private RelativeLayout titleLayout;
    private RelativeLayout baffleLay;// 遮罩

    private FPApp app;
    private LayoutProportion layoutProportion;

    private NoScrollViewPager mPager;
    /**
     * Adapter backing list: a fragment's position here is its page index and also the last part of
     * its pager tag.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private NotifyFragment notifyFragment;
    private PoorNewsFragment poornewsFragment;

    private RelativeLayout rl_tab_todo;
    private TextView tv_tab_todo;
    private RelativeLayout rl_tab_todo_sel;

    private RelativeLayout rl_tab_publicinfo;
    private TextView tv_tab_publicinfo;
    private RelativeLayout rl_tab_publicinfo_sel;

    /**
     * Tab text colours kept as strings and parsed with Color.parseColor on every tab switch.
     */
    private final String TAB_COLOR_SELECTED = "#f04431";
    private final String TAB_COLOR_NORMAL = "#343434";

    /**
     * Each flag is true from the mark-read tap until the reply for its list arrives, and the
     * overlay hides only when both are false.
     */
    private boolean isNotifyReading = false;// 是否正在一键已读
    private boolean isPoorNewsReading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officefragment);
        CheckHitUtil.initSystemBar(this);
        app = (FPApp) getApplication();
        layoutProportion = app.getProportion();
        initUI();
    }

    private void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("公告新闻");

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The title bar height comes from the app-wide layout proportions rather than from the XML
        // layout.
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 隐藏已办标签
        RelativeLayout rl_tab_alreadydone = (RelativeLayout) findViewById(R.id.rl_tab_alreadydone);
        rl_tab_alreadydone.setVisibility(View.GONE);

        baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);

        TextView tv_read = (TextView) findViewById(R.id.tv_read);
        tv_read.setVisibility(View.VISIBLE);
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set together because refreshHandler hides the overlay only after
                // both replies have arrived. The handler tells replies apart by msg.arg1: 0 means
                // the notice list, and any other value means the news list.
                baffleLay.setVisibility(View.VISIBLE);
                isNotifyReading = true;
                isPoorNewsReading = true;
                new SetReadedTask(NewsNotifyFragmentActivity.this, refreshHandler, null).sendRequest(0, null);
                new SetReadedTask(NewsNotifyFragmentActivity.this, refreshHandler, null).sendRequest(1, null);
            }
        });

        rl_tab_todo = (RelativeLayout) findViewById(R.id.rl_tab_todo);
        tv_tab_todo = (TextView) findViewById(R.id.tv_tab_todo);
        tv_tab_todo.setText("通知公告");
        rl_tab_todo_sel = (RelativeLayout) findViewById(R.id.rl_tab_todo_sel);
        rl_tab_publicinfo = (RelativeLayout) findViewById(R.id.rl_tab_publicinfo);
        tv_tab_publicinfo = (TextView) findViewById(R.id.tv_tab_publicinfo);
        tv_tab_publicinfo.setText("扶贫新闻");
        rl_tab_publicinfo_sel = (RelativeLayout) findViewById(R.id.rl_tab_publicinfo_sel);

        mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to its default of 1, so with two pages both stay
        // attached.
        mPager.setOffscreenPageLimit(0);
        // findPagerFragment needs mPager assigned first, because the tag includes the pager's view
        // id; a null result, as on a first start, leads to a new fragment.
        notifyFragment = (NotifyFragment) findPagerFragment(0);
        if (notifyFragment == null) {
            notifyFragment = new NotifyFragment();
        }
        poornewsFragment = (PoorNewsFragment) findPagerFragment(1);
        if (poornewsFragment == null) {
            poornewsFragment = new PoorNewsFragment();
        }
        // The list order fixes the page index: notifyFragment is page 0 and poornewsFragment is
        // page 1. After a restore the fields take the pages the fragment manager already holds,
        // so they refer to the pages that are shown.
        fragments.add(notifyFragment);
        fragments.add(poornewsFragment);

        rl_tab_todo.setOnClickListener(new TabsOnClick());
        rl_tab_publicinfo.setOnClickListener(new TabsOnClick());

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // The page count follows the list, so the pager has two pages.
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes the new page position, 0 or 1, to setCheckTab whenever the selected page
                // changes, including changes made through setCurrentItem.
                setCheckTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // ViewPager clamps a requested item to its last page, so index 2 opens page 1, the news
        // page. The explicit setCheckTab(2) runs after any page-change callback, so the news tab
        // ends up highlighted.
        if (getIntent().getBooleanExtra(EXTRA_ISPOORNEWS, false)) {
            mPager.setCurrentItem(2);
            setCheckTab(2);
        }

    }

    private Fragment findPagerFragment(int position) {
        // Rebuilds the tag FragmentPagerAdapter gives each page it adds: "android:switcher:" +
        // container id + ":" + item id, where the default item id equals the position.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Both lists reload whichever one opened the detail screen; other request codes or results
        // go only to the superclass.
        if(Activity.RESULT_OK==resultCode && requestCode==FORRESULT_DETAIL){
            notifyFragment.refresh();
            poornewsFragment.refresh();
        }
    }

    /**
     * Maps a tab header's view id to a page index and its highlight; only rl_tab_todo and
     * rl_tab_publicinfo are given this listener.
     */
    private class TabsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_tab_todo:
                    mPager.setCurrentItem(0);
                    setCheckTab(0);
                    break;

                case R.id.rl_tab_alreadydone:
                    mPager.setCurrentItem(1);
                    setCheckTab(1);
                    break;

                case R.id.rl_tab_publicinfo:
                    // The pager clamps index 2 to page 1, the news page, while setCheckTab(2)
                    // highlights the news tab.
                    mPager.setCurrentItem(2);
                    setCheckTab(2);
                    break;
            }

        }
    }

    /**
     * Highlight state by tab index: 0 marks the notice tab and 2 marks the news tab. Indexes 1 and
     * 3 show both tabs in the normal colour with their selection markers hidden, and any other
     * index changes nothing.
     */
    private void setCheckTab(int index) {
        switch (index) {
            case 0:
                rl_tab_todo_sel.setVisibility(View.VISIBLE);
                tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));

                rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
                tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
                break;
            case 1:
                rl_tab_todo_sel.setVisibility(View.INVISIBLE);
                tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

                rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
                tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
                break;
            case 2:
                rl_tab_todo_sel.setVisibility(View.INVISIBLE);
                tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

                rl_tab_publicinfo_sel.setVisibility(View.VISIBLE);
                tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));
                break;
            case 3:
                rl_tab_todo_sel.setVisibility(View.INVISIBLE);
                tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

                rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
                tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
                break;
        }
    }

    /**
     * Built with a Callback that returns true, so every message is consumed here. It is created
     * with the activity, on the looper of the thread that constructs it.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 = 0 标识通知公告，arg1 = 1 标识扶贫要闻
            if(msg.arg1 == 0){
                isNotifyReading = false;
            }else{
                isPoorNewsReading = false;
            }
            if(!isNotifyReading && !isPoorNewsReading){// 两个请求都结束时隐藏遮罩
                baffleLay.setVisibility(View.GONE);
            }
            // what 0 marks the matching list as read and what 2 shows the text in msg.obj. Any
            // other value only updates the flags and the overlay above.
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        notifyFragment.setAllRead();
                    } else {
                        poornewsFragment.setAllRead();
                    }
                    if (isNotifyReading || isPoorNewsReading) {// 当全部读取完成时，给出提示
                        // Returning early while the other list is still pending means the success
                        // toast appears at most once, when the last of the two replies is a
                        // success.
                        return true;
                    } else {
                        T.showShort(NewsNotifyFragmentActivity.this, "全部已读成功");
                    }
                    break;
                case 2:
                    // msg.obj must be non-null here; its toString() is shown as the error text.
                    T.showShort(NewsNotifyFragmentActivity.this, msg.obj.toString());
                    break;
            }
            return true;
        }
    });
}
