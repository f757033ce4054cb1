/*
 * Feeds a list of AppInfo entries into row views, each showing an icon from MoreAppIconCache, the
 * name and an optional detail line. Rows are recycled through a ViewHolder stored as the row
 * view's tag, so findViewById runs only when a new row is inflated. The Handler is passed on to
 * the icon cache with each lookup.
 */
package com.midedor.baselib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.baselib.LayoutRes;
import com.midedor.baselib.MoreAppRowIds;
import com.midedor.baselib.model.AppInfo;
import com.midedor.baselib.utils.MoreAppIconCache;

import java.util.ArrayList;

public final class ListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list, so every element must be an AppInfo because getView casts each one.
	 */
	private ArrayList items;
	private Handler handler;

	/**
	 * The list is kept by reference, so changes made to it elsewhere appear after the adapter is
	 * notified.
	 */
	public ListAdapter(Context context, ArrayList items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int index) {
		return null;
	}

	public final long getItemId(int index) {
		return 0;
	}

	public final View getView(int index, View convertView, ViewGroup parent) {
		final AppInfo appInfo = (AppInfo) items.get(index);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView =
					LayoutInflater.from(this.context).inflate(LayoutRes.itemLayoutId,
							null);
			viewHolder = new ViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(MoreAppRowIds.iconId);
			viewHolder.icon.setTag(appInfo.getUrl());
			viewHolder.title = (TextView) convertView.findViewById(MoreAppRowIds.titleId);
			viewHolder.detail = (TextView) convertView.findViewById(MoreAppRowIds.detailId);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The image is replaced on every bind, for new and recycled rows alike, so a reused row
		// does not keep the previous entry's icon.
		viewHolder.icon.setImageDrawable(
				MoreAppIconCache.getInstance().getIcon(this.context, appInfo.getUrl(),
						this.handler));
		viewHolder.title.setText(appInfo.getName());
		// Null and empty detail both hide the line with GONE, so it takes no space. Visibility is
		// set in both branches because a recycled row may carry the other state.
		if (appInfo.getDetail() != null && !appInfo.getDetail().equals("")) {
			viewHolder.detail.setVisibility(View.VISIBLE);
			viewHolder.detail.setText(appInfo.getDetail());
		} else
			viewHolder.detail.setVisibility(View.GONE);
		return convertView;
	}
}
