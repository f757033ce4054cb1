/*
 * Handles the OK button of the single-row delete dialog opened by the schedule list listeners. It
 * removes the fake_message row whose _id equals the id captured at construction and closes the
 * database. It then reloads ScheduleFragment's list, reschedules alarms and dismisses the dialog.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.midedor.fake.message.db.FakeMessageDbHelper;
import com.midedor.fake.message.service.AlarmScheduler;
import com.midedor.fake.message.service.AnalyticsLogger;

final class DeleteItemClickListener implements DialogInterface.OnClickListener {
	DeleteItemClickListener(final ScheduleFragment fragment, long messageId) {
		this.deleteId = messageId;
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		FragmentActivity context = this.fragment.getActivity();

		FakeMessageDbHelper helper = null;
		SQLiteDatabase db = null;

		try {
			helper = new FakeMessageDbHelper(context);

			db = helper.getWritableDatabase();

			// deleteId is a long, so the concatenation always gives a plain number. An id with no
			// matching row deletes nothing and raises no error.
			String sql = "delete from fake_message where _id=" + deleteId;
			db.execSQL(sql);

		} catch (Exception e) {
			AnalyticsLogger.logError(context, "DbUtil/deleteMessageById", e);
			e.printStackTrace();
		} finally {
			if ((db != null) && db.isOpen())
				db.close();

			if (helper != null)
				helper.close();
		}

		// The list reloads before alarms are rescheduled, which is the reverse of the delete-all
		// order. Both steps run even when the delete failed and was only logged.
		this.fragment.reloadList();
		AlarmScheduler.scheduleAll(this.fragment.getActivity());
		dialogInterface.dismiss();
	}

	/**
	 * This is the adapter row id of the tapped item. Both shown listeners return early for
	 * negative ids, so it is never negative here.
	 */
	private final long deleteId;

	final ScheduleFragment fragment;

}
