/*
 * Shows a swipeable full-screen pager over a list of FileBean items passed as a serializable
 * extra, with one ImageDetailFragment per item. The title shows the current page as "n of total".
 * The start page comes from EXTRA_IMAGE_INDEX, or from saved state after recreation. Both the
 * title's back button and the Back key return the same list object under PICLIST with RESULT_OK.
 * Nothing in this class changes the list, and the delete button is hidden.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.ImageDetailFragment;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.SlideViewGroup;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class NewPhotoFilterActivity extends FragmentActivity{
    /**
     * EXTRA_IMAGE_URLS carries the ArrayList of FileBean to show; EXTRA_IMAGE_INDEX is the
     * zero-based page to open first.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_MAXNUM = "image_max_num";
    public static final String EXTRA_IMAGE_MAX = "image_max";
    /**
     * Result extra key under which the list is handed back in doBackAction.
     */
    public static final String PICLIST = "piclist";
    public static final String EXTRA_IS_SELF_CAN_DEL = "is_self_can_del";
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_FUNCTION = "function";
    /*===========控件相关===========*/
    private RelativeLayout title;
    private TextView indicator;
    private SlideViewGroup mPager;
    /*===========数据相关===========*/
    private ImagePagerAdapter mAdapter;
    /**
     * Zero-based current page; updated on each page selection and overridden by the saved position
     * on recreation.
     */
    private int pagerPosition;
    private ArrayList<FileBean> picInfoList;
    private LayoutProportion lp;
    private FPApp app;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(NewPhotoFilterActivity.this);
        super.onCreate(savedInstanceState);
        app = (FPApp) getApplication();
        lp = app.getProportion();
        setContentView(R.layout.activity_photo_filter);
        // This local lp holds the same proportions as the field and is what the title sizing below
        // uses.
        LayoutProportion lp = ((FPApp) getApplication()).getProportion();
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        Button deleteBtn;
        /*===========控件加载配置===========*/
        mPager = (SlideViewGroup) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        deleteBtn = (Button) findViewById(R.id.photo_filter_delete);
        // If the extra is missing this is null; getCount then returns 0, so the pager shows no
        // pages.
        picInfoList =  (ArrayList<FileBean>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        mAdapter.setPicList(picInfoList);
        deleteBtn.setVisibility(View.GONE);

            mPager.setAdapter(mAdapter);
            /*===========标题栏设置相关===========*/
            title = (RelativeLayout) findViewById(R.id.upcam_photo_filter_title);
            title.getLayoutParams().height = lp.titleH;//标题栏高度
            indicator = (TextView) findViewById(R.id.photo_filter_title_text);//标题栏文字
            RelativeLayout photoGoback = (RelativeLayout) findViewById(R.id.photo_filter_goback);
            ImageView photo_back_icon = (ImageView) findViewById(R.id.goback_photo_img);
            Helper.setHeightAndWidth(photo_back_icon, lp.title_backH, lp.title_backW);
            photoGoback.setOnClickListener(new BackListener());

            // 设置页码指示
            String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
            indicator.setText(text);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // nothing
                }
                @Override
                public void onPageSelected(int i) {
                    String text = getString(R.string.viewpager_indicator,
                            i + 1, mPager.getAdapter().getCount());
                    pagerPosition = i;
                    indicator.setText(text);
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        // A saved position takes priority over the intent's start index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);

    }

    /**
     * 类 内部类
     */
    private class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doBackAction();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so onCreate can reopen the pager at it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /*===========普通方法===========*/
    /**
     * 返回处理
     */
    private void doBackAction() {
        // Returns the list under PICLIST with RESULT_OK for both the title button and the Back
        // key.
        Intent intentData = new Intent();
        intentData.putExtra(NewPhotoFilterActivity.PICLIST, picInfoList);// 获取列表
        setResult(RESULT_OK, intentData);
        finish();
    }

    /**
     * 系统按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        boolean ret = false;
        // Only the first ACTION_DOWN of Back triggers doBackAction and is consumed; all other key
        // events take the default path.
        if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK
                && evt.getAction() == KeyEvent.ACTION_DOWN
                && evt.getRepeatCount() == 0) {
            ret = true;
            doBackAction();

        } else {
            ret = super.dispatchKeyEvent(evt);
        }
        return ret;
    }

    /**
     * 类 内部类
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The list the pager draws from; it is set once by setPicList and shares the activity's
         * list object.
         */
        private ArrayList<FileBean> picInfos;
        private ArrayList<ImageDetailFragment> imageDetailList= new ArrayList<ImageDetailFragment>();


        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPicList(ArrayList<FileBean> picInfos) {
            this.picInfos = picInfos;
        }

        public ArrayList<ImageDetailFragment> getImageDetailFragmentList() {
            return imageDetailList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return picInfos == null ? 0 : picInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each requested position, passing the item together with
            // its own type.
            return ImageDetailFragment.newInstance(picInfos.get(position), picInfos.get(position).getType());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
            // reports a data change, so no page shows stale data.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
