/*
 * Shows a pull-to-refresh list of help logs fetched with DoGetLogListTask.getMyLogList, and lets
 * the user add logs, like them, and comment on, reply to or delete comments. Pages of 20 arrive on
 * updateHandler and go to updateList, which replaces or extends dataList depending on whether a
 * refresh or a load-more started the request. Each like, comment or delete request carries its own
 * CommentHandler that remembers what was acted on, so the adapter changes only after the task
 * reports success. A baffle overlay covers the screen while a request runs, and a bottom input bar
 * hands typed text back through sendHandler. Any add, edit or delete made from here is reported to
 * the caller as RESULT_OK when leaving.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

public class MyHelpLogActivity extends Activity {
    public static final int FORRESULT_ADD_LOG = 1001;
    public static final int FORRESULT_MODIFY_LOG = 1002;
    public static final String TITLE_STRING = "title_string";

    private RelativeLayout                  rl_title;
    private RelativeLayout                  rl_back;
    private ImageView                       gobackImg;
    private ImageView                       iv_create;
    private XListView                       listView;
    private RelativeLayout                  baffleLay;
    private LinearLayout noDataLay;
    private LayoutProportion layoutProportion;
    private FPApp app;
    private UserBean userBean;

    private HelpLogAdapter adapter;
    private ArrayList<HelpLog> dataList = new ArrayList<HelpLog>();
    /**
     * True when the next page should replace the list (refresh, retry) and false when it should be
     * appended (load more); updateList reads it.
     */
    private boolean isListRefresh = true ;
    /**
     * Offset passed to the list request: 0 for a refresh, or the current list size for load more.
     */
    private int startIndex ;
    /**
     * Set while a list request is in flight so pull-to-refresh and load-more cannot start a
     * second, overlapping request.
     */
    private boolean runRequest = false;
    /**
     * Only the first load and a retry from the empty view show the baffle overlay; pull gestures
     * rely on the list's own indicators.
     */
    private boolean firstRequest = false;
    private String titleStr = "";

    private RelativeLayout bottomLay;// 底部
    private BottomInputBox inputBox;// 输入框
    private HelpLog clickedLog;//哪条评赞
    private Comment clickedComt;// 回复 哪条评论

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: titleStr must be read before initView sets the title, and initView
        // must create the views that initProportion and setEvent then use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhelplog_list);
        CheckHitUtil.initSystemBar(this);
        app = FPApp.getInstance();
        layoutProportion = app.getProportion();
        titleStr = getIntent().getStringExtra(TITLE_STRING);
        initView();
        initProportion();
        setEvent();
        initData();
    }


    //判断数据界面是否需要刷新
    private boolean isNeedRefreshHelpLogActivity = false;
    /**
     * Results other than RESULT_OK are ignored. Each accepted change also sets
     * isNeedRefreshHelpLogActivity so goback passes the change on to whoever opened this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode) {
            //增加日志后，回来刷新列表
            case FORRESULT_ADD_LOG:
                Serializable serx = data.getSerializableExtra("data");
                if(serx!=null&&serx instanceof HelpLog){
                    HelpLog addLog = (HelpLog)serx;
                    if(adapter==null){
                        adapter = initAdapter();
                        listView.setAdapter(adapter);
                    }
                    // The empty check runs before the insert: if the list was empty, the no-data
                    // view is swapped for the list so the new log is visible.
                    if(dataList==null||dataList.size()==0){
                        showView(noDataLay, false);
                        showView(listView, true);
                    }
                    // New logs go to position 0, the top of the list, rather than waiting for a
                    // refresh.
                    adapter.addItem(0,addLog);
                    isNeedRefreshHelpLogActivity = true;
                }
                break;
            //修改日志，更新状态后，回来刷新列表
            case FORRESULT_MODIFY_LOG:
                Serializable ser = data.getSerializableExtra("data");
                String logId = data.getStringExtra("extra_del_log_id");
                if(adapter==null){
                    adapter = initAdapter();
                    listView.setAdapter(adapter);
                }
                // An edited log comes back as a HelpLog in "data". A deleted one comes back only
                // as its id in "extra_del_log_id", which is why that branch runs only when no
                // HelpLog was returned.
                if(ser!=null&&ser instanceof HelpLog){
                    HelpLog log = (HelpLog)ser;
                    adapter.modifyItem(log);
                    isNeedRefreshHelpLogActivity = true;
                }else if( !StringUtil.isEmpty(logId)){
                    adapter.delItem(logId);
                    isNeedRefreshHelpLogActivity = true;
                }
                // Checked after the change, so deleting the last log falls back to the no-data
                // view.
                if(dataList==null||dataList.size()==0){
                    showView(noDataLay, true);
                    showView(listView, false);
                }

                break;
            default:
                break;
        }
    }

    private HelpLogAdapter initAdapter() {
        // Built on dataList and calcColumnWidth(); the callbacks below turn adapter clicks into
        // like, comment, reply and delete actions.
        adapter = new HelpLogAdapter(this, listView, dataList, null, calcColumnWidth(),
                0);
        //日志的点击回调
        adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
            @Override
            public void onListenScroll() {
            }

            @Override
            public void onListenLike(HelpLog helpLog) {//点赞
                if(helpLog!=null){
                    // Liking one's own log is refused with a toast. Otherwise HelpLogUtil.isLike
                    // on the current likes decides the action: 1 adds a like, and -1 removes an
                    // existing one.
                    if(helpLog.userid.equals(FPApp.getInstance().getUser_2().getId())){
                        T.showLong(MyHelpLogActivity.this,"不能给自己点赞");
                    }else {
                        if(HelpLogUtil.isLike(helpLog.likes)){//已赞过，取消赞
                            sendLike(helpLog, -1);
                        }else { //没有赞过
                            sendLike(helpLog,1);
                        }
                    }
                }
            }

            @Override
            public void onListenComment(HelpLog helpLog,View clickView) {//评论点击
                // clickedComt is cleared so the text is sent as a plain comment on the log rather
                // than as a reply.
                clickedLog = helpLog ;
                clickedComt = null;
                showInputBox();
                scroll2CommentPosition(clickView);
            }

            @Override
            public void onListenReplyComment(HelpLog helpLog,Comment comment,View clickView) {//回复评论点击
                // A reply is ignored if the comment has no sender name or no user is loaded.
                // Replying to one's own comment opens an empty box; replying to someone else
                // pre-fills "@name".
                if(!StringUtil.isEmpty(comment.getSenderName())&&userBean!=null){
                    clickedLog = helpLog;
                    clickedComt = comment;
                    if(comment.getSenderName().equals(userBean.getName())){
                        showInputBox();
                    }else {
                        showInputBox( "@"+comment.getSenderName());
                    }
                    scroll2CommentPosition(clickView);
                }
            }

            @Override
            public void onListenDeleteComment(HelpLog helpLog,Comment comt) {//删除评论
                if(helpLog!=null&&comt!=null) {
                    T.showLong(MyHelpLogActivity.this, "删除评论 =" + comt.getContent() + "log=" + helpLog.content);
                    delComment(helpLog,comt.getId(),comt);
                }
            }

            @Override
            public void onListenDetail(HelpLog helpLog) {

            }
        });
        return adapter;
    }

    /**
     * Records the clicked row's screen position, then after 100 ms asks showDialogOfComment for
     * the input box's position, which it reads after another 100 ms. The list is then scrolled by
     * the vertical gap over 500 ms. For example, a row at y=1500 and an input box at y=1200 scroll
     * the list by 300 px, bringing the row up to just above the box.
     */
    private void scroll2CommentPosition(View clickView){
        final int[] coords = new int[2];
        clickView.getLocationOnScreen(coords);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogOfComment(new CommentDialogListener() {
                    @Override
                    public void onShow(int[] ordinatesOnScreen) {
                        int off = coords[1]-ordinatesOnScreen[1];
                        listView.smoothScrollBy(off,500);
                    }
                });
            }
        },100);
    }
    /**
     * Receives the input box's on-screen x and y once it has been laid out.
     */
    public interface CommentDialogListener{
        void onShow(int[] coordinatesOnScreen);
    }
    /**
     * The delay gives the newly visible bottom bar time to be laid out, so getLocationOnScreen
     * returns its real position instead of a stale one.
     */
    private void showDialogOfComment( final CommentDialogListener listener){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    int[] inputViewLocation = new int[2];
                    inputBox.getLocationOnScreen(inputViewLocation);
                    listener.onShow(inputViewLocation);
                }
            }
        },100);
    }
    /**
     * Shows the baffle overlay until CommentHandler hides it. The handler keeps the Comment so the
     * adapter can remove it by id on success.
     */
    private void delComment(HelpLog helpLog, String commentId, Comment comt) {
        baffleLay.setVisibility(View.VISIBLE);
        new DoDeleteCommentTask(this, new CommentHandler(DELETE_COMMENT, helpLog,comt), null)
                .delComment(commentId);
    }
    //点赞
    private void sendLike(HelpLog helpLog,int type) {
        baffleLay.setVisibility(View.VISIBLE);
        // Type 1 maps to LIKE and any other value to CAMCEL_LIKE, so the handler knows which way
        // to adjust the count.
        new DoLikeTask(this, new CommentHandler(type==1?LIKE:CAMCEL_LIKE,helpLog), null)
                .like(helpLog.id, type);
    }
    /**
     * 底部输入框输入文字
     */
    private void showInputBox(String text) {
        // Both overloads show the bottom bar and reset the input box; this one also pre-fills it
        // with the given text, such as an "@name" prefix.
        bottomLay.setVisibility(View.VISIBLE);
        inputBox.reset( text);
    }
    private void showInputBox() {
        bottomLay.setVisibility(View.VISIBLE);
        inputBox.reset();
    }
    //隐藏输入框
    private void hideInputBox() {
        bottomLay.setVisibility(View.GONE);
    }
    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        gobackImg = (ImageView) findViewById(R.id.img_back);
        iv_create = (ImageView) findViewById(R.id.right_create);
        listView = (XListView) findViewById(R.id.listview);
        baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
        bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
        // The baffle overlay is built in code and added to baffle_lay, which is then shown and
        // hidden around requests.
        BaffleView baffleView = new BaffleView(this);
        baffleLay.addView(baffleView);
        noDataLay = (LinearLayout) findViewById(R.id.layout_error);
        TextView title_tv = (TextView) findViewById(R.id.tv_title);
        if(!StringUtil.isEmpty(titleStr)){
            title_tv.setText(titleStr);
        }
       //评论框
        inputBox = new BottomInputBox(this,sendHandler);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLay.addView(inputBox,inputParams);

        // The integer maths multiplies before dividing to keep precision: a titleH of 100 gives
        // 900/8 = 112 px.
        bottomLay.setMinimumHeight(layoutProportion.titleH*9/8);

        listView.setDividerHeight(0);
        // Pull-down refresh and load-more are both on at start; updateList later turns load-more
        // on or off from the server's hasmore flag.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ListListener());
    }
    /**
     * These four request types must keep distinct values, because CommentHandler.handleMessage
     * picks its branch with a switch on them.
     */
    private final int  COMMENT = 1;
    private final int  LIKE =2;
    private final int  CAMCEL_LIKE = 4;
    private final int  DELETE_COMMENT = 3;
    //评论
    private void sendComment(String text){
        // Nothing is sent without text or a target log. The comment's id is passed only when
        // replying, so a null third argument means a plain comment.
        if(StringUtil.isEmpty(text)||clickedLog==null){
            return;
        }
        baffleLay.setVisibility(View.VISIBLE);
        new DoCommentTask(this, new CommentHandler(COMMENT,clickedLog,clickedComt,text), null)
                .sendComment(clickedLog.id, text,clickedComt!=null?clickedComt.getId():null);
    }
    /**
     * Each request gets its own handler holding the log, comment and text it was started with. A
     * reply therefore lands on the right log even if the user clicks elsewhere before the answer
     * arrives.
     */
    private class CommentHandler extends Handler{
        private int type;
        private HelpLog helpLog;
        private Comment comment;
        private String content;
        private String replyToPeopleName;
        public CommentHandler(int type,HelpLog helpLog){
            this.type=type;
            this.helpLog = helpLog;
        }
        public CommentHandler(int type,HelpLog helpLog,Comment comment,String content){
            this.type=type;
            this.helpLog = helpLog;
            this.comment = comment;
            this.content = content;
            if(comment!=null){
                // Kept so the adapter can show which person the new comment replies to; it stays
                // null for a plain comment.
                this.replyToPeopleName = comment.getSenderName();
            }
        }
        public CommentHandler(int type,HelpLog helpLog,Comment comment){
            this.type=type;
            this.helpLog = helpLog;
            this.comment = comment;
        }
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden on every result. Only msg.what == 0 counts as success, and
            // only then is the adapter changed.
            baffleLay.setVisibility(View.GONE);
            if (msg.what == 0) {
                switch (type){
                    case COMMENT:
                        // On success the task returns the new comment's id in msg.obj, and the
                        // adapter uses it for the locally added comment.
                        String commentId = (String) msg.obj;
                        T.showShort(MyHelpLogActivity.this,"评论成功"+helpLog.content);
                        if(adapter!=null){
                            adapter.addComment(helpLog,content,commentId,replyToPeopleName);
                        }
                        break;
                    case LIKE:
                        T.showShort(MyHelpLogActivity.this,"点赞成功"+helpLog.content);
                        if(adapter!=null){
                            adapter.addOrCancelLike(helpLog,1);
                        }
                        break;
                    case CAMCEL_LIKE:
                        T.showShort(MyHelpLogActivity.this,"取消赞成功"+helpLog.content);
                        if(adapter!=null){
                            adapter.addOrCancelLike(helpLog,-1);
                        }
                        break;
                    case DELETE_COMMENT:
                        T.showShort(MyHelpLogActivity.this,"删除评论成功"+comment.getId()+"id"+helpLog.content);
                        if(adapter!=null){
                            adapter.delComment(helpLog,comment.getId());
                        }
                        break;
                }

            }
            // Both the click targets are cleared after every comment reply, failed or not. A
            // following comment with no new reply click is then sent as a plain comment.
            if(type==COMMENT){
                clickedLog = null ;
                clickedComt = null;
            }
            super.handleMessage(msg);
        }
    }

    //当底部输入框点击"发送"按钮，返回发送消息
    private Handler sendHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A message with what == 0 means the input box's send button was pressed, with the
            // typed text in msg.obj. The bar is hidden before the comment is sent.
            if(msg.what==0){
                hideInputBox();
                String text = (String)msg.obj;
                T.showLong(MyHelpLogActivity.this, "send text=" + text);
                if(!StringUtil.isEmpty(text)){
                    sendComment(text);
                }
            }
            super.handleMessage(msg) ;
        }
    } ;




    private void setEvent() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                goback();
            }
        });
        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyHelpLogActivity.this, AddLogActivity.class);
                // The new log comes back through onActivityResult under FORRESULT_ADD_LOG.
                startActivityForResult(it, FORRESULT_ADD_LOG);
            }
        });
        // Tapping the empty or error view retries a first load.
        noDataLay.setOnClickListener(new NoDataLayoutOnClick());
    }

    private void initProportion() {
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH,
                layoutProportion.title_backW);
        Helper.setHeightAndWidth(iv_create, layoutProportion.titleH / 2, layoutProportion.titleH / 2);
    }

    private void initData() {
        userBean = app.getUser_2();
        // dataList starts empty, so opening the screen triggers the first request with the baffle
        // overlay.
        if (dataList == null || dataList.size() <= 0) {
            firstRequest = true;
            requestData();
        }
    }

    private void goback() {
        // RESULT_OK is set only if a log was added, edited or deleted here, so the caller reloads
        // only when something changed.
        if(isNeedRefreshHelpLogActivity){
            setResult(RESULT_OK);
        }
        this.finish();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN event of Back is handled, so one press acts once. An open input bar
        // is closed first, and only a second Back leaves the screen. Returning true stops the
        // default Back handling from finishing the activity as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(bottomLay.getVisibility()==View.VISIBLE){
                bottomLay.setVisibility(View.GONE);
            }else {
                goback();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void requestData() {
        runRequest = true;
        if (firstRequest) {
            baffleLay.setVisibility(View.VISIBLE);
        }
        new DoGetLogListTask(MyHelpLogActivity.this, updateHandler, null)
                .getMyLogList(20, startIndex);
    }

    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both refresh and load-more indicators are stopped and runRequest is cleared on
            // success and failure alike, so the list never stays locked. On failure the task's
            // message in msg.obj is shown, or a generic failure toast if it is empty.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            if (msg.what == 0) {
                // hasmore defaults to false when missing, which turns load-more off.
                boolean hasmore = msg.getData().getBoolean("hasmore", false);
                ArrayList<HelpLog> list = (ArrayList<HelpLog>) msg.obj;
                updateList(list, hasmore);
            } else {
                String message = (String) msg.obj;
                if(TextUtils.isEmpty(message)){
                    T.showShort(MyHelpLogActivity.this, "请求失败");
                }else {
                    T.showShort(MyHelpLogActivity.this,message);
                }
            }
            return false;
        }
    });


    private void updateList(ArrayList<HelpLog> list, boolean hasmore) {
        // The refresh time label is set to the current time on every page.
        listView.setPullLoadEnable(hasmore);
        listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
                .currentTimeMillis()));

        if (isListRefresh) {
            // A refresh swaps in the returned list as dataList, while load-more appends to it. For
            // example, 20 loaded plus a page of 15 gives 35 rows, and the adapter is then given
            // the whole list.
            dataList = list;
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(list);
            }
        } else {
            dataList.addAll(list);
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        }
        // The no-data view and the list are shown in turn, so exactly one of them is visible after
        // each load.
        if (dataList != null && dataList.size() > 0) {
            showView(noDataLay, false);
            showView(listView, true);
        } else {
            showView(noDataLay, true);
            showView(listView, false);
        }
    }

    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            if (!runRequest) {
                isListRefresh = true;
                startIndex = 0;
                requestData();
            }
        }

        @Override
        public void onLoadMore() {
            if (!runRequest) {
                isListRefresh = false;
                // For example, with 40 logs shown, the next request asks for 20 starting at offset
                // 40.
                startIndex = dataList.size();
                requestData();
            }
        }
    }

    private class NoDataLayoutOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A retry behaves like a fresh first load: replace mode, offset 0 and the overlay
            // shown.
            isListRefresh = true;
            startIndex = 0;
            firstRequest = true;
            requestData();
        }
    }

    /**
     * Hides with GONE rather than INVISIBLE so a hidden view takes no layout space. Null views are
     * skipped.
     */
    private void showView(View v, boolean b) {
        if (v != null) {
            if (b) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    private int calcColumnWidth() {
        // Three equal columns from the screen width minus 128 dp. For a 1080 px screen where 128
        // dp is 384 px, (1080 - 384) / 3 = 232 px per column.
        int columnWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 128.0F)) / 3;
        return columnWidth;
    }
}
