/*
 * A horizontal pager built on AdapterView. Only the current adapter item and up to mSideBuffer
 * items on each side exist as children; they are kept in mLoadedViews in adapter order and laid
 * out edge to edge, each one view width wide. setSelection builds that window around a position.
 * Drags scroll it, and a release snaps to a child through the Scroller. When the snap ends,
 * computeScroll calls postViewSwitched, which slides the window one item per page crossed and
 * reuses dropped views as convertView. A Handler loop snaps forward every timeSpan ms while auto
 * flow is on, and an adapter change rebuilds the window at the same position.
 */
package com.cyvonia.nmgfp.android.phone.home.view.bannerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滑动切换的轮播图：由Adapter提供每一页，当前页两侧各保留mSideBuffer页，
 * 可按设定的间隔自动切到下一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int WHAT_AUTO_FLOW = 0;

	/**
	 * The children currently loaded, in adapter order; a view's index here is also its child index
	 * and its screen number.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * The current page's index inside mLoadedViews. With side buffer 2, item 1 is at index 1, but
	 * item 5 is at index 2, after items 3 and 4.
	 */
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * The child index the view is scrolled to; mNextScreen holds the target of a running snap, or
	 * INVALID_SCREEN when no snap is pending.
	 */
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	private boolean mFirstLayout = true;
	private ViewSwitchListener mViewSwitchListener;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	// 自动播放间隔（毫秒）
	private long timeSpan = 3000;
	private boolean isAutoFlow = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only an auto-flow message does anything, and only while auto flow is on. The page
			// advances only when no touch scroll is under way and the current item is not the
			// last, so the banner stops at the end rather than wrapping.
			if (msg.what == WHAT_AUTO_FLOW && isAutoFlow) {
				// 手指按住时不切换
				if (mTouchState == TOUCH_STATE_REST && mAdapter != null
						&& mCurrentAdapterIndex < mAdapter.getCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				}
				// Rescheduled even when no page changed, so the loop keeps running until its
				// messages are removed.
				sendEmptyMessageDelayed(WHAT_AUTO_FLOW, timeSpan);
			}
		}
	};

	/**
	 * 页面切换的回调
	 */
	public interface ViewSwitchListener {
		/**
		 * 切换完成
		 */
		void onSwitched(View view, int position);

		/**
		 * 开始滑向position页
		 */
		void startScroll(int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * 开始自动播放
	 */
	public void startAutoFlowTimer() {
		isAutoFlow = true;
		handler.removeMessages(WHAT_AUTO_FLOW);
		handler.sendEmptyMessageDelayed(WHAT_AUTO_FLOW, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop while off screen; isAutoFlow stays set, so onAttachedToWindow restarts
		// it.
		handler.removeMessages(WHAT_AUTO_FLOW);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoFlow) {
			startAutoFlowTimer();
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children get exactly the view's width. Their height is exact when this view's height is
		// exact and unbounded otherwise; in that case the view takes the tallest child's height,
		// within the parent's limit.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mFirstLayout) {
			scrollTo(mCurrentScreen * width, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit edge to edge from x 0, so child i starts at i times the width, and scrollX
		// decides which page shows.
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// After a size change the old offset no longer lands on a page boundary, so it is
		// recomputed from the new width.
		if (changed) {
			scrollTo(mCurrentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			// Any running scroll was just aborted, so this yields rest and a down event alone is
			// never intercepted; taps still reach the page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
				// 横向滑动时不让父视图（如ScrollView）截走
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			final int scrollX = getScrollX();
			// Clamped to the edges: at scrollX 30 a delta of -50 scrolls only -30, and forward
			// drags stop where the last child's right edge meets this view's right edge.
			if (deltaX < 0 && scrollX > 0) {
				scrollBy(Math.max(-scrollX, deltaX), 0);
			} else if (deltaX > 0) {
				final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX
						- getWidth();
				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, deltaX), 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Velocity is in pixels per second. A rightward fling faster than 1000 goes back one
			// page and a leftward one goes forward, when such a page exists; anything slower snaps
			// to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Rounds scrollX to the nearest page: width 720 and scrollX 400 give (400 + 360) / 720 =
		// 1.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		if (mViewSwitchListener != null) {
			// Reports the target as an adapter position: the current adapter index shifted by the
			// distance from the current buffer index to the target.
			mViewSwitchListener.startScroll(mCurrentAdapterIndex + whichScreen - mCurrentBufferIndex);
		}
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The duration is 2 ms per pixel, so a full 720 px page takes 1440 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Runs once after the snap animation ends; the window then moves by the number of
			// pages the snap crossed.
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mCurrentScreen - mCurrentBufferIndex);
		}
	}

	/**
	 * 切换完成后补充/回收两侧的页
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0 || mAdapter == null) {
			return;
		}
		for (int step = Math.abs(direction); step > 0; step--) {
			if (direction > 0) {
				mCurrentAdapterIndex++;
				mCurrentBufferIndex++;
				View recycleView = null;
				// Once more than mSideBuffer items lie before the current one, the first view
				// leaves the window. With side buffer 2 and 10 items, moving from item 2 to item 3
				// drops item 0 and adds item 5, leaving buffer [1..5] at index 2.
				if (mCurrentAdapterIndex > mSideBuffer) {
					recycleView = mLoadedViews.removeFirst();
					detachViewFromParent(recycleView);
					mCurrentBufferIndex--;
				}
				int newBufferIndex = mCurrentAdapterIndex + mSideBuffer;
				// The dropped view is reused as convertView for the new last item; past the
				// adapter's end it is removed for good.
				if (newBufferIndex < mAdapter.getCount()) {
					mLoadedViews.addLast(makeAndAddView(newBufferIndex, true, recycleView));
				} else if (recycleView != null) {
					removeDetachedView(recycleView, false);
				}
			} else {
				mCurrentAdapterIndex--;
				mCurrentBufferIndex--;
				View recycleView = null;
				// When moving back, the last view is dropped only if more than mSideBuffer items
				// follow the current one.
				if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
					recycleView = mLoadedViews.removeLast();
					detachViewFromParent(recycleView);
				}
				int newBufferIndex = mCurrentAdapterIndex - mSideBuffer;
				if (newBufferIndex > -1) {
					mLoadedViews.addFirst(makeAndAddView(newBufferIndex, false, recycleView));
					// Inserting at the front shifts the current view one place to the right in the
					// buffer.
					mCurrentBufferIndex++;
				} else if (recycleView != null) {
					removeDetachedView(recycleView, false);
				}
			}
		}
		requestLayout();
		// The children have shifted, so the scroll position jumps without animation to keep the
		// same page on screen.
		setVisibleView(mCurrentBufferIndex, true);
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	private void setVisibleView(int indexInBuffer, boolean uiThread) {
		mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		int dx = (mCurrentScreen * getWidth()) - mScroller.getCurrX();
		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, 0, 0);
		if (dx == 0) {
			onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(),
					mScroller.getCurrX() + dx, mScroller.getCurrY());
		}
		if (uiThread) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		// The adapter may return convertView itself, which is still detached, so it is reattached
		// rather than added anew. Index -1 appends and 0 prepends, matching the two ends of
		// mLoadedViews.
		View view = mAdapter.getView(position, convertView, this);
		LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		if (convertView != null && view == convertView) {
			attachViewToParent(view, addToEnd ? -1 : 0, p);
		} else {
			addViewInLayout(view, addToEnd ? -1 : 0, p, true);
		}
		return view;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer moves to the new adapter. A null or empty adapter leaves no children;
		// otherwise the window is built around item 0.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			removeAllViewsInLayout();
			mLoadedViews.clear();
			return;
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return (mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null);
	}

	/**
	 * 跳到position页（无动画），重新装入两侧的页
	 */
	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null) {
			return;
		}
		position = Math.max(position, 0);
		position = Math.min(position, mAdapter.getCount() - 1);
		if (position < 0) {
			return;
		}
		LinkedList<View> recycleViews = new LinkedList<View>();
		while (!mLoadedViews.isEmpty()) {
			View recycleView = mLoadedViews.remove();
			recycleViews.add(recycleView);
			detachViewFromParent(recycleView);
		}
		removeDetachedViews(recycleViews);
		View currentView = makeAndAddView(position, true, null);
		mLoadedViews.addLast(currentView);
		// Adds up to mSideBuffer items on each side; position 0 with side buffer 2 and 5 items
		// loads [0, 1, 2], with the current view at buffer index 0.
		for (int offset = 1; mSideBuffer - offset >= 0; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false, null));
			}
			if (rightIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true, null));
			}
		}
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;
		requestLayout();
		setVisibleView(mCurrentBufferIndex, false);
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(currentView, mCurrentAdapterIndex);
		}
	}

	private void removeDetachedViews(LinkedList<View> views) {
		for (View view : views) {
			removeDetachedView(view, false);
		}
	}

	private void resetFocus() {
		mLoadedViews.clear();
		removeAllViewsInLayout();
		// Rebuilds around the same adapter index; setSelection clamps it if the data has shrunk.
		setSelection(mCurrentAdapterIndex);
	}

	private class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			resetFocus();
		}

		@Override
		public void onInvalidated() {
		}
	}
}
