package com.midedor.fake.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Telephony;

import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.DefaultSmsPrefs;

/**
 * OK on the os-limit tip: remembers the current default SMS app and asks to make this app the
 * default, as later saves do without the tip.
 */
final class OsLimitConfirmListener implements DialogInterface.OnClickListener {
	final MessageFragment fragment;
	private final String currentPackage;

	OsLimitConfirmListener(MessageFragment fragment, String currentPackage) {
		this.fragment = fragment;
		this.currentPackage = currentPackage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NotifySettings.getInstance(fragment.getActivity()).markTipShown();
		NotifySettings.getInstance(fragment.getActivity()).save(fragment.getActivity());
		DefaultSmsPrefs.setDefaultSmsPackage(fragment.getActivity(), currentPackage);
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, fragment.getActivity().getPackageName());
		fragment.startActivity(intent);
	}
}
