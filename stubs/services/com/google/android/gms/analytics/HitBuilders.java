// Stand-in for the Google Analytics (v4) hit builders, not the real SDK.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/** Holds one hit's fields, "t" being its type. */
	public static class HitBuilder {
		final Map<String, String> hit = new HashMap<String, String>();

		HitBuilder(String type) {
			hit.put("t", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}

	/** Screen-view hit; the tracker adds the screen name. */
	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("el", label);
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			hit.put("exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			hit.put("exf", fatal ? "1" : "0");
			return this;
		}
	}
}
