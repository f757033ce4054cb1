// Stand-in for the Google Analytics (v4) event hit builder, not the real SDK.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class i {
	private final Map<String, String> hit = new HashMap<String, String>();

	public i() {
		hit.put("t", "event");
	}

	public i a(String category) {
		hit.put("ec", category);
		return this;
	}

	public i b(String action) {
		hit.put("ea", action);
		return this;
	}

	public i c(String label) {
		hit.put("el", label);
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
