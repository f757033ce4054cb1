/*
 * Drives the schedule page after launch: messages are composed, listed under "Future" and
 * "History" headers, and removed by tap, long press or the menu, each removal going through a
 * confirmation dialog. The texts helper flattens the whole list into one string, so each assertion
 * checks headers, row order and row contents at once. The confirm helper presses the dialog's
 * positive button and lets the main looper run before the list is read again.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.service.DefaultSmsPrefs;
import com.midedor.fake.message.service.MessageDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleFragmentTest extends HostCase {

	@Test
	public void listsFutureAndHistoryGroupsAndDeletesATappedRow() throws Exception {
		launch();
		compose("Ann", "5551234", "shown", R.id.inbox, R.id.now);
		fireAlarm();
		compose("", "5550003", "later", R.id.sent, R.id.mins_3);
		compose("Cy", "5550002", "", R.id.sent, R.id.min_1);
		ListView list = (ListView) page(0).getView().findViewById(R.id.history_list);
		// A message with no name shows its number in the name field, and one with no text shows as
		// "Cy,". Cy, due in one minute, sits above the three-minute message that was composed
		// before it.
		assertEquals("Future|Cy,|5550003,later|History|Ann,shown", texts(list));
		View row = list.getAdapter().getView(1, null, list);
		// The first pending message from MessageDao is Cy, the top Future row, so its send date
		// formatted with format index 0 must match row 1's date text.
		long sendDate = ((MessageItem) MessageDao.getNoShowMsgs(context).get(0)).getSendDate();
		assertEquals(DateFormatter.formatDate(context, ParentActivity.locale, sendDate, 0),
				((TextView) row.findViewById(R.id.date)).getText().toString());

		// Position 0 is the Future header, and clicking it opens no dialog.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		confirm();
		assertEquals("Future|5550003,later|History|Ann,shown", texts(list));
		// After Cy is gone the rows are Future, 5550003, History and Ann, so position 3 is Ann.
		// Deleting her empties History, and its header goes with it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, list.getAdapter().getItemId(3));
		confirm();
		assertEquals("Future|5550003,later", texts(list));
		assertEquals(1, MessageDao.getNoShowMsgs(context).size());
	}

	@Test
	public void menuOpensTheSmsAppAndDeletesAllAfterConfirming() throws Exception {
		launch();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		shadowOf(activity).clickMenuItem(R.id.menu_open_sms);
		// Before a default SMS package is stored in DefaultSmsPrefs, the menu starts an intent
		// typed for the SMS/MMS directory.
		assertEquals("vnd.android-dir/mms-sms", shadowOf(activity).getNextStartedActivity().getType());
		ComponentName other = new ComponentName("com.android.messaging", "com.android.messaging.ConversationList");
		// Registers a launcher activity for the package about to be stored, so the menu can
		// resolve it and start that component directly.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, launcher);
		DefaultSmsPrefs.setDefaultSmsPackage(context, "com.android.messaging");
		shadowOf(activity).clickMenuItem(R.id.menu_open_sms);
		assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());

		shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
		// With nothing scheduled, delete-all shows no confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		compose("", "5550003", "later", R.id.sent, R.id.mins_3);
		shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
		confirm();
		assertEquals(0, MessageDao.getNoShowMsgs(context).size());
		ListView list = (ListView) page(0).getView().findViewById(R.id.history_list);
		// An empty list keeps no headers, so the joined text is empty.
		assertEquals("", texts(list));
	}

	/**
	 * Presses OK on the latest dialog and idles the main looper so work it posts runs before the
	 * list is read. It then resets the shadow so a later lookup cannot return this dialog.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.reset();
	}

	/** Each row's shown texts: headers by title, messages as "name,text". */
	private static String texts(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder texts = new StringBuilder();
		// Each getView call with a null convertView builds a fresh row. A row with a title view is
		// a header, and any other row is read as a message.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.title);
			texts.append(i == 0 ? "" : "|").append(title != null ? title.getText()
					: ((TextView) row.findViewById(R.id.name)).getText() + "," + ((TextView) row.findViewById(R.id.msg)).getText());
		}
		return texts.toString();
	}
}
