/*
 * Turns a choice in the attachment dialog into a started activity. The item index picks an intent
 * and a request code, the fragment starts it for a result, and the dialog is dismissed either way.
 * Items 0, 2 and 4 pick existing image, video or audio content, while 1, 3 and any higher index
 * capture a photo, a video or a sound. A launch failure, such as no app answering the intent, is
 * logged and printed rather than thrown.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.midedor.fake.message.service.AnalyticsLogger;
import com.midedor.fake.message.service.SmsUtils;

import java.io.File;

/**
 * Starts the picker or recorder for the chosen attachment kind. The request codes are the ones
 * MessageFragment.onActivityResult handles: 0 image, 1 video, 2 sound, 3 camera photo.
 */
final class AttachmentChoiceListener implements DialogInterface.OnClickListener {
	final MessageFragment fragment;

	AttachmentChoiceListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent;
		int requestCode;
		// Item 3 reuses video's request code 1 and any index past 4 reuses sound's code 2, so
		// recorded video and sound come back under the same codes as picked ones.
		switch (which) {
			case 0:
				intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				requestCode = 0;
				break;
			case 1:
				// The photo is written to cameraFile, which onActivityResult then crops.
				fragment.cameraFile = new File(SmsUtils.getPhotoDir(fragment.getActivity()),
						System.currentTimeMillis() + ".jpg");
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.cameraFile));
				requestCode = 3;
				break;
			case 2:
				intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
				requestCode = 1;
				break;
			case 3:
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				requestCode = 1;
				break;
			case 4:
				intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
				requestCode = 2;
				break;
			default:
				intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				requestCode = 2;
				break;
		}
		try {
			fragment.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			AnalyticsLogger.logError(fragment.getActivity(), "sms/attach", e);
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
