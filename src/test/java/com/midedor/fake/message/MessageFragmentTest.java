/*
 * Tests the New message form through the activity, against the host stores and default-SMS setting
 * that HostCase prepares. Each test launches the activity, fills and saves the form, then checks
 * the toasts, dialogs and started intents it produced, the messages MessageDao holds and the alarm
 * the AlarmManager shadow holds. The order of checks matters where a test continues after one
 * save. Toasts, the latest dialog and the queue of started activities are each read as the most
 * recent or the next one.
 */
package com.midedor.fake.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.service.DefaultSmsPrefs;
import com.midedor.fake.message.service.MessageDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends HostCase {

	@Test
	public void savesAnSmsAndSetsItsAlarmButRefusesAnEmptyNumber() {
		launch();
		// An empty number must stop the save at once: the toast shows the phone tip, nothing is
		// stored and no alarm is set.
		compose("Ann", "", "hello", R.id.sent, R.id.s_15);
		assertEquals(context.getString(R.string.phone_null_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MessageDao.getNoShowMsgs(context).size());
		assertNull(alarms().getNextScheduledAlarm());

		// Taken before the save so the alarm's trigger time can be turned into a delay. With s_15
		// the delay should be 15 s, and the upper bound of 16000 leaves one second for the test's
		// own run time.
		long before = System.currentTimeMillis();
		compose("Ann", "5551234", "hello", R.id.sent, R.id.s_15);
		assertEquals(context.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		List<?> stored = MessageDao.getNoShowMsgs(context);
		assertEquals(1, stored.size());
		MessageItem item = (MessageItem) stored.get(0);
		assertEquals("5551234", item.getNumber());
		assertEquals("hello", item.getBody());
		// A message saved in the Sent box is stored with type 2, the platform's value for a sent
		// SMS.
		assertEquals(2, item.getType());
		long delay = alarms().getNextScheduledAlarm().triggerAtTime - before;
		assertTrue(delay >= 15000 && delay < 16000);
		// After a successful save the pager has gone back to its first page.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void asksForTheDefaultSmsRoleAndHandsItBack() {
		// Another app is the default SMS app, so the form must ask for the role before it can
		// write.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		launch();
		assertEquals(View.GONE, view(R.id.restore_default_sms_app).getVisibility());
		compose("", "5551234", "hi", R.id.inbox, R.id.now);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.os_limit_tip), shadowOf(tip).getMessage().toString());
		// The tip alone starts nothing; only its positive button asks for the role.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertChangeDefault(PKG);
		// The package that held the role is remembered so it can be handed back later.
		assertEquals("com.android.messaging", DefaultSmsPrefs.getDefaultSmsPackage(context));

		// After the reset, a second save that shows no new dialog would leave the latest dialog
		// null. This proves the tip appears once and later saves go straight to the role request.
		ShadowAlertDialog.reset();
		click(R.id.save);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertChangeDefault(PKG);
		assertEquals(0, MessageDao.getNoShowMsgs(context).size());

		// Now this app holds the role; pausing and resuming makes the form look again and show its
		// restore tip.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
		controller.pause().resume();
		assertEquals(View.VISIBLE, view(R.id.tip3).getVisibility());
		// Both the restore button and tip3 ask to give the role back to the package remembered
		// above.
		click(R.id.restore_default_sms_app);
		assertChangeDefault("com.android.messaging");
		click(R.id.tip3);
		assertChangeDefault("com.android.messaging");
	}

	@Test
	public void withNoDefaultSmsAppSaveAsksForTheRoleToo() {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
		launch();
		compose("", "5551234", "hi", R.id.inbox, R.id.now);
		assertEquals(context.getString(R.string.os_limit_tip),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, MessageDao.getNoShowMsgs(context).size());
	}

	@Test
	public void customTimeDialogSetsTheLabelAndTheSaveTime() throws Exception {
		launch();
		click(R.id.custom_time);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		TextView dateText = (TextView) dialog.findViewById(R.id.date);
		assertEquals(View.GONE, datePicker.getVisibility());
		dateText.performClick();
		assertEquals(View.VISIBLE, datePicker.getVisibility());
		// Opening the date picker records hide_date as false in the JSON the prefs keep under
		// "setting".
		assertFalse(new JSONObject(DefaultSmsPrefs.getPrefs(context).getString("setting", "")).getBoolean("hide_date"));

		Calendar time = Calendar.getInstance();
		// The time lies one year ahead, so the save is scheduled rather than written at once.
		// Calendar.set leaves the milliseconds as they were, so the alarm is compared in whole
		// seconds below.
		time.set(time.get(Calendar.YEAR) + 1, Calendar.MARCH, 4, 9, 30, 0);
		String date = DateFormat.getDateFormat(context).format(time.getTime());
		datePicker.updateDate(time.get(Calendar.YEAR), Calendar.MARCH, 4);
		// Changing the picker's date updates the date text at once, in the locale's short date
		// format.
		assertEquals(date, dateText.getText().toString());
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
		timePicker.setCurrentHour(9);
		timePicker.setCurrentMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String label = ((TextView) view(R.id.custom_time)).getText().toString();
		assertTrue(label, label.startsWith(date + " ") && label.contains("9:30:00"));

		type(R.id.phone_number, "5551234");
		click(R.id.save);
		assertEquals(time.getTimeInMillis() / 1000, alarms().getNextScheduledAlarm().triggerAtTime / 1000);
	}

	@Test
	public void aCustomTimeAlreadyPastIsWrittenAtOnce() {
		launch();
		click(R.id.custom_time);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(lastYear.get(Calendar.YEAR), 0, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		type(R.id.phone_number, "5551234");
		click(R.id.save);
		// A past time sets no alarm: the SMS row is in the store and the message counts as shown
		// right after the save.
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals(1, rows("content://sms", null).size());
		assertEquals(1, MessageDao.getShownMsgs(context).size());
	}

	@Test
	public void keepsTheDraftAcrossPauseAndCreate() {
		launch();
		type(R.id.name, "Ann");
		type(R.id.phone_number, "5551234");
		type(R.id.message_content, "see you");
		// Draft box and the one-minute option are picked, then the activity is torn down fully
		// before a new launch.
		click(R.id.draft);
		click(R.id.min_1);
		controller.pause().stop().destroy();
		launch();
		assertEquals("Ann", ((TextView) view(R.id.name)).getText().toString());
		assertEquals("5551234", ((TextView) view(R.id.phone_number)).getText().toString());
		assertEquals("see you", ((TextView) view(R.id.message_content)).getText().toString());
		assertTrue(((RadioButton) view(R.id.draft)).isChecked());
		assertFalse(((RadioButton) view(R.id.inbox)).isChecked());
		// The time option that was chosen is marked by white text.
		assertEquals(Color.WHITE, ((TextView) view(R.id.min_1)).getCurrentTextColor());
	}

	@Test
	public void pickedContactFillsNameAndNumber() {
		// The contact must exist before launch, so the picker's answer can be resolved against the
		// host's contacts.
		Uri bob = addContact("Bob", "5550001");
		launch();
		click(R.id.contact);
		ShadowActivity.IntentForResult pick = nextRequest();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		answer(pick, Activity.RESULT_OK, new Intent().setData(bob));
		assertEquals("Bob", ((TextView) view(R.id.name)).getText().toString());
		assertEquals("5550001", ((TextView) view(R.id.phone_number)).getText().toString());
	}

	private void assertChangeDefault(String pkg) {
		// Each call takes the next started activity off the shadow's queue, so successive calls
		// check successive requests.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
		assertEquals(pkg, intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
	}
}
