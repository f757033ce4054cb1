package com.midedor.fake.message;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.midedor.fake.message.host.HostStores;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the messaging tests: the stores in stubs/host, this app as the default SMS app,
 * mounted storage; opens the app and works its views as a user does.
 */
abstract class HostCase extends AppTestCase {
	static final String PKG = "com.midedor.fake.message";
	final Context context = RuntimeEnvironment.getApplication();
	ActivityController<FakeMessageActivity> controller;
	FakeMessageActivity activity;
	MessageFragment form;

	@Before
	public void playHost() {
		HostStores.install();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	void launch() {
		controller = Robolectric.buildActivity(FakeMessageActivity.class).setup();
		activity = controller.get();
		form = (MessageFragment) page(1);
	}

	Fragment page(int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) form.getView().findViewById(id);
	}

	void click(int id) {
		view(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Goes to the New message tab, fills the form and saves it: box button, time option. */
	void compose(String name, String number, String body, int box, int time) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		type(R.id.name, name);
		type(R.id.phone_number, number);
		type(R.id.message_content, body);
		click(box);
		click(time);
		click(R.id.save);
	}

	ShadowActivity.IntentForResult nextRequest() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
		ShadowLooper.idleMainLooper();
	}

	/** A file the host keeps in its media store (as a gallery or recorder would). */
	Uri addMedia(String kind, String name, String mime, byte[] bytes) throws IOException {
		File file = new File(context.getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("mime_type", mime);
		return context.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), values);
	}

	/** A contact with one phone number in the host's contacts. */
	Uri addContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		Uri uri = context.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contact);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", ContentUris.parseId(uri));
		phone.put("data1", number);
		context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), phone);
		return uri;
	}

	/** Rows of a host store, each as "col=value" joined by commas. */
	List<String> rows(String uri, String selection) {
		List<String> rows = new ArrayList<>();
		try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, selection, null, "_id")) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.append(i == 0 ? "" : ",").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the next alarm the app set, as the AlarmManager does at its time. */
	void fireAlarm() throws Exception {
		alarms().getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
	}
}
