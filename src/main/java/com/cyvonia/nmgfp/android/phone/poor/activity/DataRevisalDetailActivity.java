/*
 * Shows the details of one data revision record passed in the "data" extra. From here the user can
 * open the poor person's detail page, call them, and edit error reasons. initView must run before
 * initData, which fills the views and wires the listeners. Tapping an error reason row reaches
 * adapterHandler, which opens EditDataRevisalActivity for a result. A successful edit is prepended
 * to the record's feedback list, the feedback adapter is rebuilt, and RESULT_OK is passed back to
 * whoever launched this screen. The feedback section stays hidden until there is at least one
 * feedback, and it expands or collapses when its title is tapped.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.DataRevisalAdapter;
import com.cyvonia.nmgfp.android.phone.poor.adapter.DataRevisalDetailAdapter;
import com.cyvonia.nmgfp.android.phone.poor.adapter.FeedBackAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.DataRevisalBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 数据修订详情
 */
public class DataRevisalDetailActivity extends Activity {
    private DataRevisalBean bean;
    private TextView nameTv, leavePoorTv, idNumTv, familyTv, helpTv, reasonTv;
    private CircleTextImageView avatarImg;
    private ImageView phoneImg, arrowImg;
    private FPApp app;
    private LayoutProportion lp;
    private ImageFetcher imageFetcher;
    private NoScrollListView listView, feedbackLv;
    private LinearLayout feedbackLay;

    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    private final int FORRESULT_EDIT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datarevisaldetail);
        app = FPApp.getInstance();
        lp = app.getProportion();

        bean = (DataRevisalBean) this.getIntent().getSerializableExtra("data");
        // Without a record nothing can be shown, so the activity finishes. The return keeps
        // initView and initData from running.
        if (bean == null) {
            T.showShort(this, "无数据");
            finish();
            return;
        }

        initView();
        initData(bean);
    }

    private void initData(final DataRevisalBean bean) {
        nameTv.setText(bean.name);
        idNumTv.setText(bean.idcard);
        // The numeric state is turned into display text by DataRevisalAdapter.
        leavePoorTv.setText(DataRevisalAdapter.getPoorStr(bean.state));
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        familyTv.setText(String.valueOf(bean.familynum));
        helpTv.setText(String.valueOf(bean.helpnum));
        reasonTv.setText(bean.cause);
        if(imageFetcher!=null){
            imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(bean.icon), avatarImg, 0);
        }
        // Opens the poor detail page with a fresh Poor that carries only the name and the poorcode
        // as its id, under "extra_poor".
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DataRevisalDetailActivity.this, PoorDetailFragmentActivity.class);
                Poor poor = new Poor();
                poor.setName(bean.name);
                poor.setPoorId(bean.poorcode);
                intent.putExtra("extra_poor", poor);
                startActivity(intent);
            }
        });

        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.showMsgDialog(bean.name, bean.telphone, DataRevisalDetailActivity.this);
            }
        });
        // The error reason list only gets an adapter when the record has reasons. adapterHandler
        // is passed so that row actions come back here.
        if(bean.errorreason !=null){
            listView.setAdapter(new DataRevisalDetailAdapter(this,bean.errorreason,adapterHandler,true));
        }
        if (bean.feedBacks != null && bean.feedBacks.size() > 0) {
            feedbackLay.setVisibility(View.VISIBLE);
            feedbackLv.setAdapter(new FeedBackAdapter(this, bean.feedBacks));
        }
    }

    /**
     * Created with the field, so it exists before initData hands it to the adapter. Every message
     * is treated as an edit request whose obj is the ErrorReason. Returning true stops Handler's
     * own handleMessage from running.
     */
    private Handler adapterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final ErrorReason reason = (ErrorReason) msg.obj;
            Intent intent = new Intent(DataRevisalDetailActivity.this, EditDataRevisalActivity.class);
            // The whole record goes along with the chosen reason, so the editor has both.
            intent.putExtra("data", bean);
            intent.putExtra("extra_reason", reason);
            startActivityForResult(intent, FORRESULT_EDIT);
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled edits change nothing.
        if (-1 == resultCode) {
            if (requestCode == FORRESULT_EDIT) {
                ErrorReason errorReason = (ErrorReason) data.getSerializableExtra("data");
                if (bean.feedBacks == null) {
                    bean.feedBacks = new ArrayList<>();
                }
                // Inserted at index 0 so the newest feedback is listed first. The list is created
                // on first use.
                bean.feedBacks.add(0, errorReason);
                // Only the section is made visible, and the list keeps its collapsed or expanded
                // state. After the first feedback, the list stays collapsed until the title is
                // tapped.
                feedbackLay.setVisibility(View.VISIBLE);
                feedbackLv.setAdapter(new FeedBackAdapter(this, bean.feedBacks));
                // Tells the launching screen that the record changed.
                setResult(RESULT_OK);
            }

        }
    }

    private void initView() {
        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ViewGroup.LayoutParams layoutParams = rlTitle.getLayoutParams();
        layoutParams.height = lp.titleH;
        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataRevisalDetailActivity.this.finish();
            }
        });
        phoneImg = (ImageView) findViewById(R.id.phoneImg);
        nameTv = (TextView) findViewById(R.id.nameTv);
        leavePoorTv = (TextView) findViewById(R.id.leavePoorTv);
        idNumTv = (TextView) findViewById(R.id.idNumTv);
        familyTv = (TextView) findViewById(R.id.familyTv);
        helpTv = (TextView) findViewById(R.id.helpTv);
        reasonTv = (TextView) findViewById(R.id.reasonTv);
        avatarImg = (CircleTextImageView) findViewById(R.id.avatarImg);
        listView = (NoScrollListView) findViewById(R.id.listView);
        listView.setDividerHeight(0);
        imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
        imageFetcher.restore();
        feedbackLay = (LinearLayout) findViewById(R.id.feedbackLay);
        RelativeLayout feedbackTitle = (RelativeLayout) findViewById(R.id.feedbackTitleLay);
        arrowImg = (ImageView) findViewById(R.id.arrowImg);
        feedbackLv = (NoScrollListView) findViewById(R.id.feedbackLv);
        // Both the section and the list start hidden. initData shows the section when feedback
        // exists.
        feedbackLay.setVisibility(View.GONE);
        feedbackLv.setVisibility(View.GONE);
        feedbackLv.setDividerHeight(0);
        feedbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list and flips the arrow: down while collapsed, up while expanded.
                if (feedbackLv.isShown()) {
                    feedbackLv.setVisibility(View.GONE);
                    arrowImg.setImageResource(R.drawable.arrowdown_2x);
                } else {
                    feedbackLv.setVisibility(View.VISIBLE);
                    arrowImg.setImageResource(R.drawable.arrowup_2x);
                }
            }
        });


    }
}
