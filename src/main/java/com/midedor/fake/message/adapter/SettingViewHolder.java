/*
 * Caches the title, subtitle and checkbox views of one settings row, so SettingAdapter can rebind
 * a recycled row without looking them up again.
 */
package com.midedor.fake.message.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class SettingViewHolder {
	final SettingAdapter adapter;
	TextView title;
	TextView subTitle;
	CheckBox checkBox;
	
	SettingViewHolder(SettingAdapter adapter) {
		this.adapter = adapter;
	}
}
