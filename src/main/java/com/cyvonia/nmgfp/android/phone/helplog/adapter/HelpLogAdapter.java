/*
 * Binds help-log entries to a ListView, one row per entry, showing the author's avatar and name,
 * the poor-household name, time, address, type, folded or full content, a picture grid, likes and
 * comments. One PopupWindow is built up front and handed to every row's CommentAdapter; the
 * isScroll, isClickScreen and isShowPopupWindow flags decide when it gets dismissed. A scroll
 * listener locks the avatar and thumbnail fetchers while the list moves and unlocks them for the
 * visible range once it settles. Mutator methods edit entries in the backing list by id and then
 * call notifyDataSetChanged. Row taps open a detail screen, and like, comment, reply, delete,
 * scroll and "more" actions go to the HelpLogCallBack set with setCallBack.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Like;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 帮扶日志适配器
 */
public class HelpLogAdapter extends BaseAdapter {

    /**
     * setComments gives each row's CommentAdapter at most this many comments, plus the full
     * comment count.
     */
    public static final int COMMENT_SHOW_LINE_MAX = 6;
    /**
     * SetText measures laid-out lines against this limit. More than six lines swaps in contentTv2
     * and shows the look-more label.
     */
    public static final int CONTENT_SHOW_LINE_MAX = 6;
    public static final int TYPE_MYHELPLOG = 0;//我的工作记录类型 0
    public static final int TYPE_TEAMLLEADER = 1;//队长/副队长 1
    public static final int TYPE_HIGHER_LEADER = 2;//上级领导 2

    private Context context;
    /**
     * Holds the caller's list by reference, not a copy. The mutators below therefore change the
     * caller's list as well, until updateList swaps in another one.
     */
    private List<HelpLog> list = new ArrayList<>();
    private ListView listview;
    private Handler handler;
    /**
     * Shared app-wide fetchers. onScrollListener locks both while the list moves, and loadImage
     * unlocks them for the visible range.
     */
    private ImageFetcher avatarImageFetcher, thumbImageFetcher;
    /**
     * Passed unchanged to each row's PicGridItemAdapter.
     */
    private int width;
    private int type = TYPE_MYHELPLOG;
    /**
     * Current user, read once in the constructor. addOrCancelLike and buildTempComment use it to
     * build the user's own likes and comments.
     */
    private UserBean userBean;
    private boolean isHidePoorName = false;// 设置是否显示贫困户名称
    /**
     * Set during touch scrolling. setComments clears it together with isClickScreen after
     * dismissing a visible popup.
     */
    private boolean isScroll = false;// 表示当前是否处于滚动状态
    private boolean isClickScreen = false; //表示是否点击了屏幕
    /**
     * Kept in step by the CommentAdapter show and hide callbacks wired in setComments.
     */
    private boolean isShowPopupWindow = false; // 表示删除按钮,复制按钮是否显示
    private HelpLogCallBack callBack = null;
    /**
     * Start out as dp values. initPopupWindow overwrites them with the pixel equivalents.
     */
    private int popHeight = 43;
    private int popWidth = 53;

    /**
     * Created once and shared by every row's CommentAdapter. hideDelPopupWindow dismisses it from
     * any row.
     */
    private PopupWindow mPopupWindow;
    private View popupWindow;
    /**
     * Set to the comment list's measured height after layout, in setComments.
     */
    int commentHeight;
    ImageView triangleDown, triangleUp;
    private boolean isSomeoneLogsPage = false;// 是否是某人的日志页

