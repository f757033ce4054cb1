/*
 * Toggles a setting when its checkbox is tapped. It flips the box based on the item's stored
 * state, copies the result into the item, writes vibrate or ringtone to NotifySettings according
 * to the item's title id, and saves.
 */
package com.midedor.fake.message.adapter;

import android.view.View;

import com.midedor.fake.message.R;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.model.TextEntry;

final class SettingClickListener implements View.OnClickListener {
	final SettingAdapter adapter;
	private final SettingViewHolder holder;
	private final TextEntry item;

	SettingClickListener(SettingAdapter adapter, SettingViewHolder holder, TextEntry item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// The new state comes from item.isEnabled() rather than from the box, so an enabled item
		// always ends up unchecked.
		holder.checkBox.setChecked(!item.isEnabled());
		
		item.setEnabled(holder.checkBox.isChecked());
		switch (item.getTitleResId()) {
			case R.string.vibrate:
				NotifySettings.getInstance(adapter.context).setVibrate(holder.checkBox.isChecked());
				break;
				
			case R.string.ringtone:
				NotifySettings.getInstance(adapter.context).setRingEnabled(holder.checkBox.isChecked());
				break;
				
			default:
				break;
		}
		// Saving runs for every item, including items that match no setting.
		NotifySettings.getInstance(adapter.context).save(adapter.context);
	}
}
