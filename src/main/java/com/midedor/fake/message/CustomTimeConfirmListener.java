/*
 * Reads the date picker and the hour and minute of the time picker into a Calendar with the
 * seconds zeroed. That instant is stored as the message's send date and the message is switched to
 * time option 5. The fragment then refreshes its time options, and option 5's label is set to the
 * formatted date and time.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.fake.message.model.NotifySettings;

import java.util.Calendar;

/**
 * Set in the custom time dialog: the picked date and time become the send date (time option 5).
 */
final class CustomTimeConfirmListener implements DialogInterface.OnClickListener {
	final MessageFragment fragment;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	CustomTimeConfirmListener(MessageFragment fragment, DatePicker datePicker, TimePicker timePicker) {
		this.fragment = fragment;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Calendar time = Calendar.getInstance();
		time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		fragment.message.setSendDate(time.getTimeInMillis());
		fragment.message.setTimeSelect(5);
		fragment.refreshTimeOptions();
		// The label joins the date and the time with one space. The date uses the stored date
		// format index, and both parts use the locale chosen in ParentActivity.
		fragment.timeOptionViews[5].setText(
				DateFormatter.formatDate(fragment.getActivity(), ParentActivity.locale, time.getTimeInMillis(),
						NotifySettings.getInstance(fragment.getActivity()).getDateFormatIndex())
						+ " " + DateFormatter.formatTime(fragment.getActivity(), ParentActivity.locale, time.getTimeInMillis()));
	}
}