    /**
     * The popup is prepared before the scroll listener is registered, so the listener's
     * hideDelPopupWindow always finds a window.
     */
    public HelpLogAdapter(Context context, ListView listview, List<HelpLog> list,
                          Handler handler, int width, int type) {
        this.listview = listview;
        this.list = list;
        this.context = context;
        this.handler = handler;
        this.width = width;
        this.type = type;

        this.userBean = FPApp.getInstance().getUser_2();

        avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        avatarImageFetcher.restore();
        thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
        thumbImageFetcher.restore();
        thumbImageFetcher.setLoadingImage(R.drawable.h);

        initPopupWindow();//初始化删除按钮
        // A null ListView is accepted. No scroll listener is then attached, so this adapter never
        // locks or unlocks the fetchers.
        if (listview != null){
            listview.setOnScrollListener(onScrollListener);
        }
    }

    public void setCallBack(HelpLogCallBack listener){
        this.callBack = listener;
    }

    public void setSomeoneLogsPage(boolean flag) {
        this.isSomeoneLogsPage = flag;
    }

    /**
     * Converts the popup size to pixels, inflates the popup layout, finds its two triangle
     * indicators and creates the window.
     */
    private void initPopupWindow() {
        popHeight = DensityUtil.dip2px(context, popHeight);
        popWidth = DensityUtil.dip2px(context, popWidth);

        popupWindow = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);

        triangleDown = popupWindow.findViewById(R.id.pop_copy_bottom_triangle);
        triangleUp = popupWindow.findViewById(R.id.pop_copy_top_triangle);

        TextView cpyTv = popupWindow.findViewById(R.id.pop_copy_body);

