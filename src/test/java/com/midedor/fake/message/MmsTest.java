/*
 * Tests MMS attachments end to end: choosing a kind in the attachment dialog, answering the
 * picker, camera and cropper requests, and firing the delivery alarm. After the alarm the rows in
 * the host's mms, part, addr and sms stores are read back. An image goes through a crop request
 * and the cropped bytes are what is stored. Video and audio keep their file name and carry their
 * length into the SMIL part. A refused, removed or failed attachment leaves a plain SMS or nothing
 * at all.
 */
package com.midedor.fake.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MmsTest extends HostCase {

	@Test
	public void pickedImageIsCroppedAttachedAndDeliveredAsMms() throws Exception {
		Uri picked = addMedia("images", "beach.jpg", "image/jpeg", jpeg(40));
		launch();
		// Item 0 of the attachment dialog asks for a picture from the gallery, then a crop request
		// follows the answer.
		ShadowActivity.IntentForResult pick = choose(0);
		assertEquals("image/*", pick.intent.getType());
		answer(pick, Activity.RESULT_OK, new Intent().setData(picked));
		byte[] cropped = crop();
		assertTrue(((LinearLayout) view(R.id.attachment_layout)).getChildAt(0) instanceof ImageView);
		assertEquals(View.GONE, view(R.id.failed).getVisibility());
		type(R.id.subject, "Trip");
		// The subject is typed before compose, which only fills name, number and body; R.id.now
		// still schedules an alarm, and delivery happens when that alarm fires.
		compose("Ann", "5551234", "look", R.id.inbox, R.id.now);
		fireAlarm();

		List<String> mms = rows("content://mms", null);
		assertEquals(1, mms.size());
		// msg_box=1 is the platform's inbox box, matching the Inbox button.
		assertTrue(mms.get(0), mms.get(0).contains("msg_box=1,") && mms.get(0).contains("sub=Trip,"));
		// Reads the first column, which is expected to be _id: it skips "_id=" (four characters)
		// and stops at the first comma.
		String id = mms.get(0).substring(4, mms.get(0).indexOf(','));
		List<String> parts = rows("content://mms/" + id + "/part", null);
		// Ordered by _id, the parts are the image, then the SMIL layout, then the text.
		assertEquals(3, parts.size());
		assertTrue(parts.get(0), parts.get(0).contains("ct=image/jpeg,"));
		// The SMIL part must point its img element at the image part's name value, taken from the
		// row between "name=" and the next comma.
		assertTrue(parts.get(1), parts.get(1).contains("<img src=\"" + parts.get(0).split("name=")[1].split(",")[0]));
		assertTrue(parts.get(2), parts.get(2).contains("ct=text/plain,") && parts.get(2).contains("text=look,"));
		assertEquals(1, rows("content://mms/" + id + "/addr", "address = '5551234'").size());
		assertEquals(0, rows("content://sms", null).size());
		// The part row's _id opens the stored bytes, which must be the cropped picture, not the
		// 40-pixel original.
		try (InputStream in = context.getContentResolver().openInputStream(
				Uri.parse("content://mms/part/" + parts.get(0).substring(4, parts.get(0).indexOf(','))))) {
			assertArrayEquals(cropped, readAll(in));
		}
	}

	@Test
	public void cameraPhotoIsCroppedTooButBigFilesAreRefusedAndDeleteMakesAnSms() throws Exception {
		launch();
		ShadowActivity.IntentForResult camera = choose(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the file named in EXTRA_OUTPUT and answers with no data, so the app
		// must read that file itself.
		write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg(200));
		answer(camera, Activity.RESULT_OK, null);
		crop();
		assertTrue(((LinearLayout) view(R.id.attachment_layout)).getChildAt(0) instanceof ImageView);

		// The file is one byte over 5 MiB, which the test expects to be refused with the size tip.
		answer(choose(2), Activity.RESULT_OK, new Intent().setData(addMedia("video", "big.mp4", "video/mp4",
				new byte[5 * 1024 * 1024 + 1])));
		assertEquals(context.getString(R.string.file_size_limit_tip),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused video does not replace the image already attached.
		assertTrue(((LinearLayout) view(R.id.attachment_layout)).getChildAt(0) instanceof ImageView);

		click(R.id.delete_attachment);
		assertEquals(View.GONE, view(R.id.attachment_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.subject).getVisibility());
		// With the attachment deleted, the attachment row and subject hide, and the message then
		// goes out as an SMS with no MMS row.
		assertEquals(View.VISIBLE, view(R.id.failed).getVisibility());
		compose("", "5551234", "plain", R.id.inbox, R.id.now);
		fireAlarm();
		assertEquals(1, rows("content://sms", null).size());
		assertEquals(0, rows("content://mms", null).size());
	}

	@Test
	public void videoAndSoundShowTheirNameOpenAViewerAndCarryTheirLengthInTheSmil() throws Exception {
		Uri video = addMedia("video", "clip.mp4", "video/mp4", new byte[] {1, 2, 3});
		Uri sound = addMedia("audio", "tune.mp3", "audio/mpeg", new byte[] {4, 5});
		// The media player shadow gives each file a length in ms, 12500 for the video and 3000 for
		// the sound, which the SMIL must repeat.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video), new ShadowMediaPlayer.MediaInfo(12500, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
		launch();
		answer(choose(2), Activity.RESULT_OK, new Intent().setData(video));
		assertEquals("clip.mp4", ((TextView) ((LinearLayout) view(R.id.attachment_layout)).getChildAt(0)).getText().toString());
		// Tapping the attachment opens a viewer on the picked URI.
		click(R.id.attachment_layout);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(video, viewer.getData());
		compose("", "5551234", "watch", R.id.sent, R.id.now);
		fireAlarm();
		// Item 4 of the attachment dialog picks audio; the earlier send has already emptied the
		// attachment row.
		answer(choose(4), Activity.RESULT_OK, new Intent().setData(sound));
		assertEquals("tune.mp3", ((TextView) ((LinearLayout) view(R.id.attachment_layout)).getChildAt(0)).getText().toString());
		compose("", "5551234", "listen", R.id.sent, R.id.now);
		fireAlarm();

		List<String> smil = rows("content://mms/part", "ct = 'application/smil'");
		assertEquals(2, smil.size());
		// Rows come in _id order, so the video's SMIL is first. The video sits in the Image region
		// and both tags carry their duration in ms.
		assertTrue(smil.get(0), smil.get(0).contains("<video src=\"clip.mp4\" region=\"Image\" dur=\"12500ms\"/>"));
		assertTrue(smil.get(1), smil.get(1).contains("<audio src=\"tune.mp3\" dur=\"3000ms\"/>"));
		// Both were saved in the Sent box, so each MMS row must reduce to msg_box=2.
		assertEquals(Arrays.asList("msg_box=2", "msg_box=2"), Arrays.asList(rows("content://mms", null).stream()
				.map(row -> row.replaceAll(".*(msg_box=\\d+).*", "$1")).toArray()));
	}

	@Test
	public void aFailedMmsLeavesNothingInTheStores() throws Exception {
		Uri video = addMedia("video", "gone.mp4", "video/mp4", new byte[] {1});
		Uri memo = addMedia("audio", "memo", "audio/amr", new byte[] {2});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video), new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, memo), new ShadowMediaPlayer.MediaInfo(100, 0));
		launch();
		answer(choose(2), Activity.RESULT_OK, new Intent().setData(video));
		compose("", "5551234", "copy fails", R.id.inbox, R.id.now);
		// The video file is deleted after the save but before the alarm, so copying it into the
		// part store fails at delivery.
		new File(context.getExternalFilesDir(null), "gone.mp4").delete();
		fireAlarm();
		answer(choose(4), Activity.RESULT_OK, new Intent().setData(memo));
		// The memo file has no extension; the test expects this delivery to fail as well.
		compose("", "5551234", "no extension", R.id.inbox, R.id.now);
		fireAlarm();
		assertEquals(Arrays.asList(), rows("content://mms", null));
		assertEquals(Arrays.asList(), rows("content://mms/part", null));
		assertEquals(Arrays.asList(), rows("content://mms/addr", null));
		assertEquals(Arrays.asList(), rows("content://sms", null));
		// Neither failure may leave a notification behind.
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** Chooses an attachment kind in the attachment dialog; returns the picker request. */
	private ShadowActivity.IntentForResult choose(int item) {
		click(R.id.attachment);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each item index selects one picker: 0 gallery image, 1 camera, 2 video, 4 audio, in the
		// tests here.
		shadowOf(dialog).clickOnItem(item);
		ShadowLooper.idleMainLooper();
		return nextRequest();
	}

	/** Plays the cropper: writes a cropped picture where asked and answers OK. */
	private byte[] crop() throws Exception {
		ShadowActivity.IntentForResult crop = nextRequest();
		// The cropper's reply is an empty Intent; the result is read from the file the app named
		// in EXTRA_OUTPUT.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		byte[] cropped = jpeg(96);
		write((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropped);
		answer(crop, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	private static void write(Uri file, byte[] bytes) throws Exception {
		// The URI is expected to be a file URI, since only its path is used.
		try (FileOutputStream out = new FileOutputStream(new File(file.getPath()))) {
			out.write(bytes);
		}
	}

	private static byte[] jpeg(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank square bitmap of the given side, JPEG-compressed at quality 90, gives real JPEG
		// bytes whose size grows with the side.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
