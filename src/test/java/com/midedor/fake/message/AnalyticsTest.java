/*
 * Checks that screen views, events and crashes reach the analytics Tracker. hits gathers the hits
 * of one type, asserts that every hit carries the same tracking id, and returns the requested
 * field, adding the fatal flag when the hit has one. One test covers a screen view, a button event
 * and an uncaught exception on a background thread; the other covers a failed store launch.
 */
package com.midedor.fake.message;

import com.google.android.gms.analytics.Tracker;
import com.midedor.baselib.utils.MarketUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hits reach the tracker stand-in (Tracker.sent) under the app's tracking id. */
public class AnalyticsTest extends AppTestCase {

	private static List<String> hits(String type, String key) {
		List<String> found = new ArrayList<String>();
		// Reading under the list's lock keeps the loop apart from hits added on other threads,
		// such as the worker's crash report.
		synchronized (Tracker.sent) {
			for (Map<String, String> hit : Tracker.sent) {
				assertEquals("UA-00000000-0", hit.get("tid"));
				if (type.equals(hit.get("t")))
					found.add(hit.get(key) + (hit.containsKey("exf") ? " fatal=" + hit.get("exf") : ""));
			}
		}
		return found;
	}

	@Test
	public void screensEventsAndABackgroundThreadsCrashReachTheTracker() throws Exception {
		FakeMessageActivity activity = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
		assertTrue(hits("screenview", "cd").contains("\u8bbe\u7f6e\u9875\u9762"));
		activity.findViewById(R.id.s_15).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(hits("event", "ea").contains("15s\u540e"));

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		worker.start();
		worker.join(10000);
		List<String> crashes = hits("exception", "exd");
		// Exactly two exception hits are expected. The first is the reporter's tag marked fatal.
		// The second's text is the tag, an underscore, the exception's text and its top frame,
		// which lies in this class.
		assertEquals(2, crashes.size());
		assertEquals("CrashReporter/worker fatal=1", crashes.get(0));
		assertTrue(crashes.get(1), crashes.get(1).startsWith(
				"CrashReporter/worker_java.lang.IllegalStateException: boom at " + AnalyticsTest.class.getName()));
	}

	@Test
	public void aMarketPageWithNoStoreAppIsReportedAsANonFatalError() {
		FakeMessageActivity activity = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
		// With checkActivities on, starting an activity that no app answers throws. openAppPage
		// therefore takes its catch branch and reports a non-fatal hit.
		shadowOf(activity.getApplication()).checkActivities(true);
		MarketUtils.openAppPage(activity, activity.getPackageName());
		assertEquals("MarketUtils/openAppPage fatal=0", hits("exception", "exd").get(0));
	}
}
