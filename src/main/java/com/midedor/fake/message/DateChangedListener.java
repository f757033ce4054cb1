/*
 * Rewrites the date text each time the date picker changes. The text is formatted in the locale
 * chosen in ParentActivity, using the date format index stored in the notification settings.
 */
package com.midedor.fake.message;

import android.widget.DatePicker;
import android.widget.TextView;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.fake.message.model.NotifySettings;

import java.util.Calendar;

/**
 * Shows the picked date on the date text, in the chosen date format.
 */
final class DateChangedListener implements DatePicker.OnDateChangedListener {
	final MessageFragment fragment;
	private final TextView dateText;

	DateChangedListener(MessageFragment fragment, TextView dateText) {
		this.fragment = fragment;
		this.dateText = dateText;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar date = Calendar.getInstance();
		// Only year, month and day are replaced, so the hour and minute stay at the current
		// moment.
		date.set(year, monthOfYear, dayOfMonth);
		dateText.setText(DateFormatter.formatDate(fragment.getActivity(), ParentActivity.locale,
				date.getTimeInMillis(), NotifySettings.getInstance(fragment.getActivity()).getDateFormatIndex()));
	}
}
