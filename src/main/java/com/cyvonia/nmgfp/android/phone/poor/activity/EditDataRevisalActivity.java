/*
 * Shows one data-correction record and lets the user submit feedback on one error reason. onCreate
 * reads a DataRevisalBean from extra "data" and an ErrorReason from EXTRA_REASON; without a bean
 * it shows a toast and finishes. Otherwise initView wires the views and the submit button, then
 * initData fills them; initData needs the fields initView sets. Submitting non-empty text shows
 * the baffle and runs AddFeedBackTask. The handler then returns the ErrorReason from the message
 * under "data" with RESULT_OK, or shows the error as a toast.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.DataRevisalAdapter;
import com.cyvonia.nmgfp.android.phone.poor.adapter.DataRevisalDetailAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.DataRevisalBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.AddFeedBackTask;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 数据订正，修改页面
 *
 *
 */
public class EditDataRevisalActivity extends Activity {
    private LayoutProportion lp;
    private FPApp app;

    /**
     * Record passed in; initData displays it and its poorcode is sent on submit.
     */
    private DataRevisalBean bean;
    /**
     * Reason being answered; may be null, in which case the reason list stays empty. Its arguid
     * and edguid are sent on submit.
     */
    private ErrorReason errorReason;

    private ImageView phoneImg;
    private TextView nameTv;
    private TextView leavePoorTv;
    private TextView idNumTv;
    private TextView familyTv;
    private TextView helpTv;
    private TextView reasonTv;
    private CircleTextImageView avatarImg;
    private NoScrollListView listView;
    /**
     * Avatar loader taken from FPApp in initView, which also calls restore() on it.
     */
    private ImageFetcher imageFetcher;

    private EditText feedbackEdt;
    private Button submitBtn;

    private RelativeLayout baffleLay;

    /**
     * Receives the outcome of AddFeedBackTask on the thread that created the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Hidden first so the overlay goes away whatever the outcome.
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:// 添加反馈成功
                    // This local shadows the field; the reason returned is the one carried by the
                    // task's message, not the one passed in.
                    ErrorReason errorReason = (ErrorReason) msg.obj;

                    Intent data = new Intent();
                    data.putExtra("data", errorReason);
                    // setResult comes before finish so the caller's onActivityResult sees
                    // RESULT_OK with the reason under "data".
                    setResult(RESULT_OK, data);
                    finish();
                    break;

                default:
                    // obj is turned into text with toString, so the failure message must carry a
                    // non-null obj.
                    T.showShort(EditDataRevisalActivity.this, msg.obj.toString());
                    break;
            }
            return true;
        }

    });

    /**
     * Intent key for the ErrorReason to show and answer.
     */
    public static final String EXTRA_REASON = "extra_reason";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdatarevisal);
        app = FPApp.getInstance();
        lp = app.getProportion();
        // The record arrives under "data"; the same key carries the ErrorReason back in the
        // result.
        bean = (DataRevisalBean) getIntent().getSerializableExtra("data");
        errorReason = (ErrorReason) getIntent().getSerializableExtra(EXTRA_REASON);

        // finish() does not end onCreate, so the else keeps initView and initData from running on
        // a closing screen.
        if (bean == null) {
            T.showShort(this, "无数据");
            finish();
        } else {
            initView();
            initData(bean, errorReason);
        }
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    private void initData(final DataRevisalBean bean, ErrorReason errorReason) {
        nameTv.setText(bean.name);
        idNumTv.setText(bean.idcard);
        // The state code is turned into display text by DataRevisalAdapter.getPoorStr.
        leavePoorTv.setText(DataRevisalAdapter.getPoorStr(bean.state));
        // For int fields, String.valueOf is needed because TextView.setText(int) would read the
        // number as a resource id.
        familyTv.setText(String.valueOf(bean.familynum));
        helpTv.setText(String.valueOf(bean.helpnum));
        reasonTv.setText(bean.cause);

        // 头像
        if (imageFetcher != null) {
            // The icon value is turned into a file bean by PoorUtil before loading it into the
            // round avatar.
            imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(bean.icon), avatarImg, 0);
        }

        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the household detail, passing a Poor built from only
                // the name and poorcode under "extra_poor".
                Intent intent = new Intent(EditDataRevisalActivity.this, PoorDetailFragmentActivity.class);
                Poor poor = new Poor();
                poor.setName(bean.name);
                poor.setPoorId(bean.poorcode);
                intent.putExtra("extra_poor", poor);
                startActivity(intent);
            }
        });

        // 电话
        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone dialog with the household's name and number.
                PhoneUtil.showMsgDialog(bean.name, bean.telphone, EditDataRevisalActivity.this);
            }
        });

        // 原因
        if (errorReason != null) {
            ArrayList<ErrorReason> list = new ArrayList<ErrorReason>();
            list.add(errorReason);

            DataRevisalDetailAdapter adapter = new DataRevisalDetailAdapter(EditDataRevisalActivity.this, list, null, false);
            listView.setAdapter(adapter);
        }
    }

    private void initView() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_title);
        LayoutParams params = title.getLayoutParams();
        params.height = lp.titleH;
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDataRevisalActivity.this.finish();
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
        // restore() runs here, before initData calls loadCircleImage.
        imageFetcher.restore();

        baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
        BaffleView baffle = new BaffleView(this);
        baffle.setTipText("加载中");
        baffleLay.addView(baffle);

        feedbackEdt = (EditText) findViewById(R.id.feedbackEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackStr = feedbackEdt.getText().toString();
                // Null or zero-length text blocks the submit with a toast; text of only spaces
                // still passes.
                if (TextUtils.isEmpty(feedbackStr)) {
                    T.showShort(EditDataRevisalActivity.this, "请填写反馈内容");
                    return;
                }

                // The overlay covers the form until the handler hides it.
                baffleLay.setVisibility(View.VISIBLE);
                AddFeedBackTask task = new AddFeedBackTask(EditDataRevisalActivity.this,
                        handler, null);
                // Sends the household code, the two ids of the shown reason and the typed
                // feedback.
                task.exe(bean.poorcode, errorReason.arguid, errorReason.edguid, feedbackStr);
            }
        });

    }

}
