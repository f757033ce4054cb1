/*
 * Tests delivery on the app set up by the host case. An alarm turns a composed message into a
 * stored SMS and a notification, and other boxes are stored with their own type. An incoming
 * SMS-DELIVER broadcast is stored under a contact's name, and an MMS push is received but changes
 * nothing. Before each test the notification ringtone gets a 500 ms media entry, each new media
 * player's shadow is collected, and vibration is turned on. assertAlerted checks that the latest
 * player is playing and that the expected pattern was used.
 */
package com.midedor.fake.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Telephony;

import com.midedor.fake.message.broadcast.MmsReceiver;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.DefaultSmsPrefs;
import com.midedor.fake.message.service.MessageDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends HostCase {
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void ringAndVibrate() {
		Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// MediaInfo(500, 0) gives the sound a 500 ms duration with no preparation delay, so idling
		// for 600 ms later finds the player ended.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ring), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		NotifySettings.getInstance(context).setVibrate(true);
	}

	@Test
	public void alarmWritesTheInboxSmsAndNotifies() throws Exception {
		// a remembered SMS app that is gone no longer drops the notification: it opens the generic screen
		DefaultSmsPrefs.setDefaultSmsPackage(context, "com.gone.sms");
		launch();
		compose("Ann", "5551234", "hello", R.id.inbox, R.id.now);
		assertEquals(0, rows("content://sms", null).size());
		fireAlarm();

		assertEquals(1, MessageDao.getShownMsgs(context).size());
		List<String> sms = rows("content://sms", null);
		assertEquals(1, sms.size());
		// Type 1 is the provider's inbox type. The trailing commas make each match cover the whole
		// value, so 5551234 cannot match a longer number.
		assertTrue(sms.get(0), sms.get(0).contains("address=5551234,") && sms.get(0).contains("body=hello,")
				&& sms.get(0).contains("type=1,"));
		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Ann", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Ann:hello", notification.tickerText.toString());
		assertEquals("vnd.android-dir/mms-sms", shadowOf(notification.contentIntent).getSavedIntent().getType());
		assertAlerted();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// By 600 ms the 500 ms sound has run out, and the last player is expected to have been
		// released.
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
	}

	@Test
	public void otherBoxesAreStoredWithTheirTypeAndOnlyAlertFallingBackToTheDefaultSound() throws Exception {
		Uri broken = Uri.parse("content://media/external/audio/media/99");
		// The chosen ringtone's player throws when given its source. assertAlerted still finds a
		// started player, and the one before it must be released, which shows the fall back to the
		// default sound.
		ShadowMediaPlayer.addException(DataSource.toDataSource(context, broken), new IOException("unreadable"));
		NotifySettings.getInstance(context).setRingUrl(broken.toString());
		launch();
		compose("", "5551234", "queued one", R.id.queue, R.id.now);
		fireAlarm();
		List<String> sms = rows("content://sms", null);
		// Type 6 is the provider's queued type. A queued message posts no notification, yet sound
		// and vibration still run.
		assertTrue(sms.toString(), sms.size() == 1 && sms.get(0).contains("type=6,"));
		assertEquals(0, notifications().size());
		assertAlerted();
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
	}

	@Test
	public void incomingSmsIsStoredUnderTheContactsNameAndNotified() throws Exception {
		addContact("Bob", "5550001");

		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(PKG)
				.putExtra("pdus", new Object[] {deliverPdu("5550002", "Who"), deliverPdu("5550001", "Hi there")})
				.putExtra("format", "3gpp");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		context.sendBroadcast(deliver);
		// While another app is the default SMS app the broadcast stores nothing; only once this
		// package is the default are both messages written.
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows("content://sms", null).size());
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
		context.sendBroadcast(deliver);
		ShadowLooper.idleMainLooper();

		List<String> sms = rows("content://sms", null);
		assertEquals(2, sms.size());
		// The stored date comes from the pdu's time stamp, not from the moment of receipt.
		assertTrue(sms.get(1), sms.get(1).contains("address=5550001,") && sms.get(1).contains("body=Hi there,")
				&& sms.get(1).contains("date=1041502830000,") && sms.get(1).contains("type=1,"));
		// both come with id 0, so the second notification replaces the first
		Notification posted = notifications().get(0);
		// The title is the contact name found for the sender's number, not the number itself.
		assertEquals("Bob", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Bob:Hi there", posted.tickerText.toString());
		assertAlerted();
	}

	@Test
	public void mmsPushIsReceivedAndLeftAlone() {
		Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message");
		assertEquals(MmsReceiver.class.getName(),
				context.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
		context.sendBroadcast(push.setPackage(PKG));
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows("content://sms", null).size() + rows("content://mms", null).size() + notifications().size());
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void assertAlerted() {
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		assertArrayEquals(new long[] {100, 10, 100, 1000},
				shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	/** An SMS-DELIVER pdu from a number, GSM 7-bit text, sent 2003-01-02 10:20:30 UTC. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The length byte counts digits, not bytes. Digits are packed two per byte with each pair
		// swapped and an F padding an odd count, so 5551234 becomes 55 15 32 F4.
		pdu.write(from.length());
		pdu.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		for (int b : new int[] {0, 0, 0x30, 0x10, 0x20, 0x01, 0x02, 0x03, 0})
			pdu.write(b); // protocol, 7-bit coding, time stamp
		pdu.write(text.length());
		// Each character adds seven bits at bit position count, and each byte is written as soon
		// as it fills, with leftover bits written last. For "Hi", H (0x48) and i (0x69) combine
		// into 0x34C8, giving C8 and then 34.
		int bits = 0, count = 0;
		for (char c : text.toCharArray()) {
			bits |= c << count;
			for (count += 7; count >= 8; count -= 8, bits >>>= 8)
				pdu.write(bits & 0xff);
		}
		if (count > 0)
			pdu.write(bits);
		return pdu.toByteArray();
	}
}
