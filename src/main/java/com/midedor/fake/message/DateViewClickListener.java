/*
 * Flips the stored hide-date flag in the notification settings and saves it at once, so the choice
 * persists across launches. It then passes the picker and the date text to the fragment's
 * updateDateArrow, which reads the new value.
 */
package com.midedor.fake.message;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.midedor.fake.message.model.NotifySettings;

/**
 * Tapping the date text shows or hides the date picker; the choice is saved.
 */
final class DateViewClickListener implements View.OnClickListener {
	final MessageFragment fragment;
	private final DatePicker datePicker;
	private final TextView dateText;

	DateViewClickListener(MessageFragment fragment, DatePicker datePicker, TextView dateText) {
		this.fragment = fragment;
		this.datePicker = datePicker;
		this.dateText = dateText;
	}

	@Override
	public final void onClick(View v) {
		NotifySettings settings = NotifySettings.getInstance(fragment.getActivity());
		settings.setHideDate(!settings.isHideDate());
		settings.save(fragment.getActivity());
		fragment.updateDateArrow(datePicker, dateText);
	}
}
