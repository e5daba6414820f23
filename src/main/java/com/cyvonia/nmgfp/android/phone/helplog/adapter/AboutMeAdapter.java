/*
 * Binds a list of AboutMeBean entries to list rows, each showing an avatar, a name, a friendly
 * time, either the log text or one picture thumbnail, and an optional month or year header. For
 * entries whose bean type is 2, a row also shows a comment line in which bracketed tokens become
 * face images. getView builds each row and hands parts of the work to setAvatar, setPic, setReply
 * and setLookAll. The ListView's scroll listener locks the avatar and thumbnail fetchers while the
 * user scrolls, and unlocks them for the visible range once scrolling stops. Row clicks and the
 * last-row look-all link go to the AboutMeCallBack, and picture clicks open PhotoFilterActivity.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DatePeriodUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter4AboutMe;
import com.cyvonia.nmgfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class AboutMeAdapter extends BaseAdapter {
    /**
     * Backing data; the constructor and updateList store the caller's list reference itself, so
     * later changes made through that reference show up here after the next refresh.
     */
    private List<AboutMeBean> list = new ArrayList<>();
    private Context context;
    private Handler handler;

    /**
     * Width in pixels, passed unchanged to the thumbnail grid adapter in setPic.
     */
    private int width;// 图片宽度
    /**
     * Both fetchers come from FPApp; the scroll listener locks them while the list moves and
     * unlocks them, with a load range, when it stops.
     */
    private ImageFetcher avatarImageFetcher;
    private ImageFetcher thumbImageFetcher;
    private UserBean userBean;
    private ListView listview;

    // 区分展示的类型0：我的帮扶日志；1：组长帮扶日志；2：高层领导帮扶日志
    public static final int TYPE_MYHELPLOG = 0;
    public static final int TYPE_TEAMLLEADER = 1;
    public static final int TYPE_HIGHER_LEADER = 2;
    /**
     * Selects the header rule used in getView: month grouping for TYPE_TEAMLLEADER, year grouping
     * for TYPE_HIGHER_LEADER, and no header for TYPE_MYHELPLOG or any other value.
     */
    private int type = TYPE_MYHELPLOG;
    private boolean isHidePoorName = false;
    /**
     * When true, the last row shows the look-all link; setShowLookALL changes it and refreshes the
     * list.
     */
    private boolean isShowLookAll = false;

    /**
     * While null, row clicks and look-all clicks do nothing.
     */
    private AboutMeCallBack callBack = null;

    public void setCallBack(AboutMeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Calls restore on both fetchers before any row is bound, and gives the thumbnail fetcher its
     * loading placeholder.
     */
    public AboutMeAdapter(Context context, ListView listview,
                          List<AboutMeBean> list, Handler handler, int width, int type,
                          boolean isShowLookAll) {
        this.listview = listview;
        this.list = list;
        this.context = context;
        this.handler = handler;
        this.width = width;
        this.type = type;
        this.isShowLookAll= isShowLookAll;
        userBean = FPApp.getInstance().getUser_2();
        avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        avatarImageFetcher.restore();
        thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
        thumbImageFetcher.restore();
        thumbImageFetcher.setLoadingImage(R.drawable.h);
        // Field initializers run before the constructor body, so onScrollListener already holds
        // its instance here. With a null ListView no listener is attached, and this adapter then
        // never locks or unlocks the fetchers.
        if (listview != null) {
            listview.setOnScrollListener(onScrollListener);
        }
    }

    /**
     * Only scroll-state changes matter here; onScroll is left empty.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fling and touch-scroll both lock the fetchers so that rows passing quickly do not
            // start loads. Idle unlocks them for whatever is on screen at that moment.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    thumbImageFetcher.lock();
                    avatarImageFetcher.lock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 当屏幕停止滚动时加载图片
                    loadImage();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    thumbImageFetcher.lock();
                    avatarImageFetcher.lock();
                    break;
                default:
                    break;
            }
        }

        // Clamps the last visible position to the final data index before setting the load range.
        // For example, with 10 items and visible positions 3 to 12, the range becomes 3 to 9.
        public void loadImage() {
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            if (end >= getCount()) {
                end = getCount() - 1;
            }
            thumbImageFetcher.setLoadLimit(start, end);
            thumbImageFetcher.unlock();
            avatarImageFetcher.setLoadLimit(start, end);
            avatarImageFetcher.unlock();
        }

    };

    /**
     * The entry is inserted at the given index, shifting later entries down. The list is refreshed
     * even when no backing list exists.
     */
    public void addItem(int positin, AboutMeBean helpLog) {
        if (list != null) {
            list.add(positin, helpLog);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first entry with the same id at the same index, so the row keeps its place. A
     * null bean, an empty id or no match leaves the list unchanged and triggers no refresh.
     */
    public void modifyItem(AboutMeBean helpLog) {
        if (helpLog == null || StringUtil.isEmpty(helpLog.id) || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            AboutMeBean bean = list.get(i);
            if (helpLog.id.equals(bean.id)) {
                list.remove(i);
                list.add(i, helpLog);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes only the first entry whose id matches; an empty id or a missing list returns without
     * refreshing.
     */
    public void delItem(String id) {
        if (StringUtil.isEmpty(id) || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            AboutMeBean bean = list.get(i);
            if (id.equals(bean.id)) {
                list.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Swaps in the caller's list as-is and redraws all rows.
     */
    public void updateList(ArrayList<AboutMeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // Without a context nothing can be inflated, so the incoming recycled view, which may be
        // null, is returned untouched.
        if(context==null) {
            return convertView;
        }
        // A new row is inflated and its child views are cached in a ViewHolder kept as the view's
        // tag. A recycled row reuses that holder, so every branch below must set visibility and
        // text explicitly, or values from an earlier entry would stay visible.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.listitem_about_me, null);
            viewHolder.img_head = (CircleTextImageView) view.findViewById(R.id.helper_head);

            viewHolder.tv_monthyear =(TextView)view.findViewById(R.id.help_month_year);
            viewHolder.tv_helpname = (TextView) view.findViewById(R.id.help_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.help_time);
            viewHolder.commentTv = (TextView) view.findViewById(R.id.comment);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.help_content);
            viewHolder.grid_pic = (NoScrollGrid) view.findViewById(R.id.photo_grid);
            viewHolder.zanLay = (RelativeLayout) view.findViewById(R.id.zan_lay);
            viewHolder.lookAllTv = (TextView) view.findViewById(R.id.look_all);
            viewHolder.photoLay = (RelativeLayout) view.findViewById(R.id.photo_lay);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AboutMeBean bean = list.get(position);
        setAvatar(viewHolder, bean.username, bean.userFileid, position);
        viewHolder.tv_time.setText(Helper.getFriendlyTime(bean.date,true));
        viewHolder.tv_content.setText(bean.logContent);
        setPic(viewHolder, bean.logPics, position);
        // The header compares each entry only with the entry just before it, so grouping relies on
        // the list already being sorted by date. For month grouping with entries dated March,
        // March, February, row 0 shows March, row 1 hides its header and row 2 shows February.
        switch (type) {
            case TYPE_MYHELPLOG:
                viewHolder.tv_monthyear.setVisibility(View.GONE);
                break;
            case TYPE_TEAMLLEADER:
                if(position==0){
                    viewHolder.tv_monthyear.setVisibility(View.VISIBLE);
                    viewHolder.tv_monthyear.setText(DatePeriodUtil.getMonthString(bean.date));
                }else{
                    if(DatePeriodUtil.isSameMonth(bean.date,list.get(position-1).date)){
                        viewHolder.tv_monthyear.setVisibility(View.GONE);
                    }else{
                        viewHolder.tv_monthyear.setVisibility(View.VISIBLE);
                        viewHolder.tv_monthyear.setText(DatePeriodUtil.getMonthString(bean.date));
                    }
                }
                break;
            case TYPE_HIGHER_LEADER:
                if(position==0){
                    viewHolder.tv_monthyear.setVisibility(View.VISIBLE);
                    viewHolder.tv_monthyear.setText(DatePeriodUtil.getYearString(bean.date));
                }else{
                    if(DatePeriodUtil.isSameYear(bean.date,list.get(position-1).date)){
                        viewHolder.tv_monthyear.setVisibility(View.GONE);
                    }else{
                        viewHolder.tv_monthyear.setVisibility(View.VISIBLE);
                        viewHolder.tv_monthyear.setText(DatePeriodUtil.getYearString(bean.date));
                    }
                }
                break;
            default:
                viewHolder.tv_monthyear.setVisibility(View.GONE);
                break;
        }
        // A new listener is attached on each bind so that it captures this row's bean and not the
        // bean of the recycled view's previous entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onListenItemClicked(bean);
                }
            }
        });
        setReply(viewHolder, bean);
        setLookAll(viewHolder,position);
        return view;
    }


    /**
     * The link appears only on the final row, and only when isShowLookAll is set. With 5 entries
     * that is position 4, since position + 1 equals the size.
     */
    private void setLookAll(ViewHolder viewHolder, int position) {
        if (isShowLookAll && (position + 1) == list.size()) {
            viewHolder.lookAllTv.setVisibility(View.VISIBLE);
            viewHolder.lookAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onListenLookAll();
                    }
                }
            });
        } else {
            viewHolder.lookAllTv.setVisibility(View.GONE);
        }
    }

    /**
     * The photo container is forced to 60dp square on every bind. When pictures exist, only the
     * first one is shown and the log text is hidden, so a row shows either its text or its
     * thumbnail, never both.
     */
    private void setPic(ViewHolder viewHolder,
                        final ArrayList<FileBean> piclist, int position) {
        viewHolder.photoLay.getLayoutParams().width =
                DensityUtil.dip2px(context, 60);
        viewHolder.photoLay.getLayoutParams().height =
                DensityUtil.dip2px(context, 60);

        if (piclist != null && piclist.size() > 0) {
            final ArrayList<FileBean> piclistSimple = new ArrayList<>();
            piclistSimple.add(piclist.get(0));
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.grid_pic.setVisibility(View.VISIBLE);
            // A transparent ColorDrawable removes the grid's pressed highlight. A new grid adapter
            // is created on each bind because recycled rows may belong to a different entry.
            viewHolder.grid_pic.setSelector(new ColorDrawable(0));
            viewHolder.grid_pic.setAdapter(new PicGridItemAdapter4AboutMe(position,piclistSimple, context,
                    thumbImageFetcher, width));
            viewHolder.grid_pic
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The position here is the index inside piclistSimple, which holds one
                            // picture, so the viewer always opens at index 0 with that single
                            // picture.
                            imageBrower(position, piclistSimple);
                        }
                    });
        } else {
            viewHolder.grid_pic.setVisibility(View.GONE);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the avatar file id in a FileBean with type 2 for the avatar fetcher. A null or empty
     * username is shown as an empty name.
     */
    private void setAvatar(ViewHolder viewHolder, String username,
                           String fileid, int position) {
        FileBean fileBean = new FileBean();
        fileBean.setId(fileid);
        fileBean.setType(2);
        avatarImageFetcher.loadCircleImage(fileBean, viewHolder.img_head, position);
        viewHolder.tv_helpname.setText(StringUtil.isEmpty(username) ? "" : username);
    }

    /**
     * Caches the findViewById lookups for one inflated row; getView stores it as the row's tag.
     */
    private class ViewHolder {
        private CircleTextImageView img_head;
        private TextView tv_monthyear;
        private TextView tv_helpname;
        private TextView tv_time;
        private TextView commentTv;
        private TextView tv_content;
        private NoScrollGrid grid_pic;
        private RelativeLayout zanLay;
        private RelativeLayout photoLay;
        private TextView lookAllTv;
    }

    /**
     * Only stores the flag; it does not refresh the list.
     */
    public void setHidePoorName(boolean hidePoorName) {
        this.isHidePoorName = hidePoorName;
    }

    /**
     * 点击图片预览
     *
     * @param position
     * @param picInfoList
     */
    private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
        // Opens the photo viewer with the picture list and the start index, with deleting
        // disabled, and passes function 1 unchanged.
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        // 图片列表
        intent.putExtra("image_urls", picInfoList);
        // 当前点击的图片的位置
        intent.putExtra("image_index", position);
        // 不能删除日志图片
        intent.putExtra("is_self_can_del", false);
        intent.putExtra("function", 1);
        context.startActivity(intent);

    }

    /**
     * Entries of bean type 2 show the comment line and hide the zan layout; every other type does
     * the reverse. A comment marked deleted is drawn as plain grey text on a grey background,
     * while any other comment is parsed for face tokens.
     */
    private void setReply(final ViewHolder viewHolder, final AboutMeBean bean) {
        if (bean.type == 2) {
            viewHolder.zanLay.setVisibility(View.GONE);
            viewHolder.commentTv.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(bean.content)) {
                // setContent appends to the existing text, so the text is cleared first; otherwise
                // a recycled row would keep its old comment in front of the new one.
                viewHolder.commentTv.setText("");
                if(bean.isDeleted){
                    viewHolder.commentTv.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    viewHolder.commentTv.setTextColor(Color.parseColor("#888888"));
                    viewHolder.commentTv.setText(bean.content);
                }else{
                    viewHolder.commentTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    setContent(bean.content,viewHolder.commentTv);
                    viewHolder.commentTv.setTextColor(Color.parseColor("#333333"));
                }

            }
        } else {
            viewHolder.zanLay.setVisibility(View.VISIBLE);
            viewHolder.commentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the string one bracket token at a time. The text before each "[" is appended in grey,
     * the token from "[" to "]" is looked up in the face map, and the remainder is processed on
     * the next pass. For example, "hi[x]ok" appends "hi", then "[x]" as an image or as grey text,
     * then "ok", and the loop ends because no "[" is left.
     */
    private void setContent(String content, TextView contentTv) {
        String s = content;
        if (!StringUtil.isEmpty(content)) {
            if (content.contains("[") && content.contains("]")) {
                while (!StringUtil.isEmpty(s)) {
                    int start = s.indexOf("[");
                    // When no "]" follows, indexOf returns -1, so end becomes 0, which is the case
                    // handled further down.
                    int end = s.indexOf("]", start) + 1;
                    String first = "";
                    if (start > -1) {
                        first = s.substring(0, start);
                    } else {
                        first = s.substring(0, s.length());
                    }
                    SpannableString spannableString = new SpannableString(first);
                    ForegroundColorSpan ss2 = new ForegroundColorSpan(Color.parseColor("#666666"));
                    spannableString.setSpan(ss2, 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentTv.append(spannableString);
                    if (start == -1) {// 这串文字没有[开始
                        break;
                    }
                    if (end == 0) {// 这串文字没有]结束
                        SpannableString rest = new SpannableString(s.substring(start));
                        rest.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, rest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentTv.append(rest);
                        break;
                    }
                    String emoji = s.substring(start, end);
                    if (!StringUtil.isEmpty(emoji)) {
                        Integer rid = FPApp.getInstance().getFaceMap().get(emoji);
                        if (rid != null) {
                            Bitmap bb = FPApp.getInstance().getFaceDrawableMap().get(rid);
                            if (bb != null) {
                                // 获得图片的高度，宽高均按高度计算
                                int width = bb.getHeight();
                                int height = bb.getHeight();
                                // 设置想要的大小
                                int newWidth = DensityUtil.dip2px(context, 20);
                                int newHeight = DensityUtil.dip2px(context, 20);
                                // 计算缩放比例
                                float scaleWidth = ((float) newWidth) / width;
                                float scaleHeight = ((float) newHeight) / height;
                                // 取得想要缩放的matrix参数
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                // 得到新的图片
                                Bitmap newBitmap = Bitmap.createBitmap(bb, 0, 0, width, height, matrix, true);
                                ImageSpan imageSpan = new ImageSpan(context, newBitmap);
                                String emojiText = s.substring(start, end);
                                SpannableString spannableString2 = new SpannableString(emojiText);
                                // emojiText starts with "[" and ends with "]", so the image span
                                // covers the whole token and replaces it on screen.
                                spannableString2.setSpan(imageSpan, emojiText.indexOf("["), emojiText.indexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentTv.append(spannableString2);
                            } else {
                                // A mapped token whose bitmap is missing falls back to grey text,
                                // like an unknown token.
                                String resendEmoji = s.substring(start, end);
                                SpannableString spannableString3 = new SpannableString(resendEmoji);
                                ForegroundColorSpan ss3 = new ForegroundColorSpan(Color.parseColor("#666666"));
                                spannableString3.setSpan(ss3, 0, resendEmoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentTv.append(spannableString3);
                            }
                        } else {
                            SpannableString spannableString4 = new SpannableString(emoji);
                            ForegroundColorSpan ss4 = new ForegroundColorSpan(Color.parseColor("#666666"));
                            spannableString4.setSpan(ss4, 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentTv.append(spannableString4);
                        }
                    }
                    // Moves past the token; once the token ends the string, s becomes null and the
                    // loop stops.
                    if (end < s.length()) {
                        s = s.substring(end, s.length());
                    } else {
                        s = null;
                    }
                }
            } else {
                // Text without both bracket characters is appended whole in grey, with no face
                // lookup.
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan ss2 = new ForegroundColorSpan(Color.parseColor("#666666"));
                spannableString.setSpan(ss2, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableString);
            }
        }
    }

    /**
     * Lets the host screen react to a row click, which receives that row's bean, and to the
     * last-row look-all link.
     */
    public interface AboutMeCallBack {
        public void onListenItemClicked(AboutMeBean bean);
        public void onListenLookAll();
    }

    /**
     * Refreshes the list so that the last row picks up the new link visibility right away.
     */
    public void setShowLookALL(boolean isShowLookAll) {
        this.isShowLookAll = isShowLookAll;
        notifyDataSetChanged();
    }
}
