/*
 * Checks the launcher's first run and its restart. It expects three tabs with their titles, the
 * middle tab selected first with a colour span on its title, and an ad bar. After the settings tab
 * is chosen and restartAfterCrash is called, a new launch must land on the settings tab.
 */
package com.midedor.fake.message;

import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.midedor.fake.message.service.SmsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

public class FakeMessageActivityTest extends AppTestCase {

	@Test
	public void opensOnNewMessageAndReturnsToSavedTabAfterRestart() {
		FakeMessageActivity activity = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Schedule", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("New message", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Settings", pager.getAdapter().getPageTitle(2).toString());
		SpannableStringBuilder current = (SpannableStringBuilder) pager.getAdapter().getPageTitle(1);
		assertEquals(activity.getResources().getColor(R.color.color_main_background),
				current.getSpans(0, current.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertNotNull(activity.findViewById(R.id.ad_bar));

		pager.setCurrentItem(2);
		// onPageSelected stores page 2, and the looper is idled so any work the change posts has
		// run before the restart.
		ShadowLooper.idleMainLooper();
		SmsUtils.restartAfterCrash(activity);
		assertEquals(FakeMessageActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		FakeMessageActivity restarted = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
		// The second create reassigned instance, so it no longer refers to the first activity.
		assertNotSame(activity, FakeMessageActivity.instance);
		// Page 2 is expected because the reboot flag that comes with the restart makes onCreate
		// restore the stored page instead of opening page 1.
		assertEquals(2, ((ViewPager) restarted.findViewById(R.id.pager)).getCurrentItem());
	}
}
