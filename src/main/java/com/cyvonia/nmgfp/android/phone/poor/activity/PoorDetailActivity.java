/*
 * Shows the detail page for the record passed in as a Poor extra. onCreate reads that record and
 * fills the fixed header views from it, then starts a PoorDetailTask whose result comes back
 * through poorHandler. drawDetail then builds the sections by hand into detailLay: the first two
 * parts, the collapsible family members, then the remaining parts. Tapping a member header flips
 * that member's spread flag, clears detailLay and runs drawDetail again. Avatar changes go through
 * HeadUtils, which gets a broadcast receiver registered in onResume and the photo results
 * forwarded from onActivityResult.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.util.HeadUtils;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.poor.model.Family;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyPart;
import com.cyvonia.nmgfp.android.phone.poor.model.Line;
import com.cyvonia.nmgfp.android.phone.poor.model.Parts;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.model.PoorDetail;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorDetailTask;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * @Description: 帮扶对象详细信息
 */

public class PoorDetailActivity extends Activity
{
    //传送帮扶对象
    public static final String EXTRA_POOR = "extra_poor";

    /**
     * Padding in dp for the top of a section's first row and the bottom of its last row. Family
     * header rows and arrow margins use the same values.
     */
    private final int PADDING_TOP_FIRST_LINE =10;
    private final int PADDING_BOTTOM_LAST_LINE =10;

    /**
     * Padding in dp for rows between the first and the last. Each padding value is converted with
     * DensityUtil.dip2px before it is applied.
     */
    private final int PADDING_TOP = 5;
    private final int PADDING_BOTTOM = 0;

    /**
     * Title passed to the navigation bar in initView.
     */
    private final String TITLE_POOR_DETAIL = "帮扶对象详细信息";
    //导航栏
    private NavigationViewCommon navView;
    //等待动画
    private RelativeLayout waitLay;
    //屏幕比例
    private LayoutProportion lp = null;

    /**
     * Avatar view at the top of the header. initView loads its image and setListener may attach
     * the click handler.
     */
    private CircleTextImageView faceImg = null;
    /**
     * Created in initView from faceImg and poor. It supplies the upload broadcast receiver and the
     * handler that onActivityResult sends photo results to.
     */
    private HeadUtils headUtil = null;
    /**
     * Keeps onResume from registering the receiver a second time when the activity resumes again.
     */
    private boolean fileReceiverRegistered = false;

    private ScrollView detailScroll = null;
    /**
     * Container that receives every view built at runtime. It is emptied and refilled each time a
     * family header is tapped.
     */
    private LinearLayout detailLay = null;

    //传入帮扶对象信息
    private Poor poor = null;
    //后台获取的帮扶对象详细信息
    private PoorDetail detail = null;

    //家庭成员面板-姓名、与户主关系、性别列宽
    private int nameWidth = 0;
    /**
     * Fixed 100 dp column for the relationship text. nameWidth is half the screen width minus 50
     * dp; both are computed in initData.
     */
    private int relationShipWidth = 0;

    /**
     * Generic error text shown when the detail query fails.
     */
    private final String POOR_EXPLANATION = "获取帮扶对象详细信息失败，请稍后再试";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the system bar is set up before the window content
        // exists.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_poor_detail);

