/*
 * Builds a title bar with a back button, two switchable tabs with underlines and an optional
 * right-hand text or icon, and reports each user action to the caller's Handler as a message. The
 * function code chosen at construction picks the tab labels, and the bar and back icon heights
 * come from the app's LayoutProportion. The selected tab lives in titleType. Both the tab click
 * listener and switchTitle(int) set it, redraw the underlines through switchTitle(), and send
 * MESSAGE_SWITCH_TITLE with the tab in arg1.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;

public class TabNavigationView extends RelativeLayout {

	/**
	 * Selects which pair of tab labels initView sets; FUCTION_CHECK_RECORD (0) applies when the
	 * two-argument constructor is used.
	 */
	private int function = 0;

	/**
	 * 点击返回
	 */
	public final static int MESSAGE_GOBACK = 1;
	/**
	 * 切换顶部导航栏
	 */
	public final static int MESSAGE_SWITCH_TITLE = 2;
	/**
	 * 顶部导航栏右侧图标
	 */
	public final static int MESSAGE_NAVIGATION_RIGHT = 4;

	/**
	 * 调用TabNavigationView的界面
	 */
	public final static int FUCTION_CHECK_RECORD = 0;

	public final static int FUCTION_HELP_LOG = 1;

	public final static int FUCTION_POOR = 2;

	public final static int FUCTION_SURVEY = 3;

	private RelativeLayout backLay;

	private TextView titleLeftTv;
	private TextView titleRightTv;
	private View titleLeftLine;
	private View titleRightLine;
	private RelativeLayout rightLay;
	private TextView rightTv;
	private ImageView rightIcon;

	/**
	 * Currently selected tab, TITLE_TYPE_LEFT or TITLE_TYPE_RIGHT; it starts at left.
	 */
	private int titleType = 0;
	/**
	 * 切换至左边选项卡
	 */
	public final static int TITLE_TYPE_LEFT = 0;
	/**
	 * 切换至右边选项卡
	 */
	public final static int TITLE_TYPE_RIGHT = 1;

	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * constructor's context here, before initView uses it.
	 */
	private Context mContext = this.getContext();
	/**
	 * Receives all messages from this view; when null, clicks send nothing.
	 */
	private Handler mHandler;

	public TabNavigationView(Context context, Handler handler) {
		super(context);
		this.mHandler = handler;
		initView();
	}

	public TabNavigationView(Context context, Handler handler, int function) {
		super(context);
		this.mHandler = handler;
		this.function = function;
		initView();
	}

	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		// Inflated with no parent and then added, so the layout root's own layout attributes are
		// not applied to it.
		RelativeLayout body = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_navigation_tab, null);
		addView(body);
		RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.navigation_title_layout);
		titleLeftTv = (TextView) findViewById(R.id.title_left);
		titleLeftLine = findViewById(R.id.title_left_underline);
		titleRightTv = (TextView) findViewById(R.id.title_right);
		titleRightLine = findViewById(R.id.title_right_underline);
		switch (function) {
		case FUCTION_CHECK_RECORD:
			titleLeftTv.setText(mContext.getResources().getString(R.string.check_record_today));
			titleRightTv.setText(mContext.getResources().getString(R.string.check_record_history));
			break;
		case FUCTION_HELP_LOG:
			titleLeftTv.setText(mContext.getResources().getString(R.string.title_public));
			titleRightTv.setText(mContext.getResources().getString(R.string.log_mine));
			break;
		case FUCTION_POOR:
			titleLeftTv.setText(mContext.getResources().getString(R.string.poor_person));
			titleRightTv.setText(mContext.getResources().getString(R.string.poor_near));
			break;
		case FUCTION_SURVEY:
			titleLeftTv.setText(mContext.getResources().getString(R.string.poor_title));
			titleRightTv.setText(mContext.getResources().getString(R.string.edge_title));
			break;
		// Any other function code leaves the labels as the layout defines them.
		default:
			break;
		}

		backLay = (RelativeLayout) findViewById(R.id.navigation_back_layout);
		ImageView backIcon = (ImageView) findViewById(R.id.navigation_back_icon);
		TextView backTv = (TextView) findViewById(R.id.navigation_back_text);

		backTv.setText("");
		rightLay = (RelativeLayout) findViewById(R.id.navigation_right_layout);
		rightTv = (TextView) findViewById(R.id.navigation_right_text);
		rightIcon = (ImageView) findViewById(R.id.navigation_right_create);

		// The title bar height and the back icon size are set in pixels from LayoutProportion,
		// replacing the layout's values.
		navigationLayout.getLayoutParams().height = proportion.titleH;

		backIcon.getLayoutParams().height = proportion.title_backH;
		backIcon.getLayoutParams().width = proportion.title_backW;

		backLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_GOBACK);
			}
		});

		RelativeLayout titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
		RelativeLayout titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_layout);

		titleLeftLayout.setOnClickListener(new TitleTabSwitchOnClickListener(true));
		titleRightLayout.setOnClickListener(new TitleTabSwitchOnClickListener(false));
	}

	/**
	 * 获取点击的标签
	 * 
	 * @return
	 * @see {@link TabNavigationView#TITLE_TYPE_LEFT} or
	 *      {@link TabNavigationView#TITLE_TYPE_RIGHT}
	 */
	public int getTitleType() {
		return titleType;
	}

	public void showTitleTextViews(int title_left, int title_right) {
		titleLeftTv.setText(mContext.getResources().getString(title_left));
		titleRightTv.setText(mContext.getResources().getString(title_right));
	}

	/**
	 * Shows the right area with a string resource and makes clicks on it send
	 * MESSAGE_NAVIGATION_RIGHT; each call replaces the previous click listener.
	 */
	public void showRightTextView(int str) {
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setText(getContext().getString(str));
		rightTv.setVisibility(View.VISIBLE);
		rightLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_NAVIGATION_RIGHT);
			}
		});
	}

	/**
	 * The id is passed to setBackgroundResource, so it must name a drawable; click behaviour is
	 * the same as in showRightTextView.
	 */
	public void showRightIcon(int stringRecId) {
		rightLay.setVisibility(View.VISIBLE);
		rightIcon.setBackgroundResource(stringRecId);
		rightIcon.setVisibility(ImageView.VISIBLE);
		rightLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_NAVIGATION_RIGHT);
			}
		});
	}

	/**
	 * GONE frees the space; a later showRightTextView or showRightIcon call makes the area visible
	 * again.
	 */
	public void hideNavigationRight() {
		this.rightLay.setVisibility(View.GONE);
	}

	public void hideNavigationLeft() {
		backLay.setVisibility(View.GONE);
	}

	/**
	 * Only redraws the underlines for the current titleType and sends no message; any other value
	 * leaves them unchanged.
	 */
	private void switchTitle() {
		switch (titleType) {
		case TITLE_TYPE_LEFT:
			swith2Left();
			break;
		case TITLE_TYPE_RIGHT:
			swith2Right();
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 切换选项卡
	 * </p>
	 * <p>
	 * 设置{@link TabNavigationView#titleType}的值，切换选项卡下划线的状态，并向Handler发送消息<br/>
	 * 参考方法见:{@link TitleTabSwitchOnClickListener#onClick(View)}
	 * </p>
	 * 
	 * @param type
	 *            {@link TabNavigationView#TITLE_TYPE_LEFT} or
	 *            {@link TabNavigationView#TITLE_TYPE_RIGHT}
	 */
	public void switchTitle(int type) {
		// Unlike a tab click, this sends the message even when the tab is already selected, and it
		// calls mHandler without a null check.
		titleType = type;
		switchTitle();
		Message msg = new Message();
		msg.what = MESSAGE_SWITCH_TITLE;
		msg.arg1 = type;
		mHandler.sendMessage(msg); // 向Handler发送消息
	}

	/**
	 * 选项卡切换至左侧
	 */
	private void swith2Left() {
		titleLeftLine.setVisibility(View.VISIBLE);
		titleRightLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * 选项卡切换至右侧
	 */
	private void swith2Right() {
		titleLeftLine.setVisibility(View.INVISIBLE);
		titleRightLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击事件样例
	 * 
	 * @see TabNavigationView#switchTitle(int)
	 * 
	 */
	private class TitleTabSwitchOnClickListener implements OnClickListener {
		/**
		 * Which tab this listener selects: true for left, false for right.
		 */
		private boolean switch2Left = false;

		/**
		 * @param l
		 *            切换至左边(true)或右边(false)
		 */
		public TitleTabSwitchOnClickListener(boolean l) {
			switch2Left = l;
		}

		@Override
		public void onClick(View arg0) {
			// Does nothing when there is no handler or the clicked tab is already selected.
			// Example: with titleType LEFT and a left-tab listener the inner test is true, so its
			// negation skips the switch and no duplicate message goes out.
			if (mHandler != null
					&& !((titleType == TabNavigationView.TITLE_TYPE_LEFT && switch2Left) || (titleType == TabNavigationView.TITLE_TYPE_RIGHT && !switch2Left))) {
				if (switch2Left) {
					titleType = TabNavigationView.TITLE_TYPE_LEFT;
				} else {
					titleType = TabNavigationView.TITLE_TYPE_RIGHT;
				}
				switchTitle();
				Message msg = new Message();
				msg.what = MESSAGE_SWITCH_TITLE;
				msg.arg1 = titleType;
				mHandler.sendMessage(msg); // 向Handler发送消息
			}
		}
	}
}
