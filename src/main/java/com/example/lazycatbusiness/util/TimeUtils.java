/*
 * Formats the current time with a pattern. Also shows a date picker, optionally followed by a time
 * picker, that writes the chosen values into the given text views; both pickers start at the
 * moment the method was called.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：按格式取当前时间，以及弹出日期（和时间）选择框把结果写进界面。
 */
public class TimeUtils {

	/**
	 * 按 format（SimpleDateFormat 的格式）返回当前时间
	 */
	public static String getCurrentDate(String format) {
		// A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}

	/**
	 * 弹出日期选择框，选好后把 "yyyy-MM-dd" 写进 dateView；
	 * chooseTime 为 true 时接着弹出时间选择框，把 "HH:mm" 写进 timeView。
	 */
	public static void showDateChooseDialog(final Activity activity, final TextView dateView,
			final TextView timeView, final boolean chooseTime) {
		// Read once here, so the time picker opened later also starts from this instant, not from
		// when the date was picked.
		final Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months count from 0, hence the +1: monthOfYear 0 is written as "01".
				// Locale.US keeps the digits ASCII in any device locale.
				dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				if (chooseTime) {
					new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// The true passed below selects a 24-hour picker; hour 9, minute 5 is
							// written as "09:05".
							timeView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
						}
					}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
				}
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// show() returns at once; both text views are set later by the listeners on the main
		// thread.
		dialog.show();
	}
}
