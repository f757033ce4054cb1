/*
 * Opens a delete confirmation for a tapped schedule row. On OK the row id goes to
 * DeleteItemClickListener, which removes that message and reloads the fragment.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.midedor.fake.message.service.AnalyticsLogger;

final class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
	ScheduleItemClickListener(final ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// A negative row id, such as a header marker, opens no dialog and logs no event.
		if (id < 0) {
			return;
		}

		AnalyticsLogger.logEvent(fragment.getActivity(), "\u5b89\u6392\u9875\u9762", "\u5220\u9664\u5217\u8868", "");
		AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity());
		adb.setTitle(R.string.tip);
		adb.setMessage(R.string.confirm_delete);
		// The adapter's row id is used as the _id of the message to delete.
		adb.setPositiveButton(R.string.ok, new DeleteItemClickListener(fragment, id));
		adb.setNegativeButton(R.string.cancel, null);
		adb.show();

	}

	final ScheduleFragment fragment;
}
