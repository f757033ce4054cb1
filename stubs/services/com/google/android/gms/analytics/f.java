// Stand-in for the Google Analytics (v4) analytics instance, not the real SDK.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class f {
	private static f instance;
	private final Map<String, n> trackers = new HashMap<String, n>();

	private f() {
	}

	public static synchronized f a(Context context) {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public synchronized n a(String trackingId) {
		n tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new n(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
