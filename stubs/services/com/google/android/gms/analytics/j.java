// Stand-in for the Google Analytics (v4) exception hit builder, not the real SDK.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
	private final Map<String, String> hit = new HashMap<String, String>();

	public j() {
		hit.put("t", "exception");
	}

	public j a(String description) {
		hit.put("exd", description);
		return this;
	}

	public j a(boolean fatal) {
		hit.put("exf", fatal ? "1" : "0");
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
