/*
 * Tests when the rate-us prompt follows a successful save and what each of its answers stores. The
 * run count is written into the base preferences before each save, and the prompt is recognised as
 * a new, showing dialog. Cancel and Back move the next prompt to ten runs later in rate_us. Rate
 * opens the market and turns rate_us_show off for good.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.midedor.baselib.utils.BaseUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-us prompt after successful saves, on the run count RateUsHelper keeps. */
public class RateUsTest extends HostCase {

	/** Saves a message as the user does and returns the rate-us prompt it brought up, or null. */
	private AlertDialog save(int runCount) {
		// Written just before the save, so this count is the one the prompt check sees.
		BaseUtils.getPreferences(context).edit().putInt("run_count", runCount).commit();
		// Remembering the latest dialog lets an older prompt or the success of an earlier save not
		// count as new.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		compose("Ann", "5551234", "hi", R.id.inbox, R.id.s_15);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that is new but already dismissed does not count either.
		return prompt != before && prompt.isShowing() ? prompt : null;
	}

	@Test
	public void promptOnTheTenthRunRateOpensTheMarketForGoodCancelAndBackAskTenRunsLater() {
		launch();
		SharedPreferences prefs = BaseUtils.getPreferences(context);
		assertNull(save(9));
		AlertDialog prompt = save(10);
		assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel on the tenth run stores 20, so run 11 brings no prompt.
		assertEquals(20, prefs.getInt("rate_us", 0));
		assertNull(save(11));

		prompt = save(20);
		prompt.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(prompt.isShowing());
		assertEquals(30, prefs.getInt("rate_us", 0));

		save(30).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(prefs.getBoolean("rate_us_show", true));
		// With rate_us_show off no prompt comes even at a due count, and the count written as 30
		// has grown past it during the save.
		assertNull(save(30));
		assertTrue(prefs.getInt("run_count", 0) > 30);
	}
}