        getPopupWindowInstance();

    }

    /**
     * Creates the window only when none exists, so repeated calls reuse the same instance. The
     * interceptor returns false, so touches are handled normally.
     */
    public void getPopupWindowInstance() {
        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return false;
                }
            });
        }
    }

    /**
     * 在指定位置添加数据
     */
    public void addItem(int index, HelpLog item) {
        // With a null list nothing is inserted, but observers are still notified.
        if (list != null) {
            list.add(index, item);
        }
        notifyDataSetChanged();
    }

    /**
     * 修改指定位置数据
     */
    public void modifyItem(HelpLog modifyLog) {
        // Finds the first entry whose id equals modifyLog.id and replaces it at the same index. If
        // nothing matches, the list is unchanged and no notification is sent.
        if (modifyLog == null || StringUtil.isEmpty(modifyLog.id) || list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            HelpLog log = list.get(i);
            if (modifyLog.id.equals(log.id)) {
                list.remove(i);
                list.add(i, modifyLog);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 删除指定数据
     */
    public void delItem(String helpLogId) {
        // Removes only the first entry with the given id. No notification is sent when the id is
        // absent.
        if (StringUtil.isEmpty(helpLogId) || list == null){
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (helpLogId.equals(list.get(i).id)) {
                list.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 重新设置帮扶日志列表
     */
    public void updateList(ArrayList<HelpLog> tempList) {
        // Replaces the list reference itself, so every later mutator works on tempList.
        list = tempList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list count as zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a context no row can be inflated, so the recycled view comes back unchanged.
        if (context == null) {
            return convertView;
        }
        ViewHolder holder;
        View view;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the
        // ViewHolder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.listitem_helplog, null);
            holder.img_head = view.findViewById(R.id.helper_head);
            holder.tv_monthyear = (TextView) view.findViewById(R.id.help_month_year);
            holder.tv_helpname = (TextView) view.findViewById(R.id.help_name);
            holder.tv_time = (TextView) view.findViewById(R.id.help_time);
            holder.tv_address = view.findViewById(R.id.help_loc_address);
            holder.tv_poorname = (TextView) view.findViewById(R.id.poor_name);
            holder.tv_type = (TextView) view.findViewById(R.id.help_type);
            holder.tv_content = (TextView) view.findViewById(R.id.help_content);
            holder.contentTv2 = (TextView) view.findViewById(R.id.help_content2);
            holder.lookMoreContentTv = (TextView) view.findViewById(R.id.more_content);
            holder.itemLeft = view.findViewById(R.id.item_left);
            holder.grid_pic = (NoScrollGrid) view.findViewById(R.id.photo_grid);
            holder.timeLay = view.findViewById(R.id.time_lay);

            holder.zanEntryLay = view.findViewById(R.id.zan_entry_lay);
            holder.zanEntryImg = view.findViewById(R.id.zan_entry);

            holder.comtEntryLay = view.findViewById(R.id.commend_entry_lay);
            holder.comtEntryImg = view.findViewById(R.id.commend_entry);
            holder.comtEntryUnderline = view.findViewById(R.id.comment_entry_underline);

            holder.replyTriangleLay = view.findViewById(R.id.reply_triangle_lay);
            holder.replyLay = view.findViewById(R.id.reply_lay);

            holder.zanLay = view.findViewById(R.id.zan_lay);
            holder.zanPeopleTv = view.findViewById(R.id.zan_people);
            holder.zanUnderline = view.findViewById(R.id.zan_underline);

            holder.commentListview = view.findViewById(R.id.comment_list);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Each binding re-applies every field and listener, because a recycled row still holds the
        // previous entry's state.
        final HelpLog bean = list.get(position);

        //头像
        setAvatar(holder, bean.username, bean.fileid, position);
        //贫困户名
        setPoorName(holder, bean.poor.name, isHidePoorName);

        holder.tv_time.setText(Helper.getFriendlyTime(bean.date, false));

        // 设置地址
        if (StringUtil.isEmpty(bean.address) || "null".equals(bean.address)) {
            holder.tv_address.setVisibility(View.GONE);

        } else {
            // The 6dp top padding is applied only when the row has pictures. Without pictures the
            // padding is reset to zero.
            if (bean.pics == null || bean.pics.size() <= 0){
                holder.tv_address.setPadding(0, 0, 0, 0);
            } else {
                holder.tv_address.setPadding(0, DensityUtil.dip2px(context,6f), 0, 0);
            }
            holder.tv_address.setText(bean.address);
            holder.tv_address.setVisibility(View.VISIBLE);
        }

        // 设置类型
        if (!StringUtil.isEmpty(bean.assistName)) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(bean.assistName);
        } else {
            holder.tv_type.setVisibility(View.GONE);
        }

        holder.tv_content.setText(bean.content);
        setLine(holder, bean);

        // 设置图片
        setPic(holder, bean.pics, position);

        // The month-year header is hidden for every row.
        holder.tv_monthyear.setVisibility(View.GONE);

        // The listener looks up list.get(position) at click time. It opens whatever entry sits at
        // that index when tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpDetail(list.get(position));
            }
        });

        // Taps on the blank part of the picture grid also open the detail screen, just like a tap
        // on the row.
        holder.grid_pic.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                jumpDetail(list.get(position));
            }

        });

        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a single person's log page, avatar taps are ignored.
                if (isSomeoneLogsPage){
                    return;
                }
                isClickScreen = true;
                hideDelPopupWindow();

                Intent intent = new Intent(context, SomeoneHelpLogActivity.class);
                if (bean != null){
                    intent.putExtra("extra_title", bean.username);
                    intent.putExtra("extra_helper_id", bean.userid);
                }
                context.startActivity(intent);
            }
        });

        //回复（点赞和评论）
        setReply(holder, bean, position);

        convertView = view;
        return convertView;
    }

    /**
     * Flags a screen click and dismisses the popup before navigating. The request code is 1001
     * under HelpLogActivity and 1002 under SomeoneHelpLogActivity or PoorDetailFragmentActivity.
     * Any other host starts nothing. The context must be an Activity for these casts.
     */
    private void jumpDetail(HelpLog helpLog){
        isClickScreen = true;  //设置是否点击屏幕
        this.hideDelPopupWindow();

        if (helpLog == null){
            return;
        }
        Intent intent = new Intent(context, HelpLogDetailActivity.class);
        intent.putExtra("extra_help_log", helpLog);

        if (((Activity) context) instanceof HelpLogActivity) {
            ((Activity) context).startActivityForResult(intent, 1001);
        } else if (((Activity) context) instanceof SomeoneHelpLogActivity) {
            ((Activity) context).startActivityForResult(intent, 1002);
        } else if (((Activity) context) instanceof PoorDetailFragmentActivity) {
            ((Activity) context).startActivityForResult(intent, 1002);
        }
    }

    //设置文本行数
    private void setLine(final ViewHolder holder, final HelpLog worklog) {
        // Posting defers the check until tv_content has laid out the new text. Before layout,
        // getLineCount reports 0 lines and the content would never fold.
        holder.tv_content.post(new SetText(holder, worklog));
    }

    /**
     * Example: content laid out as 8 lines exceeds 6, so tv_content is hidden and contentTv2 plus
     * the look-more label are shown. At 6 lines the full tv_content stays visible.
     */
    private class SetText implements Runnable {
        ViewHolder holder;
        HelpLog worklog;

        public SetText(ViewHolder holder, HelpLog worklog) {
            this.holder = holder;
            this.worklog = worklog;
        }

        @Override
        public void run() {
            int i = holder.tv_content.getLineCount();
            if (i > CONTENT_SHOW_LINE_MAX) {
                holder.tv_content.setVisibility(View.GONE);
                holder.contentTv2.setVisibility(View.VISIBLE);

                holder.lookMoreContentTv.setVisibility(View.VISIBLE);

                holder.contentTv2.setText(worklog.content);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.contentTv2.setVisibility(View.GONE);

                holder.lookMoreContentTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new PicGridItemAdapter is built on every binding. The transparent selector removes the
     * grid's press highlight.
     */
    private void setPic(ViewHolder holder, final ArrayList<FileBean> piclist, int position) {
        if (piclist != null && piclist.size() > 0) {
            holder.grid_pic.setVisibility(View.VISIBLE);
            holder.grid_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
            PicGridItemAdapter adapter = new PicGridItemAdapter(position, piclist, context, thumbImageFetcher, width);
            holder.grid_pic.setAdapter(adapter);

            // The tapped cell's index becomes the starting image in the browser.
            holder.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    //跳转图片浏览界面
                    imageBrower(index, piclist);
                }
            });
        } else {
            holder.grid_pic.setVisibility(View.GONE);
        }
    }

    //设置头像
    private void setAvatar(ViewHolder holder, String name, String avatarId, int position) {
        // Wraps the avatar id in a FileBean so the avatar fetcher can load it as a circular image.
        // The row position is passed along.
        FileBean temp = new FileBean();
        temp.setId(avatarId);
        temp.setType(2);
        avatarImageFetcher.loadCircleImage(temp, holder.img_head, position);
        holder.tv_helpname.setText(StringUtil.isEmpty(name) ? "" : name);
    }

    //设置贫困户名
    private void setPoorName(ViewHolder holder, String name, boolean isHidePoorName) {
        // The hide flag wins over any name. With the flag clear, an empty name also hides the
        // view.
        if (isHidePoorName) {
            holder.tv_poorname.setVisibility(View.GONE);
            return;
        }
        if (StringUtil.isEmpty(name)) {
            holder.tv_poorname.setVisibility(View.GONE);
        } else {
            holder.tv_poorname.setText("帮扶对象：" + name);
            holder.tv_poorname.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes effect on the next getView call. This method does not notify by itself.
     */
    public void setHidePoorName(boolean isHidePoorName) {
        this.isHidePoorName = isHidePoorName;
    }

    //进入图片浏览页
    private void imageBrower(int position, ArrayList<FileBean> urls2) {
        // Sends the whole picture list and the start index, with deletion turned off.
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("is_self_can_del", false);
        intent.putExtra("function", 1);
        context.startActivity(intent);
    }

    //生成点赞和评论的视图
    private void setReply(final ViewHolder holder, final HelpLog bean, final int pos) {
        // Resets the address padding again for rows without pictures, since this runs after
        // getView has already set the address.
        if (bean.pics == null || bean.pics.size() <= 0) {
            holder.tv_address.setPadding(0, 0, 0, 0);
        }

        //有点赞且无图片、无地址时,去掉点赞和评论入口的内边距
        if (bean.likes != null && bean.likes.size() > 0 && (bean.pics == null || bean.pics.size() < 1)
                && (StringUtil.isEmpty(bean.address) || "null".equals(bean.address))) {
            holder.zanEntryLay.setPadding(0, 0, 0, 0);
            holder.comtEntryLay.setPadding(0, 0, 0, 0);
        }
        ArrayList<Like> likesTemp = bean.likes;
        ArrayList<Comment> comtsTemp = bean.comts;

        // On the user's own log the like entry is made INVISIBLE rather than GONE, so it still
        // takes up its space. The current user is fetched fresh here, not from userBean.
        if (bean.userid.equals(FPApp.getInstance().getUser_2().getId())) {
            holder.zanEntryLay.setVisibility(View.INVISIBLE);
        } else {
            holder.zanEntryLay.setVisibility(View.VISIBLE);
        }

        setLikes(holder, likesTemp);
        setComments(holder, bean, comtsTemp, pos);

        // With neither likes nor comments, the whole reply area is hidden and the comment-entry
        // underline loses its top margin. Otherwise the underline gets a 10dp margin and the reply
        // area is shown.
        if ((likesTemp == null || likesTemp.size() == 0) && (comtsTemp == null || comtsTemp.size() == 0)) {
            holder.replyTriangleLay.setVisibility(View.GONE);
            holder.replyLay.setVisibility(View.GONE);
            holder.itemLeft.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) holder.comtEntryUnderline.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.comtEntryUnderline.requestLayout();

        } else {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) holder.comtEntryUnderline.getLayoutParams();
            params.setMargins(0, DensityUtil.dip2px(context, 10f), 0, 0);
            holder.comtEntryUnderline.requestLayout();

            holder.itemLeft.setVisibility(View.VISIBLE);
            holder.replyTriangleLay.setVisibility(View.VISIBLE);
            holder.replyLay.setVisibility(View.VISIBLE);

            // The divider under the like names appears only when there are both likes and
            // comments.
            if (likesTemp != null && likesTemp.size() > 0
                    && comtsTemp != null && comtsTemp.size() > 0) {
                holder.zanUnderline.setVisibility(View.VISIBLE);
            } else {
                holder.zanUnderline.setVisibility(View.GONE);
            }
        }

        // Without a callback the tap has no effect at all, and the popup is not dismissed either.
        holder.zanEntryLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null){
                    callBack.onListenLike(bean);
                    isClickScreen = true;
                    hideDelPopupWindow();//隐藏删除按钮
                }
            }
        });

        // The comment-entry underline is passed on as the view the callback receives.
        holder.comtEntryLay.setOnClickListener(new CommentOnClickListener(holder.comtEntryUnderline, bean));

        //点击空白不进入日志详情
        holder.timeLay.setOnClickListener(new DoNothingOnClickListener());
        // Giving these areas their own listener keeps a tap there from reaching the row listener,
        // so the detail screen does not open.
        holder.tv_address.setOnClickListener(new DoNothingOnClickListener());
        holder.replyTriangleLay.setOnClickListener(new DoNothingOnClickListener());
        holder.replyLay.setOnClickListener(new DoNothingOnClickListener());
    }

    /**
     * 处理点击空白区域不进入详情的点击事件
     */
    private class DoNothingOnClickListener implements View.OnClickListener{
        /**
         * The only effect is to record a screen click and dismiss the popup.
         */
        @Override
        public void onClick(View view){
            isClickScreen = true;  //设置是否点击屏幕
            hideDelPopupWindow();
        }
    }

    /**
     * 点赞
     */
    public void setLikes(ViewHolder holder, ArrayList<Like> likesTemp) {
        //是否点过赞
        if (likesTemp != null && likesTemp.size() > 0) {
            // HelpLogUtil.isLike decides between the red icon and the hollow icon. An empty or
            // null list always gets the hollow icon and hides the names.
            if (HelpLogUtil.isLike(likesTemp)) {
                holder.zanEntryImg.setImageResource(R.drawable.zan_red_2x);
            } else {
                holder.zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
            }

            holder.zanLay.setVisibility(View.VISIBLE);
            String likesStr = HelpLogUtil.getLikeNames(likesTemp);
            holder.zanPeopleTv.setVisibility(View.VISIBLE);
            holder.zanPeopleTv.setText(likesStr);

        } else {
            holder.zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
            holder.zanLay.setVisibility(View.GONE);
            holder.zanPeopleTv.setVisibility(View.GONE);
        }
    }

    /**
     * 评论
     */
    private void setComments(final ViewHolder holder, final HelpLog helpLog, final ArrayList<Comment> commentsTemp, final int pos) {
        // Comments are shown only when the list is non-empty. Otherwise the nested list is hidden
        // and no adapter is attached.
        if (commentsTemp != null && commentsTemp.size() > 0) {
            holder.commentListview.setDividerHeight(0);
            holder.commentListview.setVisibility(View.VISIBLE);

            // The height is read after layout, because reading it during binding would give the
            // old or zero size.
            holder.commentListview.post(new Runnable() {
                @Override
                public void run() {
                    commentHeight = holder.commentListview.getHeight();
                }
            });

            ArrayList<Comment> tempList = new ArrayList<>();
            // Example: with 9 comments, the first 6 are copied into tempList and 9 is passed as
            // the total. With 4 comments, tempList is the original list itself.
            if (commentsTemp.size() > COMMENT_SHOW_LINE_MAX) {
                for (int i = 0; i < COMMENT_SHOW_LINE_MAX; i++) {
                    tempList.add(commentsTemp.get(i));
                }
            } else {
                tempList = commentsTemp;
            }

            //滑动或点击屏幕后隐藏正在显示的删除按钮
            if (holder.commentAdapter != null && (isScroll || isClickScreen) && isShowPopupWindow) {
                hideDelPopupWindow();
                isClickScreen = false;
                isScroll = false;
            }

            //评论控制
            CommentAdapter adapter = new CommentAdapter(context, tempList, null, true,
                    commentsTemp.size(), mPopupWindow);

            // Storing the adapter marks the holder as bound, which the check above relies on when
            // the row is recycled.
            holder.commentAdapter = adapter;
            adapter.setCallBack(new CommentAdapter.CommentCallBack() {
                @Override
                public void onListenDel(Comment comment) {
                    if (callBack != null){
                        callBack.onListenDeleteComment(helpLog, comment);
                    }
                }

                @Override
                public void onListenReply(Comment comment, View replyIconImgView) {
                    isClickScreen = true;
                    hideDelPopupWindow();

                    if (callBack != null){
                        callBack.onListenReplyComment(helpLog, comment, replyIconImgView);
                    }
                }

                @Override
                public void onListenShowPopopWindow(Comment comment) {
                    isShowPopupWindow = true;
                }

                @Override
                public void onListenHidePopopWindow() {
                    isShowPopupWindow = false;
                }

                // A tap on the "more comments" entry is forwarded as a request to open the log's
                // detail.
                @Override
                public void onListenMoreComment() {
                    if (callBack != null){
                        isClickScreen = true;
                        hideDelPopupWindow();

                        callBack.onListenDetail(helpLog);
                    }
                }
            });

            holder.commentListview.setAdapter(adapter);

        } else {
            holder.commentListview.setVisibility(View.GONE);
        }
    }

    /**
     * 删除按钮消失
     */
    public void hideDelPopupWindow() {
        // Safe to call at any time. It only dismisses, and does nothing when the window was never
        // created.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 删除评论
     */
    public void delComment(HelpLog helpLog, String commentId){
        // Finds the first entry with helpLog's id and removes its first comment whose id equals
        // commentId. Observers are notified even when nothing was removed.
        if (helpLog == null || StringUtil.isEmpty(commentId)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            HelpLog tempLog = list.get(i);
            if (tempLog == null || StringUtil.isEmpty(tempLog.id)
                    || !tempLog.id.equals(helpLog.id)) {
                continue;
            }

            if (tempLog.comts != null){
                for (int j = 0; j < tempLog.comts.size(); j++){
                    Comment comment = tempLog.comts.get(j);
                    if (comment == null || StringUtil.isEmpty(comment.getId())
                            || !comment.getId().equals(commentId)){
                        continue;
                    }

                    list.get(i).comts.remove(j);
                    break;
                }
            }

            break;
        }

        notifyDataSetChanged();
    }

    /**
     * 增加、取消点赞人员（1 增加，-1 取消）
     */
    public void addOrCancelLike(HelpLog helpLog, int isCancel) {
        // isCancel 1 appends a Like for the current user. -1 removes the first like whose people
        // id equals the user's id. Any other value changes nothing, yet observers are still
        // notified. Nothing happens without a current user.
        if (helpLog == null || userBean == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            HelpLog tempLog = list.get(i);
            if (tempLog == null || StringUtil.isEmpty(tempLog.id)
                    || !tempLog.id.equals(helpLog.id)) {
                continue;
            }

            if (isCancel == 1) {
                if (tempLog.likes == null) {
                    tempLog.likes = new ArrayList<>();
                }

                // A missing likes list is created first, so the append cannot fail on null.
                list.get(i).likes.add(new Like(userBean.getId(), userBean.getName()));

            } else if (isCancel == -1 && tempLog.likes != null) {
                for (int j = 0; j < tempLog.likes.size(); j++) {
                    if (StringUtil.isEmpty(tempLog.likes.get(j).getPeopleId())
                            || !tempLog.likes.get(j).getPeopleId().equals(userBean.getId())) {
                        continue;
                    }

                    list.get(i).likes.remove(j);
                    break;
                }
            }

            break;
        }

        notifyDataSetChanged();
    }

    /**
     * 设置改动后的评论
     */
    public void addComment(HelpLog helpLog, String content, String commentId, String commentToId) {
        // The comment is built once, before the search, and appended to the end of the first entry
        // whose id matches helpLog.id.
        if (helpLog == null || StringUtil.isEmpty(content) || StringUtil.isEmpty(commentId)) {
            return;
        }

        Comment newComment = buildTempComment(helpLog.id, commentId, content, commentToId);

        for (int i = 0; i < list.size(); i++) {
            HelpLog tempLog = list.get(i);
            if (tempLog == null
                    || StringUtil.isEmpty(tempLog.id)
                    || !tempLog.id.equals(helpLog.id)) {
                continue;
            }

            if (tempLog.comts == null) {
                tempLog.comts = new ArrayList<>();
            }

            list.get(i).comts.add(newComment);
            break;
        }

        notifyDataSetChanged();
    }

    /**
     * 创建临时评论对象
     */
    private Comment buildTempComment(String helpLogId, String commentId,
                                     String content, String commentToId) {

        // The sender id and name are set only when a current user exists. Otherwise the comment
        // has none.
        Comment newComment = new Comment();
        newComment.setHelpLogId(helpLogId);
        newComment.setId(commentId);
        newComment.setContent(content);
        newComment.setTo(commentToId);

        if (userBean != null) {
            newComment.setSender(userBean.getId());
            newComment.setSenderName(userBean.getName());
        }

        return newComment;
    }

    /**
     * Keeps the view passed in at bind time, which is the comment-entry underline, and hands it to
     * onListenComment.
     */
    private class CommentOnClickListener implements View.OnClickListener{
        private HelpLog bean;
        private View clickedCiew;

        public CommentOnClickListener(View clickedView, HelpLog bean){
            this.clickedCiew = clickedView;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            isClickScreen = true;
            hideDelPopupWindow();

            if (callBack != null){
                callBack.onListenComment(bean, clickedCiew);
            }
        }
    }

    /**
     * Idle loads images for the visible range. Touch scrolling locks both fetchers, dismisses the
     * popup and notifies the callback. Fling only locks the fetchers.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            FPLog.d("mytag", "onScrollStateChanged scrollState=" + scrollState);
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    isScroll = false;
                    loadImage();
                    break;
                // 当滑动时
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScroll = true;
                    // Image loading pauses while the finger drags the list, until the idle state
                    // calls loadImage.
                    thumbImageFetcher.lock();
                    avatarImageFetcher.lock();

                    //隐藏删除按钮
                    hideDelPopupWindow();
                    //如果有调用回调,需要处理
                    if (callBack != null){
                        isScroll = true;  //设置是否滚动
                        // Marks both flags so the next setComments binding dismisses a popup that
                        // is still showing.
                        isClickScreen = true;  //设置是否点击屏幕

                        callBack.onListenScroll();
                    }
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    thumbImageFetcher.lock();
                    avatarImageFetcher.lock();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        // Example: first visible 3 and last visible 8 with getCount 6 clamp the end index to 5.
        // With no rows the end index becomes -1.
        public void loadImage() {
            // 只加载可见范围内的图片
            int startIndex = listview.getFirstVisiblePosition();
            int endIndex = listview.getLastVisiblePosition();
            if (endIndex >= getCount()) {
                endIndex = getCount() - 1;
            }

            // 缩略图
            thumbImageFetcher.setLoadLimit(startIndex, endIndex);
            thumbImageFetcher.unlock();

            // 头像
            avatarImageFetcher.setLoadLimit(startIndex, endIndex);
            avatarImageFetcher.unlock();
        }
    };

    /**
     * Cached child views of one row, stored in the row view's tag.
     */
    private class ViewHolder {
        private CircleTextImageView img_head; //头像
        private TextView tv_helpname;  //姓名
        private TextView tv_monthyear; //月和年
        private TextView tv_time;//时间
        private TextView tv_address; //帮扶日志地址
        private TextView tv_content; //日志数据
        /**
         * Shown in place of tv_content when the content exceeds the line limit.
         */
        private TextView contentTv2;
        private TextView lookMoreContentTv;
        private TextView tv_poorname;   //贫户名
        private TextView tv_type;       //帮扶类型
        private NoScrollGrid grid_pic;  //图片
        private RelativeLayout timeLay; // 时间显示区域
        private View itemLeft;

        private RelativeLayout zanEntryLay;  // 点赞入口
        private ImageView zanEntryImg;  // 点赞入口图标

        private View comtEntryUnderline;
        private RelativeLayout comtEntryLay;
        private ImageView comtEntryImg;
        private RelativeLayout replyTriangleLay;
        private RelativeLayout replyLay;

        private RelativeLayout zanLay;// 点赞人
        private TextView zanPeopleTv;
        private ImageView zanUnderline;

        private ForScrollListView commentListview; // 评论列表
        /**
         * Null until setComments first runs for this holder. After that it marks the holder as
         * already bound once.
         */
        private CommentAdapter commentAdapter;
    }

    /**
     * @Description 监听器
     */
    public interface HelpLogCallBack{
        void onListenComment(HelpLog helpLog, View shrinkImgView);
        void onListenReplyComment(HelpLog tempHelpLog, Comment tempComment, View replyIconImgView);
        void onListenDeleteComment(HelpLog tempHelpLog, Comment delComment);
        void onListenLike(HelpLog helpLog);
        void onListenScroll();
        void onListenDetail(HelpLog helpLog);
    }
}
