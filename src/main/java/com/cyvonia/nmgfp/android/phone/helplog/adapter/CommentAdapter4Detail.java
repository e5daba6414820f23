/*
 * Binds a list of comments to rows that show an avatar, a coloured sender line and content in
 * which bracketed tokens found in the app's face map become scaled emoji images. getView fills
 * each row through setView and attaches fresh click and long-click listeners holding that row's
 * comment. Tapping or long-pressing one's own comment rebinds the click handler of a shared popup
 * to delete that comment and shows the popup beside the row. Tapping someone else's comment closes
 * the popup and asks the callback to reply. Taps do nothing until setCallBack has been called,
 * while long-press can still open the popup.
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
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommentAdapter4Detail extends BaseAdapter {
	/**
	 * One popup is shared by every row; its content view's click handler is replaced each time it
	 * is shown, so it always acts on the comment last pressed.
	 */
	private PopupWindow mPopupWindow;
	private View popupView;

	private class ViewHolder {
		private CircleTextImageView img_head;// 头像
		private TextView senderTv; // 发送人
		private TextView tv_name;// 评论内容
		private View divider;
	}

	private Context mContext;// 上下文环境
	private LayoutInflater mInflater;// layoutInflater+initview--》加载界面初始项
	private ArrayList<Comment> list_data;// 数据集合
	private CommentCallBack callBack = null;
	private FPApp mApp;

	public void setCallBack(CommentCallBack callBack) {
		this.callBack = callBack;
	}

	private UserBean userBean;
	private Handler mHandler;
	private FPApp app;

	/**
	 * Contact lookup keyed by sender id, read in getFaceFid to find the avatar file id.
	 */
	private HashMap<String, Contact> conMap;

	/**
	 * ARGB colours: sender names use the lighter grey, the reply word and content text the darker
	 * grey.
	 */
	private final int COMMENT_SENDER_COLOR =   0xff666666;
	private final int COMMENT_CONTENT_COLOR =  0xff333333;
	/**
	 * Emoji size in dp, turned into pixels with DensityUtil.dip2px before scaling.
	 */
	private final int EMOJI_WIDTH = 20;
	private final int EMOJI_HEIGHT = 20;

	private List<String> keys;
	private ImageFetcher avatarImageFetcher;

	public CommentAdapter4Detail(Context context, ArrayList<Comment> list_data, Handler mHandler, PopupWindow popupWindow) {
		this.mContext = context;
		this.list_data = list_data;
		this.mInflater = LayoutInflater.from(context);
		mApp = FPApp.getInstance();
		this.mHandler = mHandler;
		app = FPApp.getInstance();
		// userBean, lp and conMap stay null when there is no app instance; whenDel reads
		// lp.titleH, and the ownership checks fail on a null userBean.
		if (null != app) {
			userBean = app.getUser_2();
			lp = app.getProportion();
			conMap = app.getContactMap();
		}
		
		
		avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		avatarImageFetcher.restore();
		
		
		Set<String> key = FPApp.getInstance().getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(key);
		this.mPopupWindow = popupWindow;
		// Kept so the listeners can set its click handler before each show.
		popupView = popupWindow.getContentView();
	}

	public void addComment(Comment comment) {
		// Null comments and a null list are ignored.
		if (null != list_data && comment != null) {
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
		// Positions past the end give null rather than throwing.
		if (position < list_data.size())
			return list_data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<Comment> arrayList) {
		list_data = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Only a newly inflated row looks up its views; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment_detail,
					parent, false);
			holder.img_head = (CircleTextImageView) convertView.findViewById(R.id.sender_face);
			holder.senderTv = (TextView) convertView
					.findViewById(R.id.tv_sender);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = list_data.get(position);
		setView(holder, comment,position);
		// Listeners are made anew on every bind so a recycled row never acts on the comment it
		// showed before.
		convertView.setOnLongClickListener(new CommentDeleteClickListener(
				comment));
		convertView.setOnClickListener(new CommentReplyClickListener(comment,holder.divider));
		return convertView;
	}

	private void setView(ViewHolder holder, Comment item,final int position) {
		
		setAvatar(holder, item.getSenderName(), getFaceFid(item.getSender()),position);
			
		// This text is overwritten by setSender just below.
		if(!StringUtil.isEmpty(item.getSender())){
			holder.senderTv.setText(item.getSender());
		}
		setSender(holder, item);
		setContent(holder, item.getContent());
	}

	private String getFaceFid(String contactId) {
		String fid = null;
		// Gives null when the map, the logged-in user or the id is missing, or the sender is not a
		// known contact.
		if (null != conMap && null != userBean && !StringUtil.isEmpty(contactId)) {
			Contact contact = conMap.get(contactId);
			if (null != contact) {
				fid = contact.getFileid();
			}
		}
		return fid;
	}
	
	private void setAvatar(ViewHolder holder, String senderName, String face_fid,int position) {
		FileBean fb = new FileBean();
		fb.setId(face_fid);
		fb.setType(2);
		avatarImageFetcher.loadCircleImage(fb, holder.img_head, position);
	}

	/**
	 * Compared directly with screen pixel coordinates when placing the popup.
	 */
	private int popHeight = 43;

	private LayoutProportion lp;

	/**
	 * 点击回复或者长按删除点击以后弹出的选择界面
	 * 
	 * @param view
	 *            目标按钮
	 */
	private void whenDel(View view, Comment comment) {
		hidePopupWindow();// 先隐藏弹出窗口
		int bottomX, bottomY;
		int[] location = new int[2];
		int w = view.getWidth();
		int h = view.getHeight();
		view.getLocationOnScreen(location);
		// The popup goes above the row only if more than popHeight lies between the row's top and
		// the status bar plus title area; otherwise it goes below the row. Horizontally it is
		// centred on the row: a row at x=0 that is 720 wide gives 360 - 26 = 334.
		if (location[1] - FPApp.getInstance().getStatusHeight() - lp.titleH > popHeight) {
			bottomX = location[0] + w / 2 - popWidth / 2;
			bottomY = location[1] - popHeight;
		} else {
			bottomX = location[0] + w / 2 - popWidth / 2;
			bottomY = location[1] + h;
		}
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, bottomX, bottomY);
		if (null != callBack) {
			callBack.onListenShowPopopWindow(comment);
		
		}
	}
	/**
	 * Halved with integer division when centring, so 53 gives 26.
	 */
	private int popWidth = 53;

	/**
	 * The callback hears about every dismissal, including the one whenDel makes before showing the
	 * popup again.
	 */
	public void hidePopupWindow() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			if (null != callBack) {
				callBack.onListenHidePopopWindow();
			}
		}
	}

	public void setList_data(ArrayList<Comment> list_data) {
		if (null != list_data) {
			// Empties the previous list object before swapping references, and unlike updateList
			// it does not refresh the view.
			this.list_data.clear();
			this.list_data = null;
			this.list_data = list_data;
		}
	}

	private void setSender(ViewHolder holder, Comment item) {
		String sender = item.getSenderName();
		String to = item.getTo();
		holder.senderTv.setText("");
		SpannableString builder = null;
		// With a reply target, sender "A" and target "B" give "A回复B": span 0–1 in the sender
		// colour, 1–3 in the content colour and 3–4 in the sender colour.
		if (to != null && !to.equals("")) {
			String str = sender + "回复" + to;
			builder = new SpannableString(str);
			builder.setSpan(new ForegroundColorSpan(
					COMMENT_SENDER_COLOR), 0, sender.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(
					COMMENT_CONTENT_COLOR),
					sender.length(), (sender + "回复").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(
					COMMENT_SENDER_COLOR), (sender + "回复")
					.length(), (sender + "回复" + to).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder = new SpannableString(sender);
			builder.setSpan(new ForegroundColorSpan(
					COMMENT_SENDER_COLOR), 0, sender.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.senderTv.setText(builder);
	}

	private void setContent(ViewHolder holder, String item) {
		String str = item;
		String content = "";
		if (str == null) {
			str = "";
		}
		// Spans are laid on the full string while content tracks how much of it has been consumed,
		// so offsets stay absolute.
		SpannableString builder = new SpannableString(str);
		if (!StringUtil.isEmpty(str)) {
			String temp = str;
			while (!StringUtil.isEmpty(temp)) {
				int pos = temp.indexOf('[');
				// When no '[' exists, pos is -1 and indexOf treats the start as 0; a missing ']'
				// makes pos1 0, and both cases fall to the final colour span.
				int pos1 = temp.indexOf(']', pos) + 1;
				if (pos >= 0 && pos1 > 0) {
					String emoStr = temp.substring(pos, pos1);
					String emoStr1 = "";
					// Plain text before the bracket gets the content colour, offset by what was
					// already consumed.
					if (pos > 0) {
						emoStr1 = temp.substring(0, pos);
						builder.setSpan(
								new ForegroundColorSpan(COMMENT_CONTENT_COLOR),
								content.length(), (content + emoStr1).length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!StringUtil.isEmpty(emoStr)) {
						// Tokens not in the face map get no span and keep the TextView's default
						// look.
						Integer emoResId = FPApp.getInstance().getFaceMap()
								.get(emoStr);
						if (null != emoResId) {
							Bitmap bmp = FPApp.getInstance().getFaceDrawableMap()
									.get(emoResId);

							if (null != bmp) {
								int bmpW = bmp.getWidth();
								int bmpH = bmp.getHeight();
								int width = DensityUtil.dip2px(mContext, EMOJI_WIDTH);
								int height = DensityUtil
										.dip2px(mContext, EMOJI_HEIGHT);
								// Scales the bitmap to the target size on each axis; a 120-pixel
								// bitmap with a 60-pixel target scales by 0.5.
								float scaleWidth = ((float) width) / bmpW;
								float scaleHeight = ((float) height) / bmpH;
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								Bitmap thumb = Bitmap.createBitmap(bmp, 0, 0,
										bmpW, bmpH, matrix, true);
								ImageSpan span = new ImageSpan(mContext, thumb);
								// The image span covers the whole bracketed token, so the image is
								// drawn in place of those characters.
								builder.setSpan(span,
										(content + emoStr1).length(),
										(content + emoStr1 + emoStr).length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								builder.setSpan(
										new ForegroundColorSpan(
												COMMENT_CONTENT_COLOR),
										(content + emoStr1).length(),
										(content + emoStr1 + emoStr).length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					// For "hi[smile]ok", pos is 2 and pos1 is 9; after this increment 10 is below
					// 11, so content becomes "hi[smile]" and the next pass handles "ok".
					pos1++;
					if (pos1 >= temp.length()) {
						temp = null;
					} else {
						content = content + emoStr1 + emoStr;
						// Reads from item, not str; this is only reached when item is non-empty,
						// so the null substitution is not needed here.
						temp = item.substring(content.length(), item.length());
					}
				} else {
					builder.setSpan(new ForegroundColorSpan(
							COMMENT_CONTENT_COLOR), content.length(),
							item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					temp = null;
				}
			}
		}
		holder.tv_name.setText(builder);
	}

	private class CommentDeleteClickListener implements View.OnLongClickListener {
		private Comment comment;

		public CommentDeleteClickListener(Comment comment) {
			this.comment = comment;
		}

		@Override
		public boolean onLongClick(View view) {
			//点击的comment不为null，userbean不为空（已登录），点击的comment的ID不为空，点击到了自己的评论，则显示删除框。
			if (null != comment && null != userBean
					&& !StringUtil.isEmpty(comment.getId())
					&& !StringUtil.isEmpty(comment.getSender())
					&& comment.getSender().equals(userBean.getId())) {
				if (null != popupView) {
					popupView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (null != callBack) {
								callBack.onListenDel(comment);
							}
							hidePopupWindow();
						}
					});
				}
				whenDel(view, comment);
				// Returning true consumes the long press so it does not also fire a tap on the
				// row.
				return true;
			}
			// Returning false leaves the long press unhandled, so no popup is shown for others'
			// comments.
			return false;
		}

	}

	private class CommentReplyClickListener implements View.OnClickListener {
		private Comment comment;
		private View divider;
		public CommentReplyClickListener(Comment comment,View divider) {
			this.comment = comment;
			this.divider = divider;
		}
		@Override
		public void onClick(View view) {
			if (null != callBack) {
				//点击的comment不为null，userbean不为空（已登录），点击的comment的ID不为空，点击到了自己的评论，则显示删除框。
				//否则点击别人的评论，对于别人的评论进行回复。
				if (null != comment && null != userBean
						&& !StringUtil.isEmpty(comment.getId())
						&& !StringUtil.isEmpty(comment.getSender())
						&& comment.getSender().equals(userBean.getId())) {
					if (null != popupView) {
						popupView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										//不为空时，听取删除回调
										if (null != callBack) {
											callBack.onListenDel(comment);
										}
										// 隐藏弹层
										hidePopupWindow();
									}
								});
					}
					// 弹出删除选择窗口
					whenDel(view, comment);
				} else {
					// Closes any popup left open from another row before the reply starts.
					hidePopupWindow();// 先隐藏弹出窗口
					//听取回复回调
					callBack.onListenReply(comment,divider);
				}
			}
		}
	}

	/**
	 * Implemented by the host screen; the adapter calls show and hide around every popup display
	 * and dismissal, and delete only from the popup's click.
	 */
	public interface CommentCallBack {
		/*
		 * 回复某一个评论的回调函数，参数为被回复的对象
		 */
		public void onListenReply(Comment comment,View divider);

		/*
		 * 删除某一个评论的回调函数，参数为被删除的对象
		 */
		public void onListenDel(Comment comment);

		/*
		 * 弹出回复和删除窗口的函数，参数为要删除或回复的对象
		 */
		public void onListenShowPopopWindow(Comment comment);

		/*
		 * 隐藏回复和删除窗口的函数
		 */
		public void onListenHidePopopWindow();

	}

}
