/*
 * Resets the static state of the listed classes before each test. Every static non-final field is
 * set to a zero value by reflection. The ad type is then forced to 2, the icon cache is cleared
 * and the recorded tracker hits are emptied.
 */
package com.midedor.fake.message;

import com.midedor.baselib.utils.AdBannerManager;
import com.midedor.baselib.utils.AdController;
import com.midedor.baselib.utils.FacebookAdUtils;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.baselib.utils.MoreAppIconCache;
import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.baselib.utils.NativeAdManager;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.AlarmScheduler;
import com.midedor.fake.message.service.SmsUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each test is a new process for the app: the static state it keeps between calls starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static final Class<?>[] STATEFUL = {NotifySettings.class, AlarmScheduler.class, SmsUtils.class,
			FakeMessageActivity.class, MoreAppManager.class, NativeAdManager.class, AdController.class,
			AdBannerManager.class, FacebookAdUtils.class, GoogleAnalyticsUtils.class,
			com.google.android.gms.analytics.GoogleAnalytics.class, com.midedor.fake.message.mms.MmsSender.class};

	@Before
	public void resetProcessState() throws Exception {
		for (Class<?> type : STATEFUL)
			for (Field field : type.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					Class<?> t = field.getType();
					// Object fields become null, while boolean, long and float fields get a zero
					// of their own kind and any other primitive gets the Integer 0.
					field.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false
							: t == long.class ? (Object) 0L : t == float.class ? (Object) 0f : (Object) 0);
				}
		// This runs after the loop, so the value 2 replaces whatever the loop left in adType.
		Field adType = AdController.class.getDeclaredField("adType");
		adType.setAccessible(true);
		adType.set(null, 2);
		MoreAppIconCache.clearCache();
		// Tracker.sent outlives a single test, so clearing it keeps AnalyticsTest from counting
		// hits sent by earlier tests.
		com.google.android.gms.analytics.Tracker.sent.clear();
	}
}
