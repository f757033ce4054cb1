/*
 * Handles the OK button of ScheduleFragment's delete-all confirmation. It empties the fake_message
 * table through a newly opened FakeMessageDbHelper and closes the database and the helper. It then
 * reschedules alarms, reloads the fragment's list and dismisses the dialog.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.midedor.fake.message.db.FakeMessageDbHelper;
import com.midedor.fake.message.service.AlarmScheduler;
import com.midedor.fake.message.service.AnalyticsLogger;

final class DeleteAllClickListener implements DialogInterface.OnClickListener {
	DeleteAllClickListener(final ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		FragmentActivity context = this.fragment.getActivity();

		FakeMessageDbHelper helper = null;
		SQLiteDatabase db = null;

		try {
			helper = new FakeMessageDbHelper(context);

			db = helper.getWritableDatabase();

			String sql = "delete from fake_message";
			// There is no WHERE clause, so every row is removed. A failure is only logged, and the
			// refresh below still runs.
			db.execSQL(sql);

		} catch (Exception e) {
			AnalyticsLogger.logError(context, "DbUtil/deleteAll", e);
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the connection is released even when
			// getWritableDatabase or execSQL throws. db stays null if the helper failed before
			// opening it.
			if ((db != null) && db.isOpen())
				db.close();

			if (helper != null)
				helper.close();
		}

		// These calls run after the finally block, so alarms and the list are rebuilt from the
		// table as the delete left it, whether or not the delete succeeded.
		AlarmScheduler.scheduleAll(this.fragment.getActivity());
		this.fragment.reloadList();
		dialogInterface.dismiss();

	}

	final ScheduleFragment fragment;

}