        // Order matters here: initData sets poor and the column widths, initView sets waitLay and
        // headUtil, and only then can queryPoorDetail show the wait overlay.
        initData();
        initView();
        queryPoorDetail();
        setListener();
    }
    @Override
    protected void onResume()
    {
        // headUtil exists once initView has run. The flag keeps the receiver to a single
        // registration across repeated resumes.
        if(headUtil != null && !fileReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter(
                    "fileupload_update_filter");
            // Listens for "fileupload_update_filter" broadcasts through headUtil's receiver, which
            // is registered once and unregistered in onDestroy.
            Helper.registerAppReceiver(this, headUtil.getFileReceiver(), intentFilter);
            fileReceiverRegistered = true;
        }
        super.onResume();
    }
    protected void onDestroy()
    {
        // Unregisters the file receiver that onResume registered through Helper.
        if(headUtil != null && headUtil.getFileReceiver() != null)
        {
            unregisterReceiver(headUtil.getFileReceiver());
        }
        super.onDestroy();
    }

    private void initData()
    {
        Intent intent = getIntent();
        // The caller must put a Poor under EXTRA_POOR. A null record or an empty poorId finishes
        // the activity.
        poor = (Poor)intent.getSerializableExtra(EXTRA_POOR);

        if( poor == null || StringUtil.isEmpty(poor.getPoorId()) )
            this.finish();

        lp = FPApp.getInstance().getProportion();
        relationShipWidth = DensityUtil.dip2px(this,100);
        // Example: with a screen width of 1080 px and 50 dp converting to 150 px, nameWidth is 540
        // - 150 = 390 px.
        nameWidth = (lp.screenW /2)-DensityUtil.dip2px(this,50);
    }

    private void queryPoorDetail()
    {
        // The task reports back through poorHandler, which hides the overlay shown just below for
        // any result.
        PoorDetailTask pdt = new PoorDetailTask(this,poorHandler,null);
        pdt.exe(poor.getPoorId());
        waitLay.setVisibility(View.VISIBLE);

    }
    private void initView()
    {
        // Local copy that shadows the field; it comes from the same FPApp proportion object.
        LayoutProportion lp = FPApp.getInstance().getProportion();

        RelativeLayout navLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        navView = new NavigationViewCommon(
                this,naviHandler,null,TITLE_POOR_DETAIL);
        //判断求助日志入口
        if(PoorUtil.isShowHelplogEntry()) {
            // The help-log icon appears only when PoorUtil allows the entry. naviHandler checks
            // the same condition again before opening the log.
            navView.setRightIv(R.drawable.help_log_entry_2x);
        }
        navLay.addView(navView);

        //转动
        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView wfv = new WaitingForView(this,null);
        waitLay.addView(wfv);

        detailScroll = (ScrollView) findViewById(R.id.detail_scroll);
        detailLay = (LinearLayout) findViewById(R.id.detail_bottom_lay);
        // Forces the detail container to the full screen width taken from the app's proportion
        // data.
        detailLay.getLayoutParams().width = lp.screenW;

        faceImg = (CircleTextImageView) findViewById(R.id.poor_face);//人脸像

        TextView nameTxt = (TextView) findViewById(R.id.poor_name);//姓名
        TextView stateTxt = (TextView) findViewById(R.id.poor_state);//状态
        TextView familyTxt = (TextView) findViewById(R.id.poor_family);//家庭人口
        TextView causeTxt = (TextView) findViewById(R.id.poor_cause);//致贫原因
        TextView expecttimeTxt = (TextView) findViewById(R.id.poor_expecttime);//预计脱贫日期
        TextView addressTxt = (TextView) findViewById(R.id.poor_address);//地址
        TextView helpCountTxt =
                (TextView) findViewById(R.id.poor_help_count);//帮扶次数

        //头像
        faceImg.setText("");
        //头像公共类初始化
        headUtil = new HeadUtils(this,faceImg, poor);

        //人脸像剪裁原图、绘制
        if((StringUtil.isEmpty(poor.getFaceId()))
                && (true == PoorUtil.hasPoorModifyFace()))
        {
            // A placeholder image is shown only when there is no faceId and the user may change
            // the avatar. Every other case goes to the image fetcher with the record's faceId.
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.pickpoor_avatar);
            faceImg.setImageBitmap(bm);
        }
        else
        {
            ImageFetcher ifh =
                    FPApp.getInstance().getPoorAvatarImageFetcher();

            if(ifh != null)
            {
                // The fetcher loads the face file into faceImg as a circular image, and only when
                // the app provides a fetcher.
                ifh.restore();
                ifh.loadCircleImage(PoorUtil.getPoorFileBean(poor.getFaceId()),
                        faceImg,0);
            }
        }

        if(!StringUtil.isEmpty(poor.getName()))
            nameTxt.setText(poor.getName());

        // The state text is set only when PoorUtil maps the state to a non-empty string, otherwise
        // the layout's own text stays.
        if(!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState())))
            stateTxt.setText(PoorUtil.getStateStr(poor.getState()));

        // Example: a family number of 4 gives "家庭人口：4人".
        String poorFamily = "家庭人口：" + poor.getFamilyNumber() + "人";
        familyTxt.setText(poorFamily);//家庭人口

        // Shows "0" when the help count is zero, otherwise the count as text.
        String helpCount = "0";
        if(0 != poor.getHelpCount()){
            helpCount = String.valueOf(poor.getHelpCount());
        }
        helpCountTxt.setText(helpCount);//帮扶次数


        String poorCause = "致贫原因：" + poor.getCause();
        causeTxt.setText(poorCause);//致贫原因

        // The expected-date row is always hidden on this page.
        expecttimeTxt.setVisibility(View.GONE);//预计脱贫日期

        String poorAddress = "住址：" + poor.getAddress();
        addressTxt.setText(poorAddress);//家庭住址

    }

    /**
     * 设置监听
     */
    private void setListener() {
        //头像点击事件
        if(true == PoorUtil.hasPoorModifyFace())
        {
            // The avatar is clickable only when the user may change it. A tap opens HeadUtils'
            // avatar dialog.
            faceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headUtil.showAvatarDialog();
                }
            });
        }
    }

    /**
     * 处理详细信息查询结果
     */
    private Handler poorHandler = new Handler()
    {

        // what 0 carries a PoorDetail in obj and triggers drawDetail. what 2 is a failure and may
        // carry a message String. Any other value only hides the overlay.
        @Override
        public void handleMessage(Message msg) {

            // The wait overlay is hidden for every result, success or failure.
            waitLay.setVisibility(View.GONE);

            int what = msg.what;//what传递的是状态

            switch (what)
            {
                case 0:
                    detail = (PoorDetail)msg.obj;
                    drawDetail();
                    break;
                case 2:
                    T.showLong(PoorDetailActivity.this,POOR_EXPLANATION);
                    String e = (String)msg.obj;
                    // An empty or null message falls back to the generic text; otherwise the
                    // message is shown as given.
                    if(TextUtils.isEmpty(e))
                    {
                        T.showLong(PoorDetailActivity.this,POOR_EXPLANATION);
                    }
                    else
                    {
                        T.showLong(PoorDetailActivity.this,e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends every section to detailLay, so the caller must clear detailLay first when redrawing,
     * as the family header click does. Example: with five parts the order is part 0, part 1, the
     * family block, then parts 2, 3 and 4.
     */
    private void drawDetail()
    {
        if(detail == null)
            return;

        ArrayList<Parts> records = detail.getParts();
        FamilyPart family = detail.getFamily();

        // Indexes 0 and 1 are read without a size check, so getParts must return at least two
        // entries. Null entries are skipped.
        for(int ii = 0;ii < 2;ii++)
        {
            Parts part = records.get(ii);

            if(part == null)
            {
                continue;
            }

            //绘制标题
            drawTitle(part.getTitle());
            //绘制内容
            drawLines(part.getLines(),detailLay,part.getLeftWidth());
        }
        //绘制成员
        if((family != null) && (!StringUtil.isEmpty(family.getTitle())))
        {
            // members.size() is called directly, so a family with a non-empty title must carry a
            // non-null member list.
            ArrayList<Family> members = family.getFamilies();
            //绘制标题
            drawTitle(family.getTitle());
            //绘制内容
            FPLog.i("result","families=" + members.size());

            //绘制成员内容
            for(int ii = 0;ii < members.size();ii++)
            {
                Family member = members.get(ii);
                if(member == null)
                {
                    continue;
                }
                //绘制标题
                drawFamily(member,ii,members.size()-1,
                        member.getLeftWidth());
            }
        }
        //绘制其余面板
        for(int ii = 2;ii < records.size();ii++)
        {
            // Parts from index 2 onward are drawn after the family block, in list order.
            Parts part = records.get(ii);

            if(part == null)
            {
                continue;
            }

            //绘制标题
            drawTitle(part.getTitle());
            //绘制内容
            drawLines(part.getLines(),detailLay,part.getLeftWidth());
        }

    }

    private void drawTitle(String title)
    {
        // An empty title adds no view, so the section starts straight with its lines.
        if(StringUtil.isEmpty(title))
        {
            return;
        }
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setTextColor(this.getResources().getColor(
                R.color.poor_name));
        tv.setBackgroundColor(this.getResources().getColor(
                R.color.page_bg));
        tv.setClickable(false);

        tv.setPadding(DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,8)
                ,DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,8));
        // Titles span the full width of detailLay, with a page-background band and 12/8 dp
        // padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(lp);
        detailLay.addView(tv);
    }

    /**
     * Walks the lines and pairs a line with the next one when the next has isBr set, drawing both
     * side by side. Otherwise the line gets its own row. Example: for A, B (isBr), C, A and B
     * share a row with top 10 and bottom 0, then C is drawn with top 5 and bottom 10.
     */
    private void drawLines(ArrayList<Line> records,LinearLayout parentLay,int leftWidth)
    {
        if(records == null)
        {
            return;
        }

        Line line = null;
        Line nextLine = null;


        for(int jj = 0;jj < records.size();jj++)
        {
            line = records.get(jj);

            if(line == null)
            {
                continue;
            }

            String lineStr = line.getLine();

            //判断下一条记录是否换行
            boolean nextBr = false;
            // nextLine is assigned inside the condition. It is read later only when nextBr is
            // true, so it is never null there.
            if((jj+1 < records.size())
                    && ( (nextLine = records.get(jj+1)) != null)
                    && (nextLine.isBr()) )
            {
                nextBr = true;
            }

            if(nextBr)
            {
                //两列
                int paddingTop = PADDING_TOP;
                int paddingBottom = PADDING_BOTTOM;

                if(jj == 0)//第一行
                {
                    paddingTop = PADDING_TOP_FIRST_LINE;
                }
                // A pair uses the last two records, so the extra bottom padding goes on the pair
                // that starts at size-2.
                if(jj == records.size()-2)//最后一个记录换行
                {
                    paddingBottom = PADDING_BOTTOM_LAST_LINE;
                }

                String line2Str = nextLine.getLine();

                draw2Lines(lineStr,leftWidth,line2Str,
                        paddingTop,
                        paddingBottom,
                        parentLay);

                //跳过下面一条记录
                jj ++;
            }
            else
            {
                //一列
                int paddingTop = PADDING_TOP;
                int paddingBottom = PADDING_BOTTOM;
                if(jj == 0)//第一行
                {
                    paddingTop = PADDING_TOP_FIRST_LINE;
                }
                // A single row gets the last-row bottom padding only when it is the final record.
                if(jj == records.size()-1)//最后一个记录换行
                {
                    paddingBottom = PADDING_BOTTOM_LAST_LINE;
                }
                // A width of 0 makes drawLine keep wrap_content.
                drawLine(lineStr,paddingTop,paddingBottom,
                        parentLay,0);
            }
        }
    }
    /**
     *
     * @param line1Str 第一条记录
     * @param leftWidth 第一条记录的宽度
     * @param line2Str 第二条记录
     * @param paddingTop 上下空白
     * @param paddingBottom
     * @param parentLay 父容器
     */
    private void draw2Lines(String line1Str,
                            int leftWidth,
                            String line2Str,
                            int paddingTop,
                            int paddingBottom,
                            LinearLayout parentLay)
    {
        // Left text is held to leftWidth when that is positive and the right text wraps. Either
        // text may be empty, in which case drawLine adds nothing and the row holds only one view.
        LinearLayout newLay = new LinearLayout(this);
        newLay.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv1 = drawLine(line1Str,paddingTop,paddingBottom,newLay,leftWidth);

        TextView tv2 = drawLine(line2Str,paddingTop,paddingBottom,newLay,0);

        LinearLayout.LayoutParams layLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        newLay.setLayoutParams(layLp);

        parentLay.addView(newLay);

    }

    private TextView drawLine(String lineStr,
                              int paddingTop,
                              int paddingBottom,
                              LinearLayout parentLay,
                              int width)
    {
        // Empty text adds no view and returns null, so callers must not rely on the returned view.
        if(StringUtil.isEmpty(lineStr))
        {
            return null;
        }

        TextView tv = new TextView(this);
        tv.setText(lineStr);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(this.getResources().getColor(
                R.color.poor_detail_line));
        tv.setClickable(false);

        tv.setPadding(DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,paddingTop)
                ,DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,paddingBottom));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A positive width replaces wrap_content. Rows in a pair are sized this way so their left
        // columns line up.
        if(width > 0)
            lp.width = width;

        tv.setLayoutParams(lp);
        parentLay.addView(tv);

        return tv;
    }

    /**
     *
     * @param family 家庭成员
     * @param ii 成员序号
     * @param jj 最后一个成员序号
     * @param leftWidth 左列宽度
     */
    private void drawFamily(final Family family,int ii,int jj,int leftWidth)
    {
        // Builds one member block: a clickable header row with name, gender, relationship and
        // arrow, then a divider, then a body that holds the member's lines only when spread is
        // set.
        if(family == null)
            return;

        String name = family.getName();
        String relationship = family.getRelationship();
        String gender = family.getGender();


        LinearLayout familyLay = new LinearLayout(this);
        familyLay.setOrientation(LinearLayout.VERTICAL);
        //面板标题（姓名性别与户主关系）
        final RelativeLayout titleRelLay = new RelativeLayout(this);
        // The member's list index is stored on the header so the click handler can find the same
        // Family in detail after a redraw.
        titleRelLay.setTag(Integer.valueOf(ii));
        titleRelLay.setClickable(true);

        //向下箭头
        final ImageView arrowImg = new ImageView(this);

        // The expanded and collapsed states use different arrow images. Their sizes are swapped
        // below: 15x10 dp when expanded, 10x15 dp when collapsed.
        if(family.isSpread())
        {
            arrowImg.setBackgroundResource(R.drawable.arrow_family);

        }
        else
        {
            arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
        }

        arrowImg.setClickable(false);

        //标题点击事件（展开或者折叠）
        titleRelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新绘制
                detailLay.removeAllViews();
                int index = (Integer)(titleRelLay.getTag());


                if(detail == null)
                    return;
                if(detail.getFamily() == null)
                    return;
                ArrayList<Family> familys = detail.getFamily().getFamilies();
                // An index beyond the current member list, or a null member, stops the toggle.
                if((familys == null) || (familys.size() <= index))
                    return;
                Family f = familys.get(index);
                if(f == null)
                    return;


                // Flips the stored spread flag, which the redraw below reads to choose the arrow
                // and show or hide the lines.
                if(familys.get(index).isSpread())
                {
                    familys.get(index).setSpread(false);
                }
                else
                {
                    familys.get(index).setSpread(true);

                }
                drawDetail();
            }
        });
        //当前面板左中右文本空间
        LinearLayout familyNameLay = new LinearLayout(this);
        familyNameLay.setOrientation(LinearLayout.HORIZONTAL);

        //家庭成员姓名、与户主关系、性别绘制
        drawFamlyFirstLine(name,PADDING_TOP_FIRST_LINE,PADDING_BOTTOM_LAST_LINE
                ,2,familyNameLay,Gravity.LEFT,nameWidth);
        drawFamlyFirstLine(gender,PADDING_TOP_FIRST_LINE,PADDING_BOTTOM_LAST_LINE
                ,1,familyNameLay,Gravity.RIGHT,0);

        drawFamlyFirstLine(relationship,PADDING_TOP_FIRST_LINE,PADDING_BOTTOM_LAST_LINE
                ,1,familyNameLay,Gravity.RIGHT,relationShipWidth);

        //箭头右对齐
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The arrow sits at the right edge, centred vertically, with 12 dp sides and the
        // first/last-line padding above and below.
        arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLp.setMargins(DensityUtil.dip2px(this,12),
                DensityUtil.dip2px(this,PADDING_TOP_FIRST_LINE),
                DensityUtil.dip2px(this,12),
                DensityUtil.dip2px(this,PADDING_BOTTOM_LAST_LINE));

        arrowImg.setLayoutParams(arrowLp);
        //箭头
        titleRelLay.addView(arrowImg);




        if(family.isSpread())
        {
            arrowImg.getLayoutParams().height = DensityUtil.dip2px(this,10);
            arrowImg.getLayoutParams().width = DensityUtil.dip2px(this,15);
        }
        else
        {
            arrowImg.getLayoutParams().width = DensityUtil.dip2px(this,10);
            arrowImg.getLayoutParams().height = DensityUtil.dip2px(this,15);
        }

        // The text row spans the whole header and shares the RelativeLayout with the arrow added
        // before it.
        RelativeLayout.LayoutParams familyNameLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        familyNameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        //姓名性别与户主关系
        familyNameLay.setLayoutParams(familyNameLp);

        titleRelLay.addView(familyNameLay);

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleRelLay.setLayoutParams(titleLp);
        familyLay.addView(titleRelLay);
        // Every header is followed by a divider, whether the member is expanded or not.
        drawDivider(familyLay);

        LinearLayout lineLay = new LinearLayout(this);
        lineLay.setOrientation(LinearLayout.VERTICAL);

        // The body layout is added in both states. It stays empty when the member is collapsed.
        if(family.isSpread())
        {
            lineLay.setVisibility(View.VISIBLE);
            drawLines(family.getLines(),lineLay,leftWidth);
        }
        LinearLayout.LayoutParams familyLp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lineLay.setLayoutParams(familyLp2);
        familyLay.addView(lineLay);

        // An extra divider below the body appears only for an expanded member that is not the last
        // one.
        if(ii != jj)
        {
            if(family.isSpread())
            {
                drawDivider(familyLay);
            }
        }

        LinearLayout.LayoutParams familyLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        familyLay.setLayoutParams(familyLp);
        detailLay.addView(familyLay);
    }

    private void drawFamlyFirstLine(String lineStr,
                                    int paddingTop,
                                    int paddingBottom,
                                    int weight,
                                    LinearLayout parentLay,
                                    int gravity,
                                    int width)
    {
        // Empty text is skipped, so the remaining views take the weighted space.
        if(StringUtil.isEmpty(lineStr))
        {
            return;
        }

        TextView tv = new TextView(this);
        tv.setText(lineStr);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(this.getResources().getColor(
                R.color.poor_detail_line));
        tv.setClickable(false);

        tv.setPadding(DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,paddingTop)
                ,DensityUtil.dip2px(this,12)
                ,DensityUtil.dip2px(this,paddingBottom));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // weight and gravity position the view inside the horizontal row. The text inside the view
        // stays left-aligned in every case.
        lp.weight = weight;
        lp.gravity = gravity;

        if(width > 0)
            lp.width = width;

        tv.setLayoutParams(lp);
        parentLay.addView(tv);
    }

    /**
     * 绘制分隔线
     * @param parentLay
     */
    private void drawDivider(LinearLayout parentLay)
    {
        // A one-pixel line in the divider colour, spanning the parent's width. setHeight takes
        // pixels, not dp.
        TextView view = new TextView(this);
        view.setBackgroundColor(this.getResources().getColor(
                R.color.item_divider));
        view.setClickable(false);
        view.setHeight(1);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        parentLay.addView(view);

    }
    /**
     * 页面跳转处理
     *
     */
    private Handler naviHandler = new Handler() {
        // what 1 closes the page. what 2 opens PoorHelpLogActivity with this record's id and name,
        // only when the help-log entry is allowed.
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case 1:
                    finish();
                    break;
                case 2:
                    if(PoorUtil.isShowHelplogEntry()) {  // 判断当前用户是否有权限查看帮扶对象帮扶日志
                        Intent intent = new Intent(PoorDetailActivity.this,PoorHelpLogActivity.class);
                        intent.putExtra("extra_poor_id",poor.getPoorId());
                        intent.putExtra("extra_poor_name",poor.getName());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar is left as it is.
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        switch(requestCode)
        {
            case 3001:
                {
                    //图片
                    ArrayList imgUris =
                            (ArrayList) data
                                    .getSerializableExtra("image_urls");
                    Message msg = new Message();
                    msg.what = 3001;
                    msg.obj = imgUris;

                    headUtil.getNotifyChangePhoto().sendMessage(msg);
                }
                break;
            case 3002:
                // For 3002 the request code alone is forwarded, with no payload.
                headUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
                break;
            case 3003:
                // 3003 is forwarded only when result data came back; otherwise a short toast
                // reports that getting the image failed.
                if(null != data)
                {
                    Message msg = new Message();
                    msg.what = 3003;
                    headUtil.getNotifyChangePhoto().sendMessage(msg);
                }
                else
                {
                    T.showShort(FPApp.getInstance(),"获取图片失败");
                }
                break;
            default:
                break;
        }
    }
}
