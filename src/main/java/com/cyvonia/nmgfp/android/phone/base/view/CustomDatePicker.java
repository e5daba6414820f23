/*
 * Wraps a dialog holding a DatePicker and a 24-hour TimePicker, bounded by a start and an end date
 * parsed in the constructor. The dialog is built and canAccess set only when both dates parse and
 * start is before end; otherwise showSpecificTime and show do nothing. show places the pickers on
 * a clamped time. The select button formats the picked date and time and passes the text to the
 * ResultHandler.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cyvonia.nmgfp.android.phone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期（时间）选择对话框，选择范围为[startDate, endDate]，结果以"yyyy-MM-dd HH:mm"返回
 */
public class CustomDatePicker {
	private static final String FORMAT_STR = "yyyy-MM-dd HH:mm";
	/** show(String)可接受的时间格式 */
	private static final String[] PARSE_FORMATS = { FORMAT_STR, "yyyy-MM-dd", "yyyy-M-d", "yyyy年M月d日" };

	/**
	 * 选择结果回调
	 */
	public interface ResultHandler {
		void handle(String time);
	}

	private Context context;
	private ResultHandler handler;
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Dialog datePickerDialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Gate for every later call: the pickers and the dialog exist only when this is true.
	 */
	private boolean canAccess = false;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate,
			String endDate) {
		this.context = context;
		this.handler = resultHandler;
		Date start = parse(startDate);
		Date end = parse(endDate);
		// Equal start and end instants also fail before, so they leave canAccess false just like
		// unparsable input.
		if (start != null && end != null && start.before(end)) {
			canAccess = true;
			startCalendar = Calendar.getInstance();
			startCalendar.setTime(start);
			endCalendar = Calendar.getInstance();
			endCalendar.setTime(end);
			initDialog();
		}
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// Patterns are tried in array order and the first that parses wins. A date-only string
		// fails the first pattern because the time part is missing, and yyyy-MM-dd then reads it.
		// Each attempt reads from the start of the string, so trailing text after a match is
		// ignored.
		for (String format : PARSE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.CHINA).parse(time);
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}

	private void initDialog() {
		datePickerDialog = new Dialog(context, R.style.dialog);
		datePickerDialog.setCancelable(true);
		datePickerDialog.setContentView(R.layout.custom_date_picker);
		datePicker = (DatePicker) datePickerDialog.findViewById(R.id.date_picker);
		timePicker = (TimePicker) datePickerDialog.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		datePicker.setMinDate(startCalendar.getTimeInMillis());
		datePicker.setMaxDate(endCalendar.getTimeInMillis());
		Button cancel = (Button) datePickerDialog.findViewById(R.id.tv_cancle);
		Button select = (Button) datePickerDialog.findViewById(R.id.tv_select);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				// Seconds are set to zero; the result is then formatted back as yyyy-MM-dd HH:mm.
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				handler.handle(new SimpleDateFormat(FORMAT_STR, Locale.CHINA).format(selected
						.getTime()));
				datePickerDialog.dismiss();
			}
		});
	}

	/**
	 * 是否显示时、分
	 */
	public void showSpecificTime(boolean show) {
		if (canAccess) {
			timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 是否循环滚动（系统选择器的滚轮本身循环滚动）
	 */
	public void setIsLoop(boolean isLoop) {
	}

	/**
	 * 弹出对话框，选中time（不在范围内时选中最近的边界）
	 */
	public void show(String time) {
		if (!canAccess) {
			return;
		}
		Calendar selected = Calendar.getInstance();
		Date date = parse(time);
		// A null or unparsable time leaves the current moment, which is clamped like any other
		// value; a time before start opens at start, one after end opens at end.
		if (date != null) {
			selected.setTime(date);
		}
		if (selected.before(startCalendar)) {
			selected.setTime(startCalendar.getTime());
		} else if (selected.after(endCalendar)) {
			selected.setTime(endCalendar.getTime());
		}
		datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
				selected.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
		datePickerDialog.show();
	}
}
