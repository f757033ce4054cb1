/*
 * Caches a row's title, detail and icon views so rebinding skips the lookups.
 */
package com.midedor.baselib.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final ListAdapter owner;
	TextView title;
	TextView detail;
	ImageView icon;

	ViewHolder(ListAdapter owner) {
		this.owner = owner;
	}
}
