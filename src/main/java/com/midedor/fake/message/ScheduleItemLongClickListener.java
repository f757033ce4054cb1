/*
 * Gives a long tap on a schedule row the same delete confirmation as a plain tap. The row id names
 * the message to remove.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.midedor.fake.message.service.AnalyticsLogger;

final class ScheduleItemLongClickListener implements AdapterView.OnItemLongClickListener {
	ScheduleItemLongClickListener(final ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		// true is returned even for negative ids, so a long tap on such a row is consumed and does
		// nothing else.
		if (id < 0) {
			return true;
		}

		AnalyticsLogger.logEvent(fragment.getActivity(), "\u5b89\u6392\u9875\u9762", "\u5220\u9664\u5217\u8868", "");
		AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity());
		adb.setTitle(R.string.tip);
		adb.setMessage(R.string.confirm_delete);
		adb.setPositiveButton(R.string.ok, new DeleteItemClickListener(fragment, id));
		adb.setNegativeButton(R.string.cancel, null);
		adb.show();
		// Consuming the long tap keeps the list from also firing the plain item click, which would
		// open a second dialog.
		return true;

	}

	final ScheduleFragment fragment;
}
