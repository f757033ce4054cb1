/*
 * Tests the launcher's ad bar and the rotation of the native ad cache. In the first test, without
 * the com.facebook.katana package the bar holds a banner AdView that pauses and is destroyed with
 * the activity, and no service starts. Once that package is installed, a loader service starts,
 * fills the native panel and stops itself. The second test drives NativeAdManager through entries
 * with chosen shown times.
 */
package com.midedor.fake.message;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.midedor.baselib.model.AdCacheEntry;
import com.midedor.baselib.service.NativeAdService;
import com.midedor.baselib.utils.NativeAdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The ad bar (AdHelper, AdController) with the ad stand-ins in stubs/services. */
public class AdsTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void barShowsTheAdmobBannerWithoutFacebookAndTheNativeAdWithItPausedAndTornDown() {
		ActivityController<FakeMessageActivity> controller = Robolectric.buildActivity(FakeMessageActivity.class).setup();
		LinearLayout bar = (LinearLayout) controller.get().findViewById(R.id.ad_bar);
		View banner = bar.getChildAt(0);
		assertTrue(banner instanceof AdView);
		controller.pause();
		assertEquals(true, getField(banner, "paused"));
		controller.stop().destroy();
		assertEquals(true, getField(banner, "destroyed"));
		// Without that package no service start is recorded, so the native ad path is never taken.
		assertNull(shadowOf(app).getNextStartedService());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		controller = Robolectric.buildActivity(FakeMessageActivity.class).setup();
		bar = (LinearLayout) controller.get().findViewById(R.id.ad_bar);
		// The activity only records the service start, so the test creates the service from the
		// recorded intent itself. It then idles the main looper so the work the service posts can
		// run.
		Intent loader = shadowOf(app).getNextStartedService();
		NativeAdService service = Robolectric.buildService(NativeAdService.class, loader).create().get();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("Stand-in ad", ((TextView) bar.findViewById(R.id.ad_title)).getText().toString());
		// The icon must be exactly native_ad_height pixels in both width and height.
		int size = app.getResources().getDimensionPixelSize(R.dimen.native_ad_height);
		ImageView icon = (ImageView) bar.findViewById(R.id.ad_icon);
		assertEquals(size, icon.getLayoutParams().width);
		assertEquals(size, icon.getLayoutParams().height);
		assertNotNull(icon.getDrawable());
		controller.pause().stop().destroy();
	}

	/**
	 * Each call adds a new entry wrapping a fresh NativeAd to the shared manager. The assertions
	 * below expect entries to be handed out in the order they were added.
	 */
	private AdCacheEntry cached() {
		AdCacheEntry entry = new AdCacheEntry();
		entry.setAd(new NativeAd(app, "unit"));
		NativeAdManager.getInstance().addAd(entry);
		return entry;
	}

	@Test
	public void aNativeAdShowsForAMinuteThenIsRecycledAndFewerThanTwoWaitingAsksTheServiceForMore() {
		NativeAdManager ads = NativeAdManager.getInstance();
		FakeMessageActivity activity = Robolectric.buildActivity(FakeMessageActivity.class).get();
		List<AdCacheEntry> entries = Arrays.asList(cached(), cached());
		// An entry that has been shown for less than a minute is returned again, and no load is
		// requested.
		assertSame(entries.get(0), ads.getNextAd(activity));
		assertSame(entries.get(0), ads.getNextAd(activity));
		assertNull(shadowOf(app).getNextStartedService());

		// Setting the shown time 60001 ms back puts the first entry one millisecond past a minute.
		// The next call moves on to the second entry and, with fewer than two entries left
		// waiting, starts the loader service.
		entries.get(0).setShownTime(System.currentTimeMillis() - 60001);
		assertSame(entries.get(1), ads.getNextAd(activity));
		assertNotNull(shadowOf(app).getNextStartedService());

		// With all five entries past a minute, the next call clears the first entry's ad and
		// returns one of the other four.
		entries = Arrays.asList(entries.get(0), entries.get(1), cached(), cached(), cached());
		for (AdCacheEntry entry : entries)
			entry.setShownTime(System.currentTimeMillis() - 60001);
		AdCacheEntry shown = ads.getNextAd(activity);
		assertNull(entries.get(0).getAd());
		assertTrue(entries.subList(1, 5).contains(shown));
	}
}
