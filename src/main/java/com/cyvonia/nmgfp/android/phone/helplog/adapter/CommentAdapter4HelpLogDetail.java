/*
 * Fills a list of help-log comments. Each row shows the sender's avatar, found through the app's
 * contact map, a colored "sender 回复 target" header, and content whose bracketed tokens become
 * scaled emoji images. Tapping someone else's comment asks the CommentCallBack to reply. Tapping
 * or long-pressing the signed-in user's own comment opens the shared PopupWindow above or below
 * its text and remembers that comment in clickedComt. Tapping the popup's content view passes that
 * comment to onListenDel and closes the popup, and the callback is told when the popup is shown or
 * hidden.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommentAdapter4HelpLogDetail extends BaseAdapter {

    /**
     * These are opaque ARGB text colors: the lighter gray is for names and the darker one for body
     * text and the 回复 connector.
     */
    private final int COMMENT_SENDER_COLOR = 0xff666666;
    private final int COMMENT_CONTENT_COLOR = 0xff333333;
    private final int EMOJI_WIDTH = 20;// 单位DP
    private final int EMOJI_HEIGHT = 20;// 单位DP
    private ArrayList<Comment> list_data;
    private LayoutInflater mInflater;

    /**
     * These are used only in whenDel's placement arithmetic, where they are combined directly with
     * on-screen pixel coordinates from getLocationOnScreen.
     */
    private int popHeight = 43;
    private int popWidth = 53;
    private Context mContext;
    private HashMap<String, Contact> conMap;
    private ImageFetcher avatarImageFetcher;
    private FPApp app;
    private FPApp mApp;
    private UserBean userBean;
    private PopupWindow mPopupWindow;
    /**
     * This is the comment the popup was last opened for; the popup's click handler deletes this
     * one, and whenDel sets it on every display.
     */
    private Comment clickedComt;
    private Handler mHandler;
    ImageView triangleDown;
    ImageView triangleUp;
    private CommentCallBack callBack = null;
    private LayoutProportion lp;
    private View popupView;
    private List<String> keys;

    /**
     * The host gets onListenReply with the row's divider view for a tap on another user's comment,
     * and onListenDel when the popup is tapped. onListenShowPopopWindow fires when whenDel shows
     * the popup, and onListenHidePopopWindow when hidePopupWindow dismisses it.
     */
    public interface CommentCallBack {
        void onListenReply(Comment comment, View divider);

        void onListenDel(Comment comment);

        void onListenShowPopopWindow(Comment comment);

        void onListenHidePopopWindow();
    }

    public void setCallBack(CommentCallBack listener) {
        this.callBack = listener;
    }

    // 给评论列表中填充评论
    public CommentAdapter4HelpLogDetail(Context context,
                                        ArrayList<Comment> list_data, Handler handler, PopupWindow popupWindow) {
        // popupWindow must be non-null, and its content view is expected to hold both triangle
        // images that whenDel toggles to point at the row.
        mContext = context;
        this.list_data = list_data;
        mInflater = LayoutInflater.from(context);
        mApp = FPApp.getInstance();
        mHandler = handler;
        // 通讯录中头像初始化读取
        app = FPApp.getInstance();
        // Without a user, no comment counts as the user's own, so every tap goes to reply and long
        // presses do nothing; without the contact map, no avatar file id is found.
        if (app != null) {
            userBean = app.getUser_2();
            lp = app.getProportion();
            conMap = app.getContactMap();
        }
        avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        avatarImageFetcher.restore();
        mPopupWindow = popupWindow;
        popupView = popupWindow.getContentView();
        triangleDown = (ImageView) popupView.findViewById(R.id.pop_copy_bottom_triangle);
        triangleUp = (ImageView) popupView.findViewById(R.id.pop_copy_top_triangle);
        Set<String> set = FPApp.getInstance().getFaceMap().keySet();
        keys = new ArrayList<String>();
        keys.addAll(set);
    }

    /**
     * This appends to the same list object the adapter holds, so a list passed in by the caller
     * grows too; a null comment or null list is ignored.
     */
    public void addComment(Comment comment) {
        if (list_data != null && comment != null) {
            list_data.add(comment);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < list_data.size()) {
            return list_data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * This swaps in the new list by reference and refreshes; unlike setList_data, it leaves the
     * old list's contents untouched.
     */
    public void updateList(ArrayList<Comment> list) {
        list_data = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built each call but replaced by the tagged one on recycled rows, so
        // the four child views are looked up only once per inflated row.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_comment_detail, parent,
                    false);
            holder.img_head = (CircleTextImageView) convertView.findViewById(R.id.sender_face);
            holder.senderTv = (TextView) convertView.findViewById(R.id.tv_sender);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = list_data.get(position);
        setView(holder, comment, position);
        // Listeners are rebuilt on every bind so that a recycled row acts on the comment it now
        // shows, not the one it was inflated for.
        convertView.setOnLongClickListener(new CommentDeleteClickListener(comment, holder));
        convertView.setOnClickListener(new CommentReplyClickListener(comment, holder.divider, holder));
        // The last row's divider takes the page background color, so no separator line appears
        // below the final comment.
        if (position + 1 == list_data.size()) {
            holder.divider.setBackgroundResource(R.color.page_bg);
        } else {
            holder.divider.setBackgroundResource(R.color.item_divider);
        }
        return convertView;
    }

    private void setView(ViewHolder holder, Comment comment, int position) {
        // 头像
        setAvatar(holder, comment.getSenderName(),
                getFaceFid(comment.getSender()), position);
        // setSender below clears and replaces this text, so the raw sender value set here does not
        // survive the bind.
        if (!StringUtil.isEmpty(comment.getSender())) {
            holder.senderTv.setText(comment.getSender());
        }

        // 发件人
        setSender(holder, comment);
        // 内容
        setContent(holder, comment.getContent());
    }

    private class ViewHolder {
        private View divider;
        private CircleTextImageView img_head;
        private TextView senderTv;
        private TextView tv_name;
    }

    private class CommentReplyClickListener implements View.OnClickListener {
        private Comment comment;
        private View divider;
        private ViewHolder holder;

        public CommentReplyClickListener(Comment comment, View divider, ViewHolder holder) {
            this.comment = comment;
            this.divider = divider;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // A comment counts as the user's own when its id is non-empty and its sender equals
            // the signed-in user's id; only then is the delete popup shown. Every other tap asks
            // the host to reply, and nothing happens without a callback.
            if (callBack != null) {
                if (comment != null && userBean != null
                        && !StringUtil.isEmpty(comment.getId())
                        && !StringUtil.isEmpty(comment.getSender())
                        && comment.getSender().equals(userBean.getId())) {
                    if (popupView != null) {
                        // The popup deletes clickedComt rather than the captured comment; whenDel
                        // stores this comment there just after showing the popup.
                        popupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callBack != null) {
                                    callBack.onListenDel(clickedComt);
                                }
                                hidePopupWindow();
                            }
                        });
                    }
                    whenDel(v, comment, holder);
                } else {
                    callBack.onListenReply(comment, divider);
                }
            }
        }
    }

    private class CommentDeleteClickListener implements View.OnLongClickListener {
        private Comment comment;
        private ViewHolder hodler;

        public CommentDeleteClickListener(Comment comment, ViewHolder holder) {
            this.comment = comment;
            this.hodler = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // This is the same ownership test as a tap; returning true marks the long press as
            // handled only for the user's own comments.
            if (comment != null && userBean != null
                    && !StringUtil.isEmpty(comment.getId())
                    && !StringUtil.isEmpty(comment.getSender())
                    && comment.getSender().equals(userBean.getId())) {
                whenDel(v, comment, hodler);
                return true;
            }
            return false;
        }
    }

    /**
     * The popup is placed next to the comment text. If the space between the text top and the
     * combined status bar, title bar and any visible filter bar exceeds popHeight, it goes above
     * with the down triangle; otherwise it goes below with the up triangle. Example: text top at
     * 400, status 50, title 100 and no filter leave 250 > 43, so y = 400 − 43 − one line height.
     */
    private void whenDel(View v, Comment comment, ViewHolder holder) {
        // Any open popup is closed first, with its hide callback, before it is shown again for
        // this row.
        hidePopupWindow();
        int[] location = new int[2];
        holder.tv_name.getLocationOnScreen(location);
        int filterHeight = 0;
        // The filter bar counts only when the context is a HelpLogActivity and the bar is visible;
        // otherwise it adds zero.
        if (mContext instanceof HelpLogActivity &&
                ((HelpLogActivity) mContext).filterLay.getVisibility() == View.VISIBLE) {
            filterHeight = ((HelpLogActivity) mContext).filterLay.getHeight();
        }
        int x;
        int y;
        if ((location[1] - FPApp.getInstance().getStatusHeight() - lp.titleH - filterHeight) > this.popHeight) {
            triangleDown.setVisibility(View.VISIBLE);
            triangleUp.setVisibility(View.GONE);
            // x centers popWidth on the tapped row's width, measured from the text's left edge.
            x = location[0] + v.getWidth() / 2 - this.popWidth / 2;
            int temp = holder.tv_name.getLineCount();
            // temp2 is the average line height of the text, so the popup sits one line higher than
            // the text top minus popHeight.
            int temp2 = holder.tv_name.getHeight() / temp;
            y = (location[1] - this.popHeight - temp2);
        } else {
            triangleDown.setVisibility(View.GONE);
            triangleUp.setVisibility(View.VISIBLE);
            x = location[0] + v.getWidth() / 2 - this.popWidth / 2;
            // In this case the popup's top goes at the text top plus the tapped row's height.
            y = location[1] + v.getHeight();
        }
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x
                , y);
        clickedComt = comment;
        if (callBack != null) {
            callBack.onListenShowPopopWindow(comment);
        }
    }

    /**
     * This is public so the host can close the popup; the hide callback fires whenever a popup
     * window exists, whether or not it was showing.
     */
    public void hidePopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            if (callBack != null) {
                callBack.onListenHidePopopWindow();
            }
        }
    }

    /**
     * The previous list is emptied before being replaced, so any other holder of that list object
     * sees it empty; no refresh is issued here. A null argument is ignored.
     */
    public void setList_data(ArrayList<Comment> list_data) {
        if (list_data != null) {
            this.list_data.clear();
            this.list_data = null;
            this.list_data = list_data;
        }
    }

    /**
     * Only the file id and the row position reach the image fetcher, with type 2 set on the
     * FileBean; a null id from an unknown sender is passed on as is.
     */
    private void setAvatar(ViewHolder holder, String sender, String fileid,
                           int position) {
        FileBean fileBean = new FileBean();
        fileBean.setId(fileid);
        fileBean.setType(2);
        avatarImageFetcher.loadCircleImage(fileBean, holder.img_head,
                position);
    }


    /**
     * The sender id is looked up in the contact map to get that contact's file id; the result is
     * null when the map, user or id is missing, or when the contact is not found.
     */
    private String getFaceFid(String id) {
        String fid = null;
        if (conMap != null && userBean != null
                && !StringUtil.isEmpty(id)) {
            Contact tmpContact = conMap.get(id);
            if (tmpContact != null) {
                fid = tmpContact.getFileid();
            }
        }
        return fid;
    }

    /**
     * This builds "sender回复to" with both names in the lighter color and the connector in the
     * darker one. For sender "A" and to "B", the spans cover 0–1, 1–3 and 3–4. With no target,
     * only the sender's name is shown.
     */
    private void setSender(ViewHolder holder, Comment comment) {
        String sender = comment.getSenderName();
        String to = comment.getTo();
        holder.senderTv.setText("");
        SpannableString sp;
        if (to != null && !to.equals("")) {
            String both = sender + "回复" + to;
            sp = new SpannableString(both);
            sp.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), sender.length(), (sender + "回复").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), (sender + "回复").length(),
                    (sender + "回复" + to).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp = new SpannableString(sender);
            sp.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.senderTv.setText(sp);
    }

    /**
     * The content is scanned left to right: temp is the prefix already handled and tmp is the
     * rest, so temp.length() plus an offset within tmp is an absolute index into sp.
     */
    private void setContent(ViewHolder holder, String content) {
        if (content == null) {
            content = "";
        }
        SpannableString sp = new SpannableString(content);
        /*** 判断是否包含表情 将表情转换***/
        String str = content;
        if (!StringUtil.isEmpty(str)) {
            String temp = "";
            String tmp = str;
            while (!StringUtil.isEmpty(tmp)) {
                // A token runs from the first '[' to the next ']'. With no '[' or no closing ']',
                // end is not past start, so the rest is colored as plain text and the loop stops.
                int start = tmp.indexOf('[');
                int end = tmp.indexOf(']', start);
                end = end + 1;
                if (start >= 0 && end > start) {
                    String img = tmp.substring(start, end);
                    String before = "";
                    if (start > 0) {
                        before = tmp.substring(0, start);
                        sp.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), temp.length(), (temp + before).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!StringUtil.isEmpty(img)) {
                        Integer res = FPApp.getInstance()
                                .getFaceMap().get(img);
                        // A token missing from the face map gets no span and stays as text; a
                        // known face without a bitmap is colored like text.
                        if (res != null) {
                            Bitmap bitmap = FPApp.getInstance()
                                    .getFaceDrawableMap().get(res);
                            if (bitmap != null) {
                                int picWidth = bitmap.getWidth();
                                int picHeight = bitmap.getHeight();
                                // The bitmap is stretched to EMOJI_WIDTH by EMOJI_HEIGHT dp
                                // converted to pixels. For example, a 60 px face with a 40 px
                                // target scales by about 0.67.
                                float scaleWidth = DensityUtil.dip2px(
                                        mContext, EMOJI_WIDTH) / (float) picWidth;
                                float scaleHeight = DensityUtil.dip2px(
                                        mContext, EMOJI_HEIGHT) / (float) picHeight;
                                Matrix m = new Matrix();
                                m.postScale(scaleWidth, scaleHeight);
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap,
                                        0, 0, picWidth, picHeight, m, true);
                                sp.setSpan(
                                        new ImageSpan(mContext, newBitmap), (temp + before).length(),
                                        (temp + before + img).length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                sp.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), (temp + before).length(), (temp + before + img).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // end is raised again, so scanning continues only when at least two characters
                    // follow ']'. For "hi[smile]there": start is 2, end is 9, then 10 < 14, so
                    // temp becomes "hi[smile]" and tmp becomes "there", which the next pass colors
                    // 9–14.
                    end = end + 1;
                    if (end < tmp.length()) {
                        temp = temp + before + img;
                        tmp = content.substring(temp.length(), content.length());
                    } else {
                        tmp = null;
                    }
                } else {
                    sp.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), temp.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tmp = null;
                }
            }
        }
        holder.tv_name.setText(sp);
    }
}
