/*
 * Handles a tap on a row of the more-apps list by opening the tapped app's market page and then
 * logging the click, with its package id, to analytics.
 */
package com.midedor.fake.message;

import android.view.View;
import android.widget.AdapterView;

import com.midedor.baselib.model.AppInfo;
import com.midedor.baselib.utils.MarketUtils;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final MoreAppActivity activity;

	AppItemClickListener(MoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list position indexes activity.apps directly, so the list rows must be in the same
		// order as that list.
		AppInfo app = (AppInfo)activity.apps.get(position);
		
		MarketUtils.openAppPage(activity, app.getPackageId());
		
		GoogleAnalyticsUtils.sendScreenForId(
				activity,
				"UA-00000000-0",
				"更多软件界面/点击："+app.getPackageId());
	}
}
