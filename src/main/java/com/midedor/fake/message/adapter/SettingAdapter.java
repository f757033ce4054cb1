/*
 * Renders settings rows from TextEntry items and reuses recycled views through a SettingViewHolder
 * stored in the view tag. Each row shows a title, a subtitle that is hidden when empty, and an
 * optional checkbox. A red dot appears beside the title for items that are done but not selected.
 * Each bind attaches a new SettingClickListener, so a checkbox tap updates this row's current
 * item.
 */
package com.midedor.fake.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midedor.fake.message.R;
import com.midedor.fake.message.model.TextEntry;

import java.util.ArrayList;

public final class SettingAdapter extends BaseAdapter {
	Context context;

	private ArrayList items;

	public SettingAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return null;
	}

	@Override
	public final long getItemId(int i) {
		// The title string resource id doubles as the row id.
		return ((TextEntry)items.get(i)).getTitleResId();
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		SettingViewHolder holder;
		
		// A new view is inflated only when there is none to recycle; otherwise the holder cached
		// in its tag supplies the child views.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
			
			holder = new SettingViewHolder(this);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.subTitle = (TextView)view.findViewById(R.id.sub_title);
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (SettingViewHolder)view.getTag();
		}
		
		TextEntry item = (TextEntry)items.get(i);

		if (item.hasCheckBox()) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		
		// The checked state and listener are set even when the checkbox is hidden, because a
		// recycled row may still carry a previous item's state and listener.
		holder.checkBox.setChecked(item.isEnabled());
		holder.checkBox.setOnClickListener(new SettingClickListener(this, holder, item));
		holder.title.setText(item.getTitleResId());
		
		// Both branches set the drawable and padding explicitly, so a recycled row does not keep a
		// red dot from an earlier item.
		if (item.isDone() && !item.isSelected()) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_red_dot, 0);
			holder.title.setCompoundDrawablePadding(4);
		} else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.title.setCompoundDrawablePadding(0);
		}
		if (item.getText().equals("")) {
			holder.subTitle.setVisibility(View.GONE);
		} else {
			holder.subTitle.setVisibility(View.VISIBLE);
		}
		holder.subTitle.setText(item.getText());

		return view;
	}
}
