// Stand-in for the Google Analytics (v4) tracker, not the real SDK.
// Hits are logged (tag "Analytics") and kept in sent; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	/** Every hit sent by any tracker, with "tid" and "cd" added. Synchronize on it to iterate. */
	public static final List<Map<String, String>> sent =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final String trackingId;
	private volatile String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> stored = new HashMap<String, String>(hit);
		String screen = screenName;
		stored.put("tid", trackingId);
		if (screen != null) {
			stored.put("cd", screen);
		}
		StringBuilder msg = new StringBuilder("hit tid=").append(trackingId);
		if ("screenview".equals(stored.get("t"))) {
			msg.append(" screen=").append(screen);
		}
		msg.append(' ').append(hit);
		Log.i("Analytics", msg.toString());
		sent.add(stored);
	}
}
