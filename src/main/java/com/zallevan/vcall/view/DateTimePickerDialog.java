/*
 * Lets the user pick a date, optionally with a time, and reports it as a Calendar through
 * ValueSetCallback when the OK-labelled button is pressed. One public constructor stacks a date
 * spinner above a 24-hour time picker, and the other shows only a date picker. When the dialog's
 * onClick fires, getValue reads the pickers back into a Calendar.
 */
package com.zallevan.vcall.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zallevan.vcall.R;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ValueSetCallback valueSetCallback;
	/**
	 * isTime is assigned only by the date-only constructor, and getValue reads it.
	 */
	private boolean isTime = false; // 为 true 时结果中不设置时、分

	protected DateTimePickerDialog(Context context, boolean cancelable,
                                   OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected DateTimePickerDialog(Context context) {
		super(context);
	}

	protected DateTimePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public DateTimePickerDialog(Context context, Calendar calendar,
                                ValueSetCallback valueSetCallback) {
		super(context);
		// All setup happens only for a non-null calendar. A null one leaves the dialog without
		// content or buttons.
		if (calendar != null) {
			this.valueSetCallback = valueSetCallback;
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			timePicker = (TimePicker) inflater.inflate(
					R.layout.timepicker_layout, layout, false);
			timePicker.setIs24HourView(true);
			// Hour and minute are seeded from the given calendar, in 24-hour form.
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			timePicker.setLayoutParams(params);
			layout.addView(timePicker, 0);

			datePicker = (DatePicker) inflater.inflate(
					R.layout.datepicker_layout, layout, false);
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			datePicker.setLayoutParams(params);
			datePicker.setCalendarViewShown(false);
			datePicker.setSpinnersShown(true);
			// Both pickers are inserted at index 0, so the date picker, added second, ends up
			// above the time picker.
			layout.addView(datePicker, 0);
			setView(layout);

			// The cancel-labelled button takes the positive slot with no listener, so it only
			// closes the dialog. The OK-labelled button in the negative slot is wired to onClick
			// and delivers the value.
			setButton(DialogInterface.BUTTON_POSITIVE,
					context.getString(android.R.string.cancel),
					(OnClickListener) null);
			setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getString(android.R.string.ok), this);
		}
	}

	public DateTimePickerDialog(Context context, Calendar calendar,
                                boolean isTime, ValueSetCallback valueSetCallback) {
		super(context);
		if (calendar != null) {
			this.valueSetCallback = valueSetCallback;
			this.isTime = isTime;
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This constructor builds no time picker, so timePicker stays null and getValue never
			// sets hour or minute.
			datePicker = new DatePicker(context);
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			datePicker.setLayoutParams(params);
			// setCalendarViewShown needs API 11, hence the version check.
			if (Build.VERSION.SDK_INT >= 11) {
				datePicker.setCalendarViewShown(false);
			}
			layout.addView(datePicker, 0);
			setView(layout);

			setButton(DialogInterface.BUTTON_POSITIVE,
					context.getString(android.R.string.cancel),
					(OnClickListener) null);
			setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getString(android.R.string.ok), this);
		}
	}

	/**
	 * Starts from the current moment and overwrites year, month and day from the date picker;
	 * month is zero-based in both. Hour and minute come from the time picker only when isTime is
	 * false and a time picker exists. Otherwise they stay at the current time, as seconds and
	 * milliseconds always do.
	 */
	private Calendar getValue() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		if (!isTime && timePicker != null) {
			calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		}
		return calendar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (valueSetCallback != null) {
			valueSetCallback.setValue(getValue());
		}
	}

	public interface ValueSetCallback {
		void setValue(Calendar calendar);
	}
}
