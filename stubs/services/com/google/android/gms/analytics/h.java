// Stand-in for the Google Analytics (v4) screen-view hit builder, not the real SDK.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("t", "screenview");
		return hit;
	}
}
