/*
 * Adapter that shows each comment as one styled line: the sender's name, an optional reply target,
 * then the content, with bracketed face codes swapped for scaled bitmaps from the app's face maps.
 * A tap or long press on the signed-in user's own comment opens the shared PopupWindow above or
 * below the row. Tapping the popup then passes clickedComt to onListenDel. A tap on anyone else's
 * comment goes to onListenReply instead. A "look more" row appears under the last item only when
 * isShowLookMore is set and commentSum exceeds 6.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<Comment> list_data;// 数据集合
	private LayoutInflater mInflater;
	private Context mContext;
	private CommentCallBack callBack;
	/**
	 * 评论发表人字体颜色
	 */
	private final int COMMENT_SENDER_COLOR = 0xFF666666;
	/**
	 * 评论内容字体颜色
	 */
	private final int COMMENT_CONTENT_COLOR = 0xFF333333;
	/**
	 * 评论内容里的图片宽度,单位dp
	 */
	private final int EMOJI_WIDTH = 20;
	/**
	 * 评论内容里的图片高度,单位dp
	 */
	private final int EMOJI_HEIGHT = 20;
	private FPApp mApp;
	private Handler mHandler;
	private View popupView;

	private UserBean userBean;

	/**
	 * Set by whenDel each time the popup is shown and read by the popup's click listener, so a
	 * delete always targets the comment whose popup was opened last.
	 */
	private Comment clickedComt;

	private LayoutProportion lp;

	/**
	 * Popup size used only for placement: the height decides whether there is room above the row,
	 * and the width centres the popup on it.
	 */
	private int popHeight = 43;
	private int popWidth = 53;

	private PopupWindow mPopupWindow;
	private boolean isShowLookMore = false;
	private int commentSum = 0;

	ImageView triangleDown;
	ImageView triangleUp;
	private List<String> keys;
	/**
	 * The popup is created by the caller; this adapter only positions it and toggles its two
	 * triangle arrows to point at the row.
	 */
	public CommentAdapter(Context context, ArrayList<Comment> list_data,
			Handler h, boolean isShowMore, int commentSum, PopupWindow popwin) {
		this.mContext = context;
		this.list_data = list_data;
		this.mInflater = LayoutInflater.from(context);
		this.mApp = FPApp.getInstance();
		this.mHandler = h;
		userBean = FPApp.getInstance().getUser_2();
		lp = FPApp.getInstance().getProportion();
		this.isShowLookMore = isShowMore;
		this.commentSum = commentSum;
		mPopupWindow = popwin;
		popupView = popwin.getContentView();
		triangleDown = (ImageView) popupView
				.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupView
				.findViewById(R.id.pop_copy_top_triangle);

		Set<String> set = FPApp.getInstance().getFaceMap().keySet();
		keys = new ArrayList<>();

		keys.addAll(set);
	}

	public void setCallBack(CommentCallBack listener) {
		this.callBack = listener;
	}

	/**
	 * Appends to the same list the caller passed in, not a copy; a null list or null comment is
	 * ignored with no refresh.
	 */
	public void addComment(Comment comment) {
		if (this.list_data != null && comment != null) {
			this.list_data.add(comment);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return list_data.size();
	}

	/**
	 * Positions past the end return null instead of throwing.
	 */
	public Object getItem(int position) {

		if(position < list_data.size()){
			return list_data.get(position);
		}else{
			return null;
		}


	}

	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<Comment> list) {
		this.list_data = list;
		notifyDataSetChanged();
	}

	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * Click and long-click listeners are rebuilt on every bind, so recycled rows always act on the
	 * comment now shown at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_comment, parent, false);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.lookMoreTv = (TextView) convertView
					.findViewById(R.id.tv_more);
			viewHolder.moreLay = (RelativeLayout) convertView
					.findViewById(R.id.look_more_lay);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment item = list_data.get(position);
		setView(viewHolder, item, position);
		/**
		 * 长按事件，删除只能操作本人的评论
		 */
		convertView.setOnLongClickListener(new CommentDeleteClickListener(item,
				viewHolder));
		 //单击事件
		 convertView.setOnClickListener(new CommentReplyClickListener(item,viewHolder.divider, viewHolder));

		viewHolder.moreLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onListenMoreComment();
				}
			}
		});
		return convertView;
	}

	private void setView(ViewHolder viewHolder, Comment item, int position) {
		viewHolder.tv_name.setMinimumHeight(DensityUtil.dip2px(mContext, 23));
		if (isShowLookMore) {
			viewHolder.tv_name.setBackgroundResource(R.drawable.item_comment_bg_x);
			viewHolder.divider.setBackgroundColor(Color.parseColor("#F6F6F6"));
		} else {
			viewHolder.tv_name.setBackgroundResource(R.drawable.item_bg_white_x);
			viewHolder.divider.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		setComment(viewHolder, item, position);
		// Example: with commentSum 10 and 6 loaded items, only position 5 shows the look-more row;
		// with commentSum 6, no row shows it.
		if (isShowLookMore && commentSum > 6
				&& position + 1 == list_data.size()) {
			viewHolder.moreLay.setVisibility(View.VISIBLE);

		} else {
			viewHolder.moreLay.setVisibility(View.GONE);
		}

	}

	/**
	 * 单击事件
	 * 
	 */
	private class CommentReplyClickListener implements View.OnClickListener {
		private Comment comment;
		private View divider;
		private ViewHolder holder;

		public CommentReplyClickListener(Comment comment, View divider,
				ViewHolder holder) {
			this.comment = comment;
			this.divider = divider;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			if (callBack == null) {

				return;
			}
			// Only the user's own comments with a non-empty id open the delete popup; every other
			// tap becomes a reply.
			if (comment != null && userBean != null
					&& !StringUtil.isEmpty(comment.getId())
					&& comment.getSender().equals(userBean.getId())) {

				if (popupView != null) {
					// Listener is replaced on every open; it reads clickedComt when tapped, not
					// the comment captured here.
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
				whenDel(v, comment,  holder);
			} else {

				callBack.onListenReply(comment, divider);
			}

		}

	}

	/**
	 * 长按事件
	 * 
	 */
	private class CommentDeleteClickListener implements View.OnLongClickListener {
		private Comment comment;
		private ViewHolder hodler;

		public CommentDeleteClickListener(Comment comment, ViewHolder hodler) {
			this.comment = comment;
			this.hodler = hodler;
		}

		/**
		 * Returning false leaves the long press unconsumed for comments that are not the user's
		 * own or lack an id or sender.
		 */
		@Override
		public boolean onLongClick(final View v) {
			if (comment == null || userBean == null
					|| StringUtil.isEmpty(comment.getId())
					|| StringUtil.isEmpty(comment.getSender())
					|| !comment.getSender().equals(userBean.getId())) {
				return false;
			}
			if (popupView != null) {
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
			whenDel(v, comment, hodler);
			return true;
		}
	}

	/**
	 * Places the popup over the tapped row using screen coordinates, then records the comment and
	 * notifies the callback. It calls hidePopupWindow first, so the callback receives a hide
	 * before each show.
	 */
	@SuppressWarnings("deprecation")
	private void whenDel(final View v, Comment comment, final ViewHolder holder) {
		hidePopupWindow();
		int[] location = new int[2];

		holder.tv_name.getLocationOnScreen(location);
		// The filter bar height counts only when the context is HelpLogActivity and its filterLay
		// is visible.
		int filerH = 0;
		if (mContext instanceof HelpLogActivity) {
			if (((HelpLogActivity) mContext).filterLay.getVisibility() == View.VISIBLE) {
				filerH = ((HelpLogActivity) mContext).filterLay.getHeight();
			}
		}
		int x, y;
		// Space above the row is its screen top minus status bar, title and filter heights.
		// Example: top 500, status 50, title 100, no filter gives 350 > 43, so the popup goes
		// above with the down arrow.
		if (location[1] - FPApp.getInstance().getStatusHeight()
				- lp.titleH -filerH > popHeight) {
			triangleDown.setVisibility(View.VISIBLE);
			int count = holder.tv_name.getLineCount();
			// Height of one text line. Example: a 120 px, 3-line row gives 40.
			int itemHeight = holder.tv_name.getHeight() / count;
			triangleUp.setVisibility(View.GONE);
			x = location[0] + v.getWidth() / 2 - popWidth / 2;
			y = location[1] - popHeight - itemHeight;
		} else {
			triangleDown.setVisibility(View.GONE);
			triangleUp.setVisibility(View.VISIBLE);
			x = location[0] + v.getWidth() / 2 - popWidth / 2;
			// Not enough room above, so the popup is placed just under the row's bottom edge with
			// the up arrow.
			y = location[1] + v.getHeight();
		}

		/**
		 * 弹出框的位置
		 */
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
		clickedComt = comment;
		if(callBack != null) {
			callBack.onListenShowPopopWindow(comment);
		}
	}

	/**
	 * Notifies the callback whenever a popup exists, whether or not it was showing.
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
	 * Clears the previously held list object before swapping it, and unlike updateList it does not
	 * call notifyDataSetChanged.
	 */
	public void setList_data(ArrayList<Comment> list) {
		if (list != null) {
			this.list_data.clear();
			this.list_data = null;
			this.list_data = list;
		}
	}

	private class ViewHolder {
		private TextView tv_name;

		private TextView lookMoreTv;

		private RelativeLayout moreLay;

		private View divider;
	}

	public interface CommentCallBack {
		public void onListenMoreComment();

		public void onListenDel(Comment comment);

		public void onListenReply(Comment comment, View divier);

		public void onListenShowPopopWindow(Comment comment);

		public void onListenHidePopopWindow();

	}

	/**
	 * 设置评论数据
	 *
	 * @param viewholder
	 * @param item
	 * @param position
	 */
	private void setComment(ViewHolder viewholder, Comment item, int position) {
		String senderName = item.getSenderName();
		String to = item.getTo();
		viewholder.tv_name.setText("");
		SpannableString mSpannableString;
		String fromTemp = null;
		String contentTemp = "";
		String fromAndContent;
		if (item == null) {
			contentTemp = "";
		} else {
			contentTemp = item.getContent();
		}
		if (contentTemp == null) {
			contentTemp = "";
		}
		// Example: sender "ab" and to "cde" build "ab回复cde：". Spans fall on [0,2) in sender
		// colour, [2,4) for 回复 in content colour, [4,7) for the target and [7,8) for the colon,
		// both in sender colour.
		if (to == null || to.equals("")) {//非回复

			fromTemp = senderName + "：";

			fromAndContent = fromTemp + contentTemp;

			 mSpannableString = new SpannableString(
					 fromAndContent);
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_SENDER_COLOR), 0, senderName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//评论人
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_SENDER_COLOR), senderName.length(),
					(senderName + "：").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			fromTemp = senderName + "回复" + to + "：";

			fromAndContent = fromTemp + contentTemp;

			 mSpannableString = new SpannableString(
					 fromAndContent);
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_SENDER_COLOR), 0, senderName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//评论人
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_CONTENT_COLOR), senderName.length(),
					(senderName + "回复").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_SENDER_COLOR),
					(senderName + "回复").length(), (senderName + "回复" + to).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//被回复人
			mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_SENDER_COLOR),
					(senderName + "回复" + to).length(),
					(senderName + "回复" + to + "：").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setContent(fromAndContent,fromTemp,contentTemp,mSpannableString);

		viewholder.tv_name.setText(mSpannableString);
	}

	/**
	 * Walks the content one bracket at a time. before is the prefix of the full string already
	 * styled, and temp is the unstyled rest. Every span index is measured against the full string
	 * after, so the content's offset after the header is kept.
	 */
	private void setContent(String fromAndContent,String fromTemp, String contentTemp,SpannableString mSpannableString){
		if (!StringUtil.isEmpty(contentTemp)) {
			String temp = contentTemp;

			String before = fromTemp;
			String after = fromAndContent;
			while (!StringUtil.isEmpty(temp)) {
				String strFace = null;
				String beforeStr = null;
				// When no '[' exists, start is -1 and the start >= 0 test sends the whole rest to
				// the plain-text branch even if a ']' appears.
				int start = temp.indexOf('[');
				int end = temp.indexOf(']', start) + 1;

				// 表情
				if (start >= 0 && end > start) {

					strFace = temp.substring(start, end);
					// Text between the last styled point and the '[' gets the content colour;
					// beforeStr then becomes the full-string prefix ending at the face.
					if (start > 0) {
						beforeStr = temp.substring(0, start);

						mSpannableString.setSpan(new ForegroundColorSpan(
										COMMENT_CONTENT_COLOR), before.length(),
								(before + beforeStr).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						beforeStr = before + beforeStr;
					} else {
						beforeStr = before;
					}

					if (!StringUtil.isEmpty(strFace)) {
						// A face code not in getFaceMap gets no span at all and keeps the
						// TextView's default colour.
						Integer drawableKey = mApp.getFaceMap().get(
								strFace);
						if (drawableKey != null) {
							Bitmap emo = mApp.getFaceDrawableMap().get(
									drawableKey);
							if (emo != null) {
								// 以图片高度作为宽高缩放到指定的dp尺寸
								int srcHeight = emo.getHeight();
								// Height serves as both source dimensions, so a srcHeight by
								// srcHeight region from the top-left corner is scaled to
								// EMOJI_WIDTH by EMOJI_HEIGHT dp.
								int srcSize = emo.getHeight();
								int targetWidth = DensityUtil.dip2px(mContext, EMOJI_WIDTH);
								int targetHeight = DensityUtil.dip2px(mContext, EMOJI_HEIGHT);
								Matrix matrix = new Matrix();
								matrix.postScale(targetWidth / (float) srcHeight, targetHeight / (float) srcSize);
								Bitmap temBitmap = Bitmap.createBitmap(emo, 0,
										0, srcSize, srcHeight, matrix, true);
								ImageSpan span = new ImageSpan(mContext,
										temBitmap);
								// The image covers exactly the bracketed code, hiding its
								// characters.
								mSpannableString.setSpan(span,
										beforeStr.length(),
										(beforeStr + strFace).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								// 如果没找到图片，作为普通文本显示
								mSpannableString.setSpan(new ForegroundColorSpan(
												COMMENT_CONTENT_COLOR), beforeStr
												.length(),
										(beforeStr + strFace).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					// Example: header "N：", content "ab[x]cd". The first pass styles [2,4) and
					// puts the face on [4,7). Since 6 < 7, before becomes "N：ab[x]" and temp
					// becomes "cd". The next pass finds no '[' and colours [7,9).
					if (end + 1 < temp.length()) {
						before = beforeStr + strFace;
						temp = after.substring(before.length(), after.length());
					} else {
						temp = null;
					}
				} else {
					// 如果没有匹配到[]，作为普通文本显示
					mSpannableString.setSpan(new ForegroundColorSpan(
									COMMENT_CONTENT_COLOR), before.length(),
							after.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The plain-text branch styles everything from before to the end of the string
					// in one span, so the loop ends here.
					return;
				}
			}
		}
	}
}
