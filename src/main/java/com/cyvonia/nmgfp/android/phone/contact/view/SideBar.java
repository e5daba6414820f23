/*
 * Draws a vertical strip of index letters and reports which letter the finger is over. Touches are
 * mapped to a letter by dividing the view height evenly among the letters. The current index is
 * kept in choose, which drives the highlight in onDraw and suppresses repeated callbacks for the
 * same letter.
 */
package com.cyvonia.nmgfp.android.phone.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

/**
 * 右侧字母索引条：按住或滑过某个字母时通知OnTouchingLetterChangedListener
 */
public class SideBar extends View {

	/**
	 * This array is public and mutable. Changing its length changes both the measured height and
	 * the touch mapping, since both divide by letters.length.
	 */
	public static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前选中的字母下标，-1为未选中
	private int choose = -1;
	private Paint paint = new Paint();
	private int letterHeight;
	private int barWidth;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		letterHeight = DensityUtil.dip2px(context, 16);
		barWidth = DensityUtil.dip2px(context, 24);
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.dip2px(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 24dp wide and 16dp per letter, so 27 letters give 432dp of height,
		// limited by what the parent allows.
		setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec),
				resolveSize(letterHeight * letters.length, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// Centers each letter in its slot. Ascent is negative, so subtracting ascent and
			// descent and halving the result puts the text's visual middle at the slot's middle.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A touch at y maps to slot y / height * 27. For example, y = 100 in a 540px view gives 5,
		// the letter E. Slots at 27 and above, or below 0, are ignored further down, while a
		// slight drag above the top truncates to 0.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// The callback fires only when the letter changes, so sliding within one letter does
			// not repeat it.
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true consumes every event, so the view keeps receiving the move and up events
		// of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
