/*
 * Applies a date format picked in a dialog. If the chosen index is new, it logs the change, shows
 * the current date in that format as the row's subtitle, refreshes the settings list, and then
 * stores and saves the index. Picking the format already in use only closes the dialog.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.model.TextEntry;

final class DateFormatClickListener implements DialogInterface.OnClickListener {
	final SettingItemClickListener owner;
	private final TextEntry item;

	DateFormatClickListener(SettingItemClickListener owner, TextEntry item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (id != NotifySettings.getInstance(owner.fragment.getActivity()).getDateFormatIndex()) {
			GoogleAnalyticsUtils.sendScreenForId(
					owner.fragment.getActivity(),
					"UA-00000000-0",
					"设置页面/日期格式");
			// The preview is built before NotifySettings is updated, so it formats the current
			// time with id rather than with the stored index.
			item.setText(
					DateFormatter.formatDate(
							owner.fragment.getActivity(),
							ParentActivity.locale,
							System.currentTimeMillis(),
							id)
			);

			owner.fragment.adapter.notifyDataSetChanged();

			NotifySettings.getInstance(owner.fragment.getActivity()).setDateFormatIndex(id);
			NotifySettings.getInstance(owner.fragment.getActivity()).save(owner.fragment.getActivity());
		}

		dialog.dismiss();
	}
}
