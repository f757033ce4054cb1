/*
 * Applies a language picked in a single-choice dialog. When the chosen index differs from the
 * stored one, it saves the index in NotifySettings, shows the new language name on the settings
 * row, refreshes the list and calls SmsUtils.restartAfterCrash. The dialog is dismissed in every
 * case.
 */
package com.midedor.fake.message;

import android.content.DialogInterface;

import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.model.TextEntry;
import com.midedor.fake.message.service.LanguageList;
import com.midedor.fake.message.service.SmsUtils;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	final SettingItemClickListener owner;
	private final TextEntry item;

	ChoiceClickListener(SettingItemClickListener owner, TextEntry item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The clicked item index is used as the language index, so the dialog items must follow
		// the order of LanguageList.getLanguageNames().
		if (id != NotifySettings.getInstance(owner.fragment.getActivity()).getLanguageIndex()) {
			NotifySettings.getInstance(owner.fragment.getActivity()).setLanguageIndex(id);
			NotifySettings.getInstance(owner.fragment.getActivity()).save(owner.fragment.getActivity());

			item.setText(LanguageList.getLanguageNames()[id]);
			owner.fragment.adapter.notifyDataSetChanged();

			SmsUtils.restartAfterCrash(owner.fragment.getActivity());
		}

		dialog.dismiss();
	}
}
